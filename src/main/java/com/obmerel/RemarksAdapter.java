/*
 * Shows one card per Discipline in list order. A bold uppercase header is inserted above the first
 * card of each run of the same remark type. The list is expected to be grouped by type, as
 * RemarksFragment.setInfo builds it (general, then positive, then negative); an ungrouped list
 * gets a header at every change of type. Headers are added into the row's parent layout, so a
 * recycled row must have its old header removed before it is bound.
 */
package com.obmerel;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.model.Discipline;
import com.resources.erp.R;
import com.utils.ERPUtil;

import java.util.List;

public class RemarksAdapter extends RecyclerView.Adapter<RemarksAdapter.CustomViewHolder>{

	List<Discipline> disciplines;
	/**
	 * Per-bind flags, recomputed at the start of each onBindViewHolder call, telling whether this
	 * row's type already has a header above it.
	 */
	boolean generalRemark,positiveRemark,negativeRemark;

	public RemarksAdapter(List<Discipline> disciplines) {
		this.disciplines = disciplines;
	}

	@Override
	public int getItemCount() {
		// An empty list shows no rows; a null list throws here.
		return disciplines.size();
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.remarks_cards_list_adapter, parent, false);
		CustomViewHolder customViewHolder  = new CustomViewHolder(view);
		return customViewHolder;
	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
		Discipline discipline = disciplines.get(position);
		// a recycled row may still hold the header label of the item it showed before
		if (customViewHolder.parent.getChildAt(0) != customViewHolder.text_remarks)
			customViewHolder.parent.removeViewAt(0);
		// the first item of each kind of remark carries its header
		generalRemark = positiveRemark = negativeRemark = position > 0
				&& disciplines.get(position - 1).getRemarkType().equals(discipline.getRemarkType());
		
		// Only "general", "positive" and "negative" are handled, and getRemarkType must be
		// non-null or equals throws.
		if(discipline.getRemarkType().equals("general")){
			if(generalRemark == false) {
				createTextViewLabel(customViewHolder.parent, "General Remarks");
				generalRemark = true;
			}
			// An empty remark stays empty instead of being shown as a pair of quotes.
			if(discipline.getRemark().equals("")) {
				customViewHolder.text_remarks.setText(discipline.getRemark());
			}
			else {
				customViewHolder.text_remarks.setText("\""+discipline.getRemark()+"\"");
			}
			customViewHolder.text_date.setText(ERPUtil.changeDateFormat(discipline.getCreated_on()));
			// First, middle and last name are joined with single spaces.
			customViewHolder.text_teacherName.setText(discipline.getName() + " " + discipline.getM_name() + " " + discipline.getL_name());
			// Zero points hide the points label; GONE also removes the space it took.
			if(discipline.getPoints() != 0) {
				customViewHolder.text_pointsValue.setText("Points " + discipline.getPoints());
				customViewHolder.text_pointsValue.setVisibility(View.VISIBLE);
			} else {
				customViewHolder.text_pointsValue.setVisibility(View.GONE);
			}
		}
		if(discipline.getRemarkType().equals("positive")){
			if(positiveRemark == false) {
				createTextViewLabel(customViewHolder.parent, "Positive Remarks");
				positiveRemark = true;
			}
			if(discipline.getRemark().equals("")) {
				customViewHolder.text_remarks.setText(discipline.getRemark());
			}
			else {
				customViewHolder.text_remarks.setText("\""+discipline.getRemark()+"\"");
			}
			customViewHolder.text_date.setText(ERPUtil.changeDateFormat(discipline.getCreated_on()));
			customViewHolder.text_teacherName.setText(discipline.getName() + " " + discipline.getM_name() + " " + discipline.getL_name());
			if(discipline.getPoints() != 0) {
				customViewHolder.text_pointsValue.setText("Points " + discipline.getPoints());
				customViewHolder.text_pointsValue.setVisibility(View.VISIBLE);
			} else {
				customViewHolder.text_pointsValue.setVisibility(View.GONE);
			}
		}
		if(discipline.getRemarkType().equals("negative")){
			if(negativeRemark == false) {
				createTextViewLabel(customViewHolder.parent, "Negative Remarks");
				negativeRemark = true;
			}
			if(discipline.getRemark().equals("")) {
				customViewHolder.text_remarks.setText(discipline.getRemark());
			}
			else {
				customViewHolder.text_remarks.setText("\""+discipline.getRemark()+"\"");
			}
			customViewHolder.text_date.setText(ERPUtil.changeDateFormat(discipline.getCreated_on()));
			customViewHolder.text_teacherName.setText(discipline.getName() + " " + discipline.getM_name() + " " + discipline.getL_name());
			if(discipline.getPoints() != 0) {
				customViewHolder.text_pointsValue.setText("Points " + discipline.getPoints());
				customViewHolder.text_pointsValue.setVisibility(View.VISIBLE);
			} else {
				customViewHolder.text_pointsValue.setVisibility(View.GONE);
			}
		}
	}
    /**
     * Inserts the header at index 0 so it sits above the card content; onBindViewHolder relies on
     * that position to find and remove it later. Padding is in pixels (10 left and right, 16 top
     * and bottom) and the text size is 15sp.
     */
    public void createTextViewLabel( LinearLayout layout, String label ){
		TextView txtLabel = new TextView( layout.getContext() );
    	txtLabel.setWidth(LayoutParams.MATCH_PARENT);
    	txtLabel.setWidth(LayoutParams.WRAP_CONTENT);
    	txtLabel.setText( label.toUpperCase() );
    	txtLabel.setPadding(10, 16, 10, 16);
    	txtLabel.setTextSize(15);
    	txtLabel.setTypeface(null, Typeface.BOLD);
    	layout.addView( txtLabel, 0 );
    }
	/**
	 * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
	 */
	static class CustomViewHolder extends RecyclerView.ViewHolder {
		TextView text_remarks, text_teacherName, text_date, text_pointsValue;
		LinearLayout parent;
		public CustomViewHolder(View view) {
			super(view);
			parent = (LinearLayout)view.findViewById(R.id.parent);
			text_remarks = (TextView) view.findViewById(R.id.text_remark);
			text_teacherName = (TextView) view.findViewById(R.id.text_teacherName);
			text_date = (TextView) view.findViewById(R.id.text_date);
			text_pointsValue = (TextView) view.findViewById(R.id.text_pointsValue);
		}
	}
}
