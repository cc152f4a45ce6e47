/*
 * Feeds an AnimatedExpandableListView with terms as groups and one list of marks as the children
 * of an expanded term. setData must be called before the list asks for counts or views, because
 * both lists start null. Group rows show the term name and an optional grade, and child rows show
 * the subject name and an optional mark; inflated rows are reused through holder objects stored in
 * each view's tag.
 */
package com.obmerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmerel.helper.AnimatedExpandableListView;
import com.obmerel.model.Marks;
import com.obmerel.model.Term;
import com.resources.erp.R;

import java.util.List;

public class TermChildAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;

    /**
     * Child rows; the same list serves whichever group is expanded.
     */
    private List<Marks> items;
    private List<Term> terms;

    public TermChildAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Marks> items, List<Term> terms) {
        this.items = items;
        this.terms = terms;
    }

    /**
     * Looks up the child by childPosition alone and ignores groupPosition, so every group returns
     * the same marks entry for a given row.
     */
    @Override
    public Marks getChild(int groupPosition, int childPosition) {
        return items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        ChildHolder holder;
        Marks item = getChild(groupPosition, childPosition);
        // With no recycled row, a new one is inflated and its text views are cached in a
        // ChildHolder tag, so later reuse skips findViewById.
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.term_list_item, parent, false);
            holder.subjectTitle = (TextView) convertView.findViewById(R.id.textSubject);
            holder.gradeTitle = (TextView) convertView.findViewById(R.id.textGrade);
            convertView.setTag(holder);

        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.subjectTitle.setText(item.getSubjectName());
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's state; a null mark hides the grade field rather than leaving it blank.
        if (item.getMarks() != null) {
            holder.gradeTitle.setVisibility(View.VISIBLE);
            holder.gradeTitle.setText(item.getMarks());
        } else {
            holder.gradeTitle.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Every group reports the size of the single marks list.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.size();
    }


    @Override
    public int getGroupCount() {
        return terms.size();
    }

    @Override
    public Term getGroup(int groupPosition) {
        return terms.get(groupPosition);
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
        // Same visibility reset as the child rows: a null grade hides the field.
        if(item.getGrade()!= null){
            holder.termGradeTitle.setVisibility(View.VISIBLE);
            holder.termGradeTitle.setText(item.getGrade());
        }else{
            holder.termGradeTitle.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
