/*
 * Groups two TextView references, assessmentTitle and textGradeTitle, in one object.
 */
package com.obmerel;

import android.widget.TextView;

class AssessmentHolder {
    TextView assessmentTitle;
    TextView textGradeTitle;
}
