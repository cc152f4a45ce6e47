/*
 * Feeds a spinner with class-section names from a list of SortedClassData, reusing the recycled
 * view when one is given. The position set through setSelectedSessionPosition gets its day session
 * appended in brackets, and every other row shows the bare name.
 */
package com.veltevik.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.model.MonthDetails;
import com.resources.erp.R;
import com.veltevik.attendance.reports.modal.SortedClassData;

import java.util.List;

public class SectionSpinnerAdapter extends BaseAdapter {

    List<SortedClassData> sectionDetails;
    MonthDetails monthDetails;
    private Context parentActivity;
    private LayoutInflater inflater;
    /**
     * Starts at 0, but while the session is null no row gets a suffix.
     */
    int mSelectedPosition;
    String mSelectedDaySession;

    public SectionSpinnerAdapter(Context context, List<SortedClassData> spinnerData) {
        parentActivity = context;
        this.sectionDetails = spinnerData;
        inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sectionDetails.size();
    }

    /**
     * Only stores the position and session; labels change the next time getView runs, since
     * nothing here asks for a redraw.
     */
    public void setSelectedSessionPosition(int selectedPosition, String selectedDaySesion) {
        mSelectedPosition = selectedPosition;
        mSelectedDaySession = selectedDaySesion;
    }

    @Override
    public Object getItem(int position) {
        return sectionDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;

        // Inflates only when no recycled view is passed; the text is set below in both cases.
        if (view == null)
            vi = inflater.inflate(R.layout.month_spinner_layout, null);

        TextView text1 = (TextView) vi.findViewById(R.id.monthName);
        // Example: position 2 with session "Morning" on section "5A" shows "5A(Morning)".
        if (mSelectedPosition == i && mSelectedDaySession != null) {
            text1.setText(sectionDetails.get(i).getClass_section_name() + "(" + mSelectedDaySession + ")");
        } else {
            text1.setText(sectionDetails.get(i).getClass_section_name());
        }

        return vi;
    }

}
