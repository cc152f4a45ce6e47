/*
 * View-holder for one fee row: label and value text views for total, concession, fine and due
 * date, a remarks label, values for fee type, instalment type and amount, and a selection
 * checkbox.
 */
package com.obmevan;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FeeChildHolder {
    RelativeLayout cardView;
    TextView text_label_total;
    TextView text_label_concession;
    TextView text_label_fineAmount;
    TextView text_label_remarks;
    TextView text_label_dueDate;

    TextView text_value_total;
    TextView text_value_concession;
    TextView text_value_fineAmount;
    TextView text_value_dueDate;
    TextView text_value_feeType;
    TextView text_value_instalType;
    TextView text_value_amount;

    CheckBox check;
}
