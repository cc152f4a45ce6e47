/*
 * Groups two TextView references, subjectTitle and gradeTitle, in one object.
 */
package com.obmerel;

import android.widget.TextView;

class ChildHolder {
    TextView subjectTitle;
    TextView gradeTitle;
}
