/*
 * Renders the entries of a single count map as a non-clickable list, one row per entry showing its
 * value and name, with the divider line hidden on the last row. Only the first map of the list
 * given to the constructor is used, and its names and values are copied into two lists matched by
 * index.
 */
package com.rallatro.student;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.resources.erp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudentAdmissionStatusAdapter extends ArrayAdapter<Map<String, Long>> {
	
	private final Activity activity;
	private final Map<String, Long> admissionStatusList;
	private final List<String> admissionStausNames;
	private final List<Long> admissionValues;
     
    /**
     * The list must hold at least one map, since list.get(0) is read; keys and values are copied
     * from the same unchanged map, whose standard implementations iterate both in the same order,
     * so index i names and counts one entry.
     */
    public StudentAdmissionStatusAdapter(Activity activity, List<Map<String, Long>> list) {
        super(activity, R.layout.student_admission_status_item, list);
        this.admissionStatusList = list.get(0);
        this.activity = activity;
        admissionStausNames= new ArrayList<String>(list.get(0).keySet());
        admissionValues = new ArrayList<Long>(list.get(0).values());
        
    }
    
  @Override
	public boolean isEnabled(int position) {
		return false;
	}
  
	@Override
	public int getCount() {
		// The row count is the size of the first map, not of the list passed to the superclass.
		return admissionStatusList.size();
	}
 
	 
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
 
        View studentAdmissionStatusView = inflater.inflate(R.layout.student_admission_status_item, null, true);
        studentAdmissionStatusView.setTag(admissionValues.get(position));
        TextView statusValue = (TextView) studentAdmissionStatusView.findViewById(R.id.statusValue);
        statusValue.setText(""+String.valueOf(admissionValues.get(position)));
        
        TextView statusLine = (TextView) studentAdmissionStatusView.findViewById(R.id.statusLine);
        // With a map such as {applied=10, admitted=4}, the divider shows under row 0 and is hidden
        // under row 1.
        if(position == admissionStatusList.size()-1) statusLine.setVisibility(View.GONE);
        else statusLine.setVisibility(View.VISIBLE);
        
        TextView statusText = (TextView) studentAdmissionStatusView.findViewById(R.id.statusText);
        statusText.setText(admissionStausNames.get(position));
        return studentAdmissionStatusView;
    }
}
