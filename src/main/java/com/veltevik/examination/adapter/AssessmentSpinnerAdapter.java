/*
 * Supplies a term's assessments to a spinner. Each row is a spinner_item layout showing the
 * assessment name, and ids are list positions.
 */
package com.veltevik.examination.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.resources.erp.R;
import com.veltevik.examination.modal.Assessment;

import java.util.List;

/**
 * Spinner rows of the assessments of a term, one an assessment by its name
 */
public class AssessmentSpinnerAdapter extends BaseAdapter {

    private List<Assessment> mAssessmentList;
    private LayoutInflater mInflater;

    public AssessmentSpinnerAdapter(Context context, List<Assessment> assessmentList) {
        this.mAssessmentList = assessmentList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mAssessmentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAssessmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the assessment's id; read getItem(position).getId() for
        // that.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given. The cast assumes the root of spinner_item is a
        // TextView.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.spinner_item, parent, false);
        ((TextView) view).setText(mAssessmentList.get(position).getName());
        return view;
    }
}
