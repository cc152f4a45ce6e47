/*
 * Feeds a DaySession list to an AdapterView. Each row is the platform's one-line text item showing
 * the session name, and the list is kept as passed, not copied.
 */
package com.veltevik.attendance.myattendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltevik.attendance.myattendance.modal.DaySession;

import java.util.List;

// The day sessions (e.g. morning, afternoon) of the day session dialog, one name a row
public class DaySessionAdapter extends BaseAdapter {

    private List<DaySession> mDaySessions;
    private LayoutInflater mInflater;

    public DaySessionAdapter(Context context, List<DaySession> daySessions) {
        mDaySessions = daySessions;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDaySessions.size();
    }

    @Override
    public Object getItem(int position) {
        return mDaySessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the sessions' own ids, so a click listener's id argument is the daySessionId
        // rather than the position.
        return mDaySessions.get(position).getDaySessionId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and only new rows are inflated. The cast to TextView holds
        // because simple_list_item_1's root view is a TextView.
        if (view == null)
            view = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(mDaySessions.get(position).getSessionName());
        return view;
    }
}
