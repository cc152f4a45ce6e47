/*
 * Offers the same term-then-assessment choice as the bottom sheet, but in a plain titled dialog
 * with no height or drag setup. setupDialog inflates the shared layout, binds the views through
 * initView, sets back-key handling by tag and fills the term spinner; choosing a term swaps in an
 * adapter built from that term's assessments. The spinner listeners store the current term and
 * assessment in fields, and onClick checks both before passing them to the BottomSheetListener.
 */
package com.veltevik.examination;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.resources.erp.R;
import com.veltevik.examination.adapter.AssessmentSpinnerAdapter;
import com.veltevik.examination.adapter.TermSpinnerAdapter;
import com.veltevik.examination.interfaces.BottomSheetListener;
import com.veltevik.examination.modal.Assessment;
import com.veltevik.examination.modal.Term;

import java.util.List;

/**
 * Dialog for showing list of term and assessment type for the respective up
 */

public class ChooseTermDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout mMainLayout;

    private Spinner mTermSpinner, mAssessmentSpinner;
    private BottomSheetListener mBottomSheetListener;
    private TermSpinnerAdapter mTermAdapter;
    private AssessmentSpinnerAdapter mAssessmentAdapter;

    /**
     * Set only by the two-argument constructor; term spinner positions index this list directly.
     */
    private List<Term> mTermList;
    private Term mSelectedTerm = null;
    private Assessment mSelectedAssessment = null;

    View mView;

    public ChooseTermDialog(BottomSheetListener bottomSheetListener, List<Term> termList) {
        this.mBottomSheetListener = bottomSheetListener;
        this.mTermList = termList;
    }

    // Android makes the dialog again with this one after a rotation or a restore: it has no terms then and closes,
    // and the screen behind asks for the terms again
    public ChooseTermDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When rebuilt without terms, the fragment is told not to show a dialog and is then
        // removed, so setupDialog does not run with a null list.
        if (mTermList == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        mView = View.inflate(getContext(), R.layout.choose_term_assessment_layout, null);
        dialog.setContentView(mView);
        dialog.setTitle("Select Term and Assessment");

        // Must come before the adapter and listener setup below, which use the spinner fields this
        // call fills.
        initView();

        // A dialog tagged "Opened From Fragment" ignores touches outside it and closes only
        // through proceed or back.
        if (getTag() != null && getTag().equals("Opened From Fragment")) {
            dialog.setCanceledOnTouchOutside(false);
        }

        //on back press dismiss the dialog, and also pop the back stack unless opened from the toolbar
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Only the back key is consumed; unless the tag is "Opened From Toolbar", the back
                // stack is also popped, so the screen behind goes as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (getTag() != null && getTag().equals("Opened From Toolbar")) {
                        dismiss();
                    } else {
                        dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    handled = true;
                }

                return handled;
            }
        });

        mTermAdapter = new TermSpinnerAdapter(getContext(), mTermList);
        mTermSpinner.setAdapter(mTermAdapter);

        mTermSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A term change builds a new assessment adapter from that term's list, so later
                // assessment positions refer to that list.
                mSelectedTerm = mTermList.get(position);

                mAssessmentAdapter = new AssessmentSpinnerAdapter(
                        ChooseTermDialog.this.getContext(), mSelectedTerm.getAssessmentList());
                mAssessmentSpinner.setAdapter(mAssessmentAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mAssessmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Indexes the same list that backs the current assessment adapter; nothing is
                // stored while no term has been picked.
                if (mSelectedTerm != null) {
                    mSelectedAssessment = mSelectedTerm.getAssessmentList().get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initView(){
        mMainLayout = (LinearLayout) mView.findViewById(R.id.main_layout);
        mTermSpinner = (Spinner) mView.findViewById(R.id.term_spinner);
        mAssessmentSpinner = (Spinner) mView.findViewById(R.id.assessment_spinner);

        mView.findViewById(R.id.proceed_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Entries named "Select Assessment" or "Select Term" count as unchosen, so a toast is
        // shown and the dialog stays open.
        if(mSelectedAssessment == null || mSelectedAssessment.getName().equals("Select Assessment")
                || mSelectedTerm == null || mSelectedTerm.getName().equals("Select Term")){

            Toast.makeText(getContext(),"All fields are mandatory!", Toast.LENGTH_SHORT).show();

        } else {
            // The dialog closes first; a null listener fails the instanceof test, and then no
            // callback is made.
            getDialog().dismiss();

            //send callback to notify fragment about user selected term and assessment
            if(mBottomSheetListener instanceof BottomSheetListener)
                mBottomSheetListener.onBottomSheetDismissed(mSelectedTerm, mSelectedAssessment);
        }
    }
}
