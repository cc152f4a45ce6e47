/*
 * Shows a list of Marks as rows, with each subject name in one text view and its marks in a second
 * text view that is hidden when the marks are null.
 */
package com.obmerel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerel.model.Marks;
import com.resources.erp.R;

import java.util.List;

public class AnnualMarksAdapter extends BaseAdapter {

	public List<Marks> annualMarksList;
	
	public AnnualMarksAdapter(List<Marks> list){
		// Keeps the caller's list itself rather than a copy.
		this.annualMarksList = list;
	}

	@Override
	public int getCount() {
		return annualMarksList.size();
	}

	@Override
	public Object getItem(int position) {
		return annualMarksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View rowView = convertView;
         // A recycled row is reused as it is, and both text views are looked up again on each
         // bind.
         if (convertView == null) {
         rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.annual_report_list_item, parent, false);
         }
         Marks entry = annualMarksList.get(position);
         ((TextView) rowView.findViewById(R.id.text1)).setText(entry.subjectName);
         // Visibility is set again on every bind because a recycled row may have been hidden for
         // an earlier entry with null marks.
         if(entry.marks != null) {
             rowView.findViewById(R.id.text2).setVisibility(View.VISIBLE);
             ((TextView) rowView.findViewById(R.id.text2)).setText(entry.marks);
         } else
             rowView.findViewById(R.id.text2).setVisibility(View.GONE);
         return rowView;
	}
	
}
