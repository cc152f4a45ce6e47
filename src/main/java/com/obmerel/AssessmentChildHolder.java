/*
 * Caches a child row's grade and subject views, kept in the row's tag.
 */
package com.obmerel;

import android.widget.TextView;

class AssessmentChildHolder {
    TextView gradeTitle;
    TextView subjectTitle;
}
