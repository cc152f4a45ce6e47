/*
 * Feeds an AnimatedExpandableListView with one group row per Term, showing the term's name and,
 * when it has one, its grade. Every group reports zero children, so no child rows are drawn
 * beneath any of them. The list must be given through setData before the view first asks for a
 * count. Each group row caches its two TextViews in a TermHolder stored as the view's tag.
 */
package com.obmerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmerel.helper.AnimatedExpandableListView;
import com.obmerel.model.Term;
import com.resources.erp.R;

import java.util.List;

/**
 * The terms, closed: a term's marks are shown by TermChildAdapter once they are loaded.
 */
public class TermAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;

    /**
     * Null until setData runs; getGroupCount and getGroup dereference it, so calling them first
     * throws a NullPointerException.
     */
    private List<Term> items;

    public TermAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are what the adapter reads the
     * next time it is asked.
     */
    public void setData(List<Term> items) {
        this.items = items;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public Term getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        TermHolder holder;
        Term item = getGroup(groupPosition);
        // A fresh row is inflated and its views looked up once; reused rows get them back from the
        // tag.
        if (convertView == null) {
            holder = new TermHolder();
            convertView = inflater.inflate(R.layout.term_group_item, parent, false);
            holder.termTitle = (TextView) convertView.findViewById(R.id.textGroup);
            holder.termGradeTitle = (TextView) convertView.findViewById(R.id.textTermGradeGroup);
            convertView.setTag(holder);
        } else {
            holder = (TermHolder) convertView.getTag();
        }
        holder.termTitle.setText(item.getName());
        // Visibility is set in both branches because a recycled row may still carry the state of
        // another term.
        if (item.getGrade() != null) {
            holder.termGradeTitle.setVisibility(View.VISIBLE);
            holder.termGradeTitle.setText(item.getGrade());
        } else {
            holder.termGradeTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
