/*
 * Shows an array of category names as list rows, one trustee_student_category layout per name.
 */
package com.rallatro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.resources.erp.R;

public class TrusteeCategoryAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] categoryName;

    public TrusteeCategoryAdapter(Activity context, String[] categoryName) {
        super(context, R.layout.trustee_student_category, categoryName);
        this.context = context;
        this.categoryName = categoryName;
    }
    @Override
    public int getCount(){
        return categoryName.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing the passed view, and with a null
        // parent the attach flag has no effect.
        View rowView=context.getLayoutInflater().inflate(R.layout.trustee_student_category, null, true);
        // Tagging the row with its name lets code that holds only the View recover the category.
        rowView.setTag(categoryName[position]);
        TextView category=(TextView) rowView.findViewById(R.id.categoryName);
        category.setText(categoryName[position]);
        return rowView;
    }
}
