/*
 * Caches the two text views of a term group row so the row can be reused.
 */
package com.obmerel;

import android.widget.TextView;

class TermHolder {
    TextView termTitle;
    TextView termGradeTitle;
}
