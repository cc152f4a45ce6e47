/*
 * Spinner adapter over Session objects that shows each session's duration and shows a "current"
 * marker only on a session flagged as current. Drawing a current row also copies its duration into
 * ERPModel.current_duration and shared preferences, so those writes happen each time that row is
 * rendered. Dropdown rows are built by the same getView.
 */
package com.obviRel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obviRel.modal.Session;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.SharedPreferenceUtils;

import java.util.List;

public class SwitchSessionAdapter extends ArrayAdapter<Session> {

    private List<Session> sessionList;
    private Context context;
    private LayoutInflater mInflater;

    public SwitchSessionAdapter(Context context, int textViewResourceId, List<Session> objects) {

        super(context, textViewResourceId, objects);
        this.sessionList = objects;
        this.context = context;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Uses the same row layout for both the closed spinner and its dropdown list.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in the view's tag is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            mInflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.switch_spinner_row,
                    null);

            viewHolder._session_year = (TextView) convertView.findViewById(R.id.session_year);
            viewHolder._current_session = (TextView) convertView.findViewById(R.id.session_name);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Session sessionVal = sessionList.get(position);

        viewHolder._session_year.setText(sessionVal.getDuration());
        // If more than one session is flagged current, the last one drawn is the one left in
        // ERPModel and preferences.
        if (!sessionVal.getIfCurrent()) {

            // The marker is hidden explicitly because a recycled row may still show it from a
            // current session.
            viewHolder._current_session.setVisibility(View.GONE);
        } else {
            ERPModel.current_duration = sessionVal.getDuration();
            SharedPreferenceUtils.getInstance().storeCurrentDuration(ERPModel.current_duration);
            viewHolder._current_session.setVisibility(View.VISIBLE);

        }

        return convertView;
    }

    class ViewHolder {

        TextView _session_year;
        TextView _current_session;
    }
}
