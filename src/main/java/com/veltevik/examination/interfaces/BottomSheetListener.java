/*
 * Receives the term and assessment chosen when a bottom sheet is dismissed.
 */
package com.veltevik.examination.interfaces;

import com.veltevik.examination.modal.Assessment;
import com.veltevik.examination.modal.Term;

public interface BottomSheetListener {
    void onBottomSheetDismissed(Term selectedTerm, Assessment selectedAssessment);
}
