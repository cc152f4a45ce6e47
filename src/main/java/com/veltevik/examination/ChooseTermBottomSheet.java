/*
 * Shows a bottom sheet with two spinners, one for terms and one for the chosen term's assessments,
 * and reports the pair to a BottomSheetListener when the proceed button is pressed with both set.
 * setupDialog inflates the layout, wires the back-key and show listeners, sizes the content to
 * half the screen and fills the term spinner. Picking a term rebuilds the assessment spinner from
 * that term's own list. The selected term and assessment live in fields that the spinner listeners
 * write and onClick reads. The tag given at show time decides whether outside touches cancel the
 * sheet and whether back also pops the back stack.
 */
package com.veltevik.examination;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
 * BottomSheet for showing list of term and assessment type for the respective up
 */

public class ChooseTermBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Taken from the sheet's frame only in the show listener, so it stays null until the dialog
     * has been shown.
     */
    BottomSheetBehavior mBehavior;
    private LinearLayout mMainLayout;
    private View mBottomSheetView;

    private Spinner mTermSpinner, mAssessmentSpinner;
    private BottomSheetListener mBottomSheetListener;
    private TermSpinnerAdapter mTermAdapter;
    private AssessmentSpinnerAdapter mAssessmentAdapter;

    /**
     * Set only by the two-argument constructor; the term spinner's positions index straight into
     * this list.
     */
    private List<Term> mTermList;
    private Term mSelectedTerm = null;
    private Assessment mSelectedAssessment = null;

    public ChooseTermBottomSheet(BottomSheetListener bottomSheetListener, List<Term> termList) {
        this.mBottomSheetListener = bottomSheetListener;
        this.mTermList = termList;
    }

    // Android makes the dialog again with this one after a rotation or a restore: it has no terms then and closes,
    // and the screen behind asks for the terms again
    public ChooseTermBottomSheet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No terms means the fragment was rebuilt through the no-argument constructor; turning off
        // the dialog before dismissing means no dialog is built, so setupDialog never runs with a
        // null list.
        if (mTermList == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        mBottomSheetView = View.inflate(getContext(), R.layout.choose_term_assessment_layout, null);
        dialog.setContentView(mBottomSheetView);

        // A sheet tagged "Opened From Fragment" can only be closed through the proceed button or
        // the back key, not by touching outside it.
        if (getTag() != null && getTag().equals("Opened From Fragment")) {
            dialog.setCanceledOnTouchOutside(false);
        }

        //on back press dismiss the dialog, and also pop the back stack unless opened from the toolbar
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Only the back key is consumed and every other key is left to the dialog's
                // default handling; a sheet with any tag other than "Opened From Toolbar", or with
                // no tag, also pops the activity's back stack, so the screen beneath leaves too.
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

        //make bottomsheet not hideable
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(android.support.design.R.id.design_bottom_sheet);

                // With hideable off, dragging the sheet down cannot move it out of view; the
                // callback reacts to nothing.
                mBehavior = BottomSheetBehavior.from(bottomSheet);
                mBehavior.setHideable(false);
                mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        });

        initView();

        // The content is half the display height in pixels, e.g. a display 1920 px tall gives a
        // sheet 960 px high.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getScreenHeight() / 2);
        mMainLayout.setLayoutParams(params);

        mTermAdapter = new TermSpinnerAdapter(getContext(), mTermList);
        mTermSpinner.setAdapter(mTermAdapter);

        mTermSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each term carries its own assessment list, so a new adapter is built on every
                // term change, and the assessment spinner's positions then refer to that term's
                // list.
                mSelectedTerm = mTermList.get(position);

                mAssessmentAdapter = new AssessmentSpinnerAdapter(
                        ChooseTermBottomSheet.this.getContext(), mSelectedTerm.getAssessmentList());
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
                // Reads from the same list the current adapter was built from, so the position
                // matches; before any term is picked nothing is stored.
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
        mMainLayout = (LinearLayout) mBottomSheetView.findViewById(R.id.main_layout);
        mTermSpinner = (Spinner) mBottomSheetView.findViewById(R.id.term_spinner);
        mAssessmentSpinner = (Spinner) mBottomSheetView.findViewById(R.id.assessment_spinner);

        mBottomSheetView.findViewById(R.id.proceed_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // An entry named "Select Assessment" or "Select Term" counts as no choice, so the user
        // stays on the sheet with a toast until both spinners hold other entries.
        if(mSelectedAssessment == null || mSelectedAssessment.getName().equals("Select Assessment")
                || mSelectedTerm == null || mSelectedTerm.getName().equals("Select Term")){

                Toast.makeText(getContext(),"All fields are mandatory!", Toast.LENGTH_SHORT).show();

        } else {
            // The sheet closes before the listener hears of the choice; a null listener fails the
            // instanceof test and no callback is made.
            getDialog().dismiss();

            //send callback to notify fragment about user selected term and assessment
            if(mBottomSheetListener instanceof BottomSheetListener)
                mBottomSheetListener.onBottomSheetDismissed(mSelectedTerm, mSelectedAssessment);
        }

    }

    /**
     * Read from the activity's default display on every call, so the fragment must be attached to
     * an activity.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        return height;
    }
}
