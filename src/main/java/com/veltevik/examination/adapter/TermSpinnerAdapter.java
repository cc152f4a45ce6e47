/*
 * Supplies terms to a spinner. Each row is a spinner_item layout showing the term name, and ids
 * are list positions.
 */
package com.veltevik.examination.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.resources.erp.R;
import com.veltevik.examination.modal.Term;

import java.util.List;

/**
 * Spinner rows of the terms, one a term by its name
 */
public class TermSpinnerAdapter extends BaseAdapter {

    private List<Term> mTermList;
    private LayoutInflater mInflater;

    public TermSpinnerAdapter(Context context, List<Term> termList) {
        this.mTermList = termList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTermList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTermList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the term's id; read getItem(position).getId() for that.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given. The cast assumes the root of spinner_item is a
        // TextView.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.spinner_item, parent, false);
        ((TextView) view).setText(mTermList.get(position).getName());
        return view;
    }
}
