/*
 * View-holder for a month row: its label and selection checkbox.
 */
package com.obmevan;

import android.widget.CheckBox;
import android.widget.TextView;

class FeeHolder {
    TextView month;
    CheckBox monthCheckBox;
}
