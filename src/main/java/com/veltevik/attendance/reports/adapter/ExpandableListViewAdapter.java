/*
 * Binds a list of StaffAttendanceReport records to an expandable list, where each record is one
 * group row with exactly one child row holding its day counts. The group row shows the name, the
 * admission number, a circular percentage ring and a round photo that Glide loads from a URL built
 * on ERPModel.SERVER_URL. Tapping the group row toggles its own expansion. The child row prints
 * each count, keeping decimals only when checkDecimalorNot finds a fraction. Both row kinds are
 * inflated afresh on every call and read from the one list the adapter holds by reference, not a
 * copy.
 */
package com.veltevik.attendance.reports.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.helper.CircularProgressBar;
import com.resources.erp.R;
import com.veltevik.attendance.reports.modal.StaffAttendanceReport;
import com.utils.ERPModel;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Its size is the group count, and each index supplies both the group data and the single
     * child's data.
     */
    private List<StaffAttendanceReport> _listOfStudentDetails;
    Context _context;
    /**
     * Screen density, used to turn the ring width from density-independent units into pixels.
     */
    private float mScale;

    public ExpandableListViewAdapter(List<StaffAttendanceReport> _listOfStudentDetails, Context _context
    )
    {
        this. _listOfStudentDetails = _listOfStudentDetails;
        this._context = _context;
        // Resources.getSystem() gives system-wide display metrics rather than the context's; at a
        // density of 2.0 the ring width set in getGroupView becomes 6 pixels.
        mScale = Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public int getGroupCount() {
        return _listOfStudentDetails.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the row of day counts that getChildView builds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listOfStudentDetails.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The child returns the same record as its group, because the child row only shows more
        // fields of that record.
        return _listOfStudentDetails.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id repeats the group id, which cannot clash within a group because each group
        // has only one child.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)_context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored and a new row is inflated every time, so nothing from a recycled
        // row carries over; with a null parent, the root's layout params are not resolved against
        // the list.
        convertView = inflater.inflate(R.layout.expandable_parent_item, null);

        TextView name_text = (TextView) convertView.findViewById(R.id.name);
        TextView roll_no = (TextView) convertView.findViewById(R.id.roll_number);
        final ImageView studentImage = (ImageView) convertView.findViewById(R.id.rounded_student_image);
        CircularProgressBar circularProgressBar = (CircularProgressBar)convertView.findViewById(R.id.circularProgressbar);

        name_text.setText(_listOfStudentDetails.get(groupPosition).getStudentName());
        roll_no.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getAdmissionNo()));
        // A negative percentage skips setProgress and leaves the ring at the freshly inflated
        // view's starting value.
        float percentage =(float)_listOfStudentDetails.get(groupPosition).getPercentage();
        if(percentage>=0)
        {
            circularProgressBar.setProgress(percentage, true);
        }
        circularProgressBar.setProgressColor(_context.getResources().getColor(R.color.blue));
        circularProgressBar.setProgressWidth((int)(3 * mScale));
        circularProgressBar.setTextSize(9);
        circularProgressBar.showProgressText(true);
        circularProgressBar.useRoundedCorners(false);
        String imageUrl = _listOfStudentDetails.get(groupPosition).getIMAGE();
        if (null != imageUrl)
        {
            // One leading backslash is stripped before replaceSlashes turns the rest into slashes,
            // so \img\p.jpg becomes img/p.jpg.
            if (imageUrl.startsWith("\\"))
            {
                imageUrl = imageUrl.substring(1);
            }
            // String.replace removes every occurrence of "app/" in the server URL, not only a
            // trailing one, and the cleaned path is appended directly after getFileData.
            String url = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + replaceSlashes(imageUrl);
            // The placeholder and the error image are both ic_default, so a failed load looks the
            // same as a record without a photo.
            Glide.with(_context).load(url).asBitmap().placeholder(R.drawable.ic_default).error(R.drawable.ic_default).fitCenter().into(new BitmapImageViewTarget(studentImage) {
                @Override protected void setResource(Bitmap resource)
                {
                    // Overriding setResource wraps the decoded bitmap in a circular drawable
                    // instead of showing it square.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(_context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    studentImage.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        else {
            studentImage.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_default));
        }
        // The toggle uses the isExpanded value captured when this view was built, and it casts
        // parent to ExpandableListView, so the adapter works only when attached to one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(isExpanded)
                {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                }
                else {
                    ((ExpandableListView) parent).expandGroup(groupPosition, true);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent)
    {


        LayoutInflater  layoutInflater = (LayoutInflater)_context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // As in getGroupView, a fresh child layout is inflated on every call instead of reusing
        // convertView.
        convertView=layoutInflater.inflate(R.layout.expandablelist_child_item,null);

        TextView numOfWorkingdays=(TextView)convertView.findViewById(R.id.number_of_workingdays);
        TextView presentdays=(TextView)convertView.findViewById(R.id.total_presentDay);
        TextView absentDays=(TextView)convertView.findViewById(R.id.absent_count);
        TextView latedays=(TextView)convertView.findViewById(R.id.lateCount);
        TextView halfDays=(TextView)convertView.findViewById(R.id.halfdaycount);
        TextView totalholidays=(TextView)convertView.findViewById(R.id.number_of_holidays);

        // A count keeps its decimals only when checkDecimalorNot returns 1; for example, 20.5
        // shows "20.5", while 20.0 is cast to int and shows "20" instead of "20.0".
        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getWorkingDays())==1)
        {
            numOfWorkingdays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getWorkingDays()));
        }
        else {
            numOfWorkingdays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getWorkingDays()));
        }


        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent())==1)
        {
            presentdays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent()));
        }
        else {
            presentdays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent()));
        }


        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent())==1)
        {
            presentdays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent()));
        }
        else {
            presentdays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent()));
        }



        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getTotalNoOfabsent())==1)
        {
            absentDays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfabsent()));
        }
        else {
            absentDays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getTotalNoOfabsent()));
        }


        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getTotalNoLate())==1)
        {
            latedays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoLate()));
        }
        else {
            latedays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getTotalNoLate()));
        }


        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getTotalNoOfHalfDay())==1)
        {
            halfDays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfHalfDay()));
        }
        else {
            halfDays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getTotalNoOfHalfDay()));
        }


        if(checkDecimalorNot(_listOfStudentDetails.get(groupPosition).getTotalHolidays())==1)
        {
            totalholidays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalHolidays()));
        }
        else {
            totalholidays.setText(String.valueOf((int)_listOfStudentDetails.get(groupPosition).getTotalHolidays()));
        }



        return convertView;
    }

    /**
     * Returns 1 when num has a positive fractional part and 2 otherwise; 3.25 gives intpart 3 and
     * decimal 0.25, so 1, while 3.0 gives 2, and because the cast truncates toward zero, -1.5
     * leaves decimal -0.5 and also gives 2.
     */
    public int checkDecimalorNot(float num)
    {
        // Get the integer part.
        int intpart = (int)num;
        float decimal = num -intpart;

        // Check the fractional part
        if (decimal>0)
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Turns every backslash into a forward slash; a string without one comes back unchanged.
     */
    private String replaceSlashes(String url) {
        if (url.contains("\\")) {
            url = url.replace("\\", "/");
        }
        return url;
    }
}
