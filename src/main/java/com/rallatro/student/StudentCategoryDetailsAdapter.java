/*
 * Builds one non-clickable row per breakup entry, showing its name, a progress bar animated to its
 * percentage and a percentage label. The rows come straight from the StudentBreakUpDetails list
 * handed to the constructor.
 */
package com.rallatro.student;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.resources.erp.R;
import com.rallatro.staff.BreakUpType;

import java.util.List;

public class StudentCategoryDetailsAdapter extends ArrayAdapter<BreakUpType> {
	Activity context;
	List<BreakUpType> studentBreakUpTypeList;
	public StudentCategoryDetailsAdapter(Activity context,StudentBreakUpDetails studentBreakUpDetails) {
        // The same list is given to the superclass and kept in a field that getCount and getView
        // read.
        super(context, R.layout.fragment_class_item, studentBreakUpDetails.getStudentsBreakupList());
        this.context=context;
        this.studentBreakUpTypeList = studentBreakUpDetails.getStudentsBreakupList();
    }
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getCount() {
		return studentBreakUpTypeList.size();
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // Each call inflates a fresh row and ignores convertView, so the bar always starts from
        // the layout's initial progress.
        View rowView=inflater.inflate(R.layout.fragment_class_item, null,true);
        rowView.setTag(studentBreakUpTypeList.get(position).getName());

        TextView name = (TextView) rowView.findViewById(R.id.name);
        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

		// Line feeds and carriage returns are stripped so a name stays on one line.
		name.setText(studentBreakUpTypeList.get(position).getName().replace("\n", "").replace("\r", ""));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // ofInt with one value animates from the bar's current progress to the target over one
            // second, slowing toward the end; a fractional percentage is cut by the cast, so 45.7
            // fills the bar to 45 while the label reads 45.7%.
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", (int)studentBreakUpTypeList.get(position).getPercentage() );
            animation.setDuration (1000); //in milliseconds
            animation.setInterpolator (new DecelerateInterpolator());
            animation.start ();
        }
        else {
            // ObjectAnimator does not exist before Honeycomb, so on older devices the value is set
            // at once.
            progressBar.setProgress((int)studentBreakUpTypeList.get(position).getPercentage());
        }

        TextView percentage = (TextView) rowView.findViewById(R.id.percentage);
        percentage.setText(studentBreakUpTypeList.get(position).getPercentage()+"%");
        return rowView;
    }
}
