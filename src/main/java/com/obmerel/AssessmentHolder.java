package com.obmerel;

import android.widget.TextView;

class AssessmentHolder {
    TextView termTitle;
    TextView textGradeTitle;
}
