/*
 * Shows students as a list of checkboxes labelled with first names and keeps the ticked ones in
 * mSelectedStudentList. Each bind sets the checkbox from list membership and attaches a click
 * listener that adds or removes that row's student.
 */
package com.veltevik.messaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.resources.erp.R;
import com.veltevik.messaging.model.Student;

import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter extends BaseAdapter {
    private List<Student> mStudentList;
    /**
     * Public so the owner can read the result. It is the very list passed in as alreadySelected,
     * so clicks change the caller's list.
     */
    public List<Student> mSelectedStudentList;

    public StudentListAdapter(List<Student> studentList, List<Student> alreadySelected) {
        mStudentList = studentList;
        mSelectedStudentList = alreadySelected;
        // A null selection becomes an empty list so that the membership calls below never meet
        // null.
        if(mSelectedStudentList == null)
            mSelectedStudentList = new ArrayList<Student>();
    }

    @Override
    public int getCount() {
        return mStudentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Student student = mStudentList.get(position);
        Holder holder;
        // Recycled rows carry their Holder as the tag, so the checkbox is looked up only once per
        // inflated row.
        if(convertView == null)
        {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.staff_list_item_layout, null);
            holder.studentName = (CheckBox) convertView.findViewById(R.id.staff_list_checkbox);
            convertView.setTag(holder);
        }else
        {
            holder= (Holder) convertView.getTag();
        }

        holder.studentName.setText(mStudentList.get(position).getFirstName());

        // Both branches are needed because a recycled checkbox keeps the state of the student it
        // last showed. The test uses List.contains, so it rests on Student.equals.
        if(mSelectedStudentList.contains(student)) {
            holder.studentName.setChecked(true);
        } else {
            holder.studentName.setChecked(false);
        }

        final Holder finalHolder = holder;
        // The listener is replaced on every bind so that a recycled checkbox acts on its current
        // student. Inside onClick, isChecked already gives the toggled state, and the contains
        // checks keep the list free of duplicates.
        holder.studentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(finalHolder.studentName.isChecked()) {
                    if(!mSelectedStudentList.contains(student)) {
                        mSelectedStudentList.add(student);
                    }
                } else {
                   if(mSelectedStudentList.contains(student))
                       mSelectedStudentList.remove(student);
               }
            }
        });

        return convertView;
    }

    static class Holder{
       private CheckBox studentName;

    }
}
