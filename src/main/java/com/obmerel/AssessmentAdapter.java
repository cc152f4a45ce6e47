/*
 * Feeds an animated expandable list in which each assessment is a group header showing its name
 * and, when present, its grade. Groups report no children here, so expanding one shows nothing
 * beneath it. Because items starts out null, setData must be called before the list asks for the
 * group count.
 */
package com.obmerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmerel.helper.AnimatedExpandableListView;
import com.obmerel.model.Assessment;
import com.resources.erp.R;

import java.util.List;

/**
 * The assessments, closed: an assessment's marks are shown by AssessmentChildAdapter once they are loaded.
 */
public class AssessmentAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;

    private List<Assessment> items;

    /**
     * items stays null until setData is called.
     */
    public AssessmentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; nothing here tells the list that the data changed.
     */
    public void setData(List<Assessment> items) {
        this.items = items;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no child data; with zero children per group, the list has no child rows to ask
        // about.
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
    public Assessment getGroup(int groupPosition) {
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
        AssessmentHolder holder;
        Assessment item = getGroup(groupPosition);
        // A holder kept in the view's tag caches both text views, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new AssessmentHolder();
            convertView = inflater.inflate(R.layout.assessment_group_item, parent, false);
            holder.assessmentTitle = (TextView) convertView.findViewById(R.id.textAssessmentGroup);
            holder.textGradeTitle = (TextView) convertView.findViewById(R.id.textAssessmentGradeGroup);
            convertView.setTag(holder);
        } else {
            holder = (AssessmentHolder) convertView.getTag();
        }
        holder.assessmentTitle.setText(item.getName());
        // Visibility is set both ways, because a recycled header keeps the last visibility it had.
        if (item.getGrade() != null) {
            holder.textGradeTitle.setVisibility(View.VISIBLE);
            holder.textGradeTitle.setText(item.getGrade());
        } else {
            holder.textGradeTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
