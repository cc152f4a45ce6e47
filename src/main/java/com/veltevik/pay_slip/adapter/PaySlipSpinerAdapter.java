/*
 * Supplies Payslipmodel items to a spinner. Each row is a spinner_item layout showing the item's
 * name, inflated through the activity's layout inflater, and ids are positions.
 */
package com.veltevik.pay_slip.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.resources.erp.R;
import com.veltevik.pay_slip.model.Payslipmodel;

import java.util.List;

/**
 * Spinner rows of the pay slip years or months, one by its name
 */
public class PaySlipSpinerAdapter extends BaseAdapter {

    private AppCompatActivity mActivity;
    private List<Payslipmodel> mList;

    public PaySlipSpinerAdapter(AppCompatActivity activity, List<Payslipmodel> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given. The cast assumes the root of spinner_item is a
        // TextView.
        View view = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
        ((TextView) view).setText(mList.get(position).getName());
        return view;
    }
}
