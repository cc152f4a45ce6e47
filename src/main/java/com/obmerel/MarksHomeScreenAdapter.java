/*
 * Shows one row per report type with an icon. The two arrays are read at the same index, so
 * imageId needs at least as many entries as itemName. Each row's text and tag are the name with
 * underscores turned into spaces.
 */
package com.obmerel;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.resources.erp.R;

/**
 * Lists the enabled report types of the Marks menu; each row is tagged with its report type's name.
 */
public class MarksHomeScreenAdapter extends ArrayAdapter<String> {
    private final AppCompatActivity context;
    private String[] itemName;
    private Integer[] imageId;

    public MarksHomeScreenAdapter(AppCompatActivity context, String[] itemName, Integer[] imageId) {
        super(context, R.layout.marks_list_item, itemName);
        this.context = context;
        this.itemName = itemName;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // A recycled row is reused; its text, icon and tag are all reset below.
        if (rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.marks_list_item, parent, false);
        }
        // "Progress_Report", for example, becomes "Progress Report" for both the tag and the shown
        // text.
        String name = itemName[position].replace("_", " ");
        rowView.setTag(name);
        ((TextView) rowView.findViewById(R.id.item_name)).setText(name);
        ((ImageView) rowView.findViewById(R.id.item_icon)).setImageResource(imageId[position]);
        return rowView;
    }
}
