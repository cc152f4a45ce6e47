/*
 * Shows each StudentAttendanceInfo as a row with name, admission number, class and section, a
 * circular photo loaded through Glide, and a checkbox. Checkbox clicks write straight back into
 * the bound model object, so the list returned by getStudentsList carries the current selection.
 * setStudentsList swaps in a new list and rebinds every row.
 */
package com.veltevik.attendance.markabsent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.resources.erp.R;
import com.veltevik.attendance.markabsent.model.StudentAttendanceInfo;
import com.utils.ERPModel;

import java.util.List;

public class SelectStudentsAdapter extends RecyclerView.Adapter<SelectStudentsAdapter.StudentHolder> {

    /**
     * Held by reference, so checkbox clicks change its elements in place; getItemCount needs it to
     * be non-null.
     */
    private List<StudentAttendanceInfo> mStudentsList;
    private Context mContext;

    public SelectStudentsAdapter(Context context, List<StudentAttendanceInfo> studentsList) {
        mContext = context;
        mStudentsList = studentsList;
    }

    public void setStudentsList(List<StudentAttendanceInfo> studentsList) {
        mStudentsList = studentsList;
        notifyDataSetChanged();
    }

    public List<StudentAttendanceInfo> getStudentsList() {
        return mStudentsList;
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent so the row's XML layout params are resolved, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mark_absent_attendance_layout, parent, false);
        StudentHolder viewHolder = new StudentHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        final StudentAttendanceInfo studentAttendanceInfo = mStudentsList.get(position);
        String imageUrl = studentAttendanceInfo.getImageUrl();
        holder.studentName.setText(studentAttendanceInfo.getName());
        holder.studentRollNo.setText(studentAttendanceInfo.getAdmNo());
        holder.classSection.setText(studentAttendanceInfo.getClassName() + " " + studentAttendanceInfo.getSectionName());
        if (imageUrl != null) {
            // Drops one leading backslash, and replaceSlashes then turns the remaining backslashes
            // into slashes. For example, \photos\s1.jpg becomes photos/s1.jpg, which is appended
            // right after getFileData with no separator added.
            if (imageUrl.startsWith("\\")) {
                imageUrl = imageUrl.substring(1);
            }
            // String.replace removes every occurrence of app/ from the server URL, not only a
            // trailing one.
            String url = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + replaceSlashes(imageUrl);
            // Glide shows ic_secret_user while loading and ic_default if the load fails.
            Glide.with(mContext).load(url).
                asBitmap().
                placeholder(R.drawable.ic_secret_user).
                error(R.drawable.ic_default).
                fitCenter().
                into(new BitmapImageViewTarget(holder.studentImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.studentImage.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            // Without a URL the default icon is set explicitly, because a recycled holder would
            // otherwise keep the previous row's photo.
            holder.studentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default));
        }

        // A click listener is used rather than a checked-change listener, so restoring the saved
        // state here does not fire a write-back.
        holder.checkbox.setChecked(studentAttendanceInfo.isChecked());
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Writes to the model object captured at bind time rather than looking it up by
                // position.
                studentAttendanceInfo.setChecked(checkBox.isChecked());
            }
        });
    }

    private String replaceSlashes(String url) {
        if (url.contains("\\")) {
            return url.replace("\\", "/");
        }
        return url;
    }

    @Override
    public int getItemCount() {
        return mStudentsList.size();
    }

    public static class StudentHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        ImageView studentImage;
        TextView studentName;
        TextView studentRollNo;
        TextView classSection;
        public StudentHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox)itemView.findViewById(R.id.checkBox);
            studentImage = (ImageView)itemView.findViewById(R.id.student_image);
            studentName = (TextView)itemView.findViewById(R.id.students_name);
            studentRollNo = (TextView)itemView.findViewById(R.id.roll_number);
            classSection = (TextView)itemView.findViewById(R.id.class_section);
        }
    }
}
