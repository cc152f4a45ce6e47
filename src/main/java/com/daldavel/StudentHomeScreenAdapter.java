/*
 * Builds the rows of the home-screen list of module names. Each row shows the name with
 * underscores turned into spaces, an icon glyph drawn in the shared ERPModel typeface and looked
 * up in ERPModel.iconCode by that display name, and a right arrow.
 */
package com.daldavel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.ArrayList;

/**
 * Displays list of enabled features of that particular branch.
 */
public class StudentHomeScreenAdapter extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * This is the same list passed to the ArrayAdapter superclass, so the positions given to
     * getView index it directly.
     */
    private ArrayList<String> filteredEnableModuleList;

    public StudentHomeScreenAdapter(Activity context,
            ArrayList<String> itemName) {
        super(context, R.layout.student_home_screen_listview, itemName);

        this.context = context;
        this.filteredEnableModuleList = itemName;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        context.getLayoutInflater();
        View rowView = view;
        // A recycled row is reused as is, and only a missing one is inflated, with no parent root.
        if (rowView == null) {
            rowView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.student_home_screen_listview,
                    null);
        }

        // The tag keeps the raw name with its underscores, so code reading the tag sees the
        // original key rather than the display text.
        rowView.setTag(filteredEnableModuleList.get(position));
        TextView txtTitle = (TextView) rowView.findViewById(R.id.module_name);
        TextView moduleIcon = (TextView) rowView.findViewById(R.id.module_icon);
        ImageView ivGroupIndicator = (ImageView) rowView
                .findViewById(R.id.ivGroupIndicator);

        ivGroupIndicator.setImageResource(R.drawable.right_arrow);

        String modulename = filteredEnableModuleList.get(position);

        // For example "Fee_Details" becomes "Fee Details". The spaced form is also the iconCode
        // key below, so that map must be keyed by display names.
        if(modulename.contains("_"))
        {
            modulename=modulename.replace("_"," ");
        }

        txtTitle.setText(modulename);
        moduleIcon.setTypeface(ERPModel.typeface);
        moduleIcon.setText(ERPModel.iconCode.get(modulename));
        // The single-float setTextSize uses scaled pixels, so the glyph is 40sp.
        moduleIcon.setTextSize(40);
        moduleIcon.setBackgroundColor(context.getResources().getColor(R.color.iconBackgroundColor));

        return rowView;
    }
}
