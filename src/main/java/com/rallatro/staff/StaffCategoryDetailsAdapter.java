/*
 * Adapter that turns a StaffBreakUpDetails list into rows showing a name, a progress bar and the
 * percentage as text.
 */
package com.rallatro.staff;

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

import java.util.List;

public class StaffCategoryDetailsAdapter extends ArrayAdapter<BreakUpType> {
	Activity context;
	List<BreakUpType> staffBreakUpList;


	/**
	 * Every row reports itself disabled, so the list treats none of them as selectable or
	 * clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public StaffCategoryDetailsAdapter(Activity context,
									   StaffBreakUpDetails staffBreakUpDetails) {

		// The same list object is handed to ArrayAdapter and kept here; getCount and getView read
		// the kept reference.
		super(context, R.layout.fragment_class_item, staffBreakUpDetails.getStaffBreakupList());
		this.context = context;
		this.staffBreakUpList = staffBreakUpDetails.getStaffBreakupList();

	}

	@Override
	public int getCount() {
		return staffBreakUpList.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.fragment_class_item, null,
				true);
		rowView.setTag(staffBreakUpList.get(position).getName());

		TextView name = (TextView) rowView.findViewById(R.id.name);

		ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
		// Carriage returns and line feeds are stripped from the name before it is displayed.
		name.setText(staffBreakUpList.get(position).getName().replace("\n","").replace("\r",""));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 the bar animates for one second from its current progress to the value;
			// older versions set it directly. The int cast drops any fraction, so a percentage of
			// 66.7 fills the bar to 66 while the text below reads 66.7%.
			ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress",(int) staffBreakUpList.get(position).getPercentage());
			animation.setDuration(1000);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.start();
		} else {
			progressBar.setProgress((int) staffBreakUpList.get(position).getPercentage());
		}

		TextView percentage = (TextView) rowView.findViewById(R.id.percentage);
		percentage.setText(staffBreakUpList.get(position).getPercentage() + "%");


		return rowView;
	}
}
