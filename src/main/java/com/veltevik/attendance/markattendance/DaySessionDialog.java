/*
 * Dialog that lists the given DaySession items through DaySessionAdapter and hands the tapped one
 * to a DialogListener. The list view and its adapter are built in onCreate, so the dialog shows
 * the sessions passed to the constructor.
 */
package com.veltevik.attendance.markattendance;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.resources.erp.R;
import com.veltevik.attendance.myattendance.adapter.DaySessionAdapter;
import com.veltevik.attendance.myattendance.modal.DaySession;

import java.util.List;

/**
 * <p/>
 * uses to show the daySession dialog
 */
public class DaySessionDialog extends Dialog {
    private List<DaySession> mDaySessions;
    private Context mContext;
    private ListView mDaySessionListView;
    private DialogListener mDialogListener;

    public DaySessionDialog(@NonNull Context context, List<DaySession> daySessions, DialogListener dialogListener) {
        super(context);
        mContext = context;
        mDaySessions = daySessions;
        mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_session_dialog);
        mDaySessionListView = (ListView) findViewById(R.id.day_session_list_view);
        // Uses the constructor's context and the same list object, so the clicked index maps
        // straight into mDaySessions.
        DaySessionAdapter adapter = new DaySessionAdapter(mContext, mDaySessions);
        mDaySessionListView.setAdapter(adapter);
        mDaySessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // mDialogListener must be non-null because it is called without a check. It runs
                // before dismiss, so the choice is delivered first.
                mDialogListener.geSelectedDaySession(mDaySessions.get(position));
                dismiss();
            }
        });
    }
}
