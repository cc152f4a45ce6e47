/*
 * Backs an ExpandableListView of attendance reports. Each StaffAttendanceReport is one group: its
 * header shows the name, admission number, a percentage ring and a circular photo, and its single
 * child row shows the day counts. Group and child lookups both index the same list by group
 * position. Tapping a header expands or collapses its group through the parent view and turns an
 * arrow, using two animations that are built once in the constructor and shared by every row.
 */
package com.veltevik.attendance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.helper.CircularProgressBar;
import com.resources.erp.R;
import com.veltevik.attendance.reports.modal.StaffAttendanceReport;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference, not copied, so the group count follows the caller's list and changes to
     * it show after the adapter is notified.
     */
    private List<StaffAttendanceReport> _listOfStudentDetails;

    private Context _context;

    private RotateAnimation mRotateClockwise;
    private RotateAnimation mRotateAntiClockwise;

    public ExpandableListViewAdapter(List<StaffAttendanceReport> details_list, Context context) {

        this._listOfStudentDetails = details_list;
        this._context = context;

        // Turns the arrow from 90 to 270 degrees about its centre over 400 ms; setFillAfter keeps
        // the final angle instead of snapping back when the animation ends.
        mRotateClockwise = new RotateAnimation(90f, 270f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        mRotateClockwise.setDuration(400);
        mRotateClockwise.setFillAfter(true);


        // The reverse turn, from 271 back to 91 degrees, played on collapse.
        mRotateAntiClockwise = new RotateAnimation(271f, 91f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        mRotateAntiClockwise.setFillAfter(true);
        mRotateAntiClockwise.setDuration(400);

    }

    @Override
    public int getGroupCount() {
        return _listOfStudentDetails.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail row built in getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listOfStudentDetails.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same report object as its group, because the child row only shows more
        // fields of that report.
        return _listOfStudentDetails.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so they shift whenever the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup viewGroup) {
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call and convertView is ignored, so nothing from a
        // recycled row, such as an old photo or click listener, carries over.
        View view = infalInflater.inflate(R.layout.expandable_parent_item, null);

        final TextView name_text = (TextView) view.findViewById(R.id.name);
        TextView roll_no = (TextView) view.findViewById(R.id.roll_number);
        final ImageView downArrow = (ImageView) view.findViewById(R.id.down_arrow);
        final ImageView studentimge = (ImageView) view.findViewById(R.id.rounded_student_image);

        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circularProgressbar);

        name_text.setText(_listOfStudentDetails.get(groupPosition).getStudentName());
        roll_no.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getAdmissionNo()));
        // Rounded to the nearest whole percent for the ring, so 87.5 is shown as 88.
        circularProgressBar.setProgress((int) Math.round(_listOfStudentDetails.get(groupPosition).getPercentage()));
        circularProgressBar.setProgressColor(_context.getResources().getColor(R.color.blue));
        circularProgressBar.setTextSize(8);
        circularProgressBar.setProgressWidth(8);
        circularProgressBar.showProgressText(true);
        circularProgressBar.useRoundedCorners(false);


        String imageurl = _listOfStudentDetails.get(groupPosition).getIMAGE();
        // With no URL, Glide is not called and the image view keeps whatever the layout gives it.
        if (imageurl != null) {
            // Load the student photo and show it as a circle
            Glide.with(_context)
                    .load(imageurl)
                    .asBitmap()
                    .placeholder(R.drawable.ic_secret_user)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(studentimge) {
                        // Overrides the default bitmap setter so the image view gets the rounded
                        // drawable and not the raw bitmap.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(_context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            studentimge.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        // isExpanded is fixed when this header is built, and the click chooses collapse or expand
        // from that value; viewGroup is cast to ExpandableListView, so the adapter has to be
        // attached to one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpanded) {
                    ((ExpandableListView) viewGroup).collapseGroup(groupPosition);
                    downArrow.startAnimation(mRotateAntiClockwise);
                    downArrow.setRotation(90);
                } else {
                    ((ExpandableListView) viewGroup).expandGroup(groupPosition, true);
                    downArrow.startAnimation(mRotateClockwise);
                    downArrow.setRotation(90);
                }
            }
        });


        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.expandablelist_child_item, null);

        TextView numOfWorkingdays = (TextView) view.findViewById(R.id.number_of_workingdays);
        TextView presentdays = (TextView) view.findViewById(R.id.total_presentDay);
        TextView absentDays = (TextView) view.findViewById(R.id.absent_count);
        TextView latedays = (TextView) view.findViewById(R.id.lateCount);
        TextView halfDays = (TextView) view.findViewById(R.id.halfdaycount);

        numOfWorkingdays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getWorkingDays()));
        presentdays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfPresent()));
        absentDays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfabsent()));
        latedays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoLate()));
        halfDays.setText(String.valueOf(_listOfStudentDetails.get(groupPosition).getTotalNoOfHalfDay()));

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children report as selectable so that the list delivers clicks on the detail rows.
        return true;
    }
}
