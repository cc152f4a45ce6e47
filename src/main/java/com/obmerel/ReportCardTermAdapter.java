/*
 * Lists report card terms by name in a ListView, reusing the annual report row layout with its
 * second text and its image hidden.
 */
package com.obmerel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerel.model.ReportCardTerms;
import com.resources.erp.R;

import java.util.List;

public class ReportCardTermAdapter extends BaseAdapter {

	public List<ReportCardTerms> termList;

	public ReportCardTermAdapter(List<ReportCardTerms> termList) {
		this.termList = termList;
	}

	public int getCount() {
		return termList.size();
	}

	public Object getItem(int position) {
		return termList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row is inflated only when no recycled view is given; recycled rows are rebound below.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.annual_report_list_item, parent, false);
		}

		ReportCardTerms entry = termList.get(position);

		TextView tv = (TextView) v.findViewById(R.id.text1);
		tv.setText(entry.getName());

		tv = (TextView) v.findViewById(R.id.text2);
		// Hidden on every bind, so a recycled row also shows only the term name.
		tv.setVisibility(View.GONE);

		ImageView iv = (ImageView) v.findViewById(R.id.image1);
		iv.setVisibility(View.GONE);

		return v;

	}
}
