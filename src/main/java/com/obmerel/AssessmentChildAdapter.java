/*
 * Feeds an animated expandable list in which each Assessment is a group row showing its name and
 * grade, and each Marks is a child row showing a subject and marks. Every group shows the same
 * children, because child lookups ignore the group position and read from one shared items list.
 * setData must supply both lists before the list asks for counts or rows, since neither list
 * starts set. Each row view keeps a holder in its tag, so recycled views skip the view lookups.
 */
package com.obmerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmerel.helper.AnimatedExpandableListView;
import com.obmerel.model.Assessment;
import com.obmerel.model.Marks;
import com.resources.erp.R;

import java.util.List;

public class AssessmentChildAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;

    private List<Assessment> assessments;
    private List<Marks> items;

    public AssessmentChildAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Both lists are stored by reference, and passing null for either makes the count methods
     * throw a NullPointerException.
     */
    public void setData(List<Marks> items, List<Assessment> assessments) {
        this.items = items;
        this.assessments = assessments;
    }

    @Override
    public Marks getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored, so child 0 is the same Marks under every group.
        return items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Marks item = getChild(groupPosition, childPosition);

        AssessmentChildHolder holder;
        if (convertView == null) {
         holder = new AssessmentChildHolder();
                convertView = inflater.inflate(R.layout.assessment_list_item, parent, false);
                holder.gradeTitle = (TextView) convertView.findViewById(R.id.textAssessmentGrade);
                holder.subjectTitle = (TextView) convertView.findViewById(R.id.textAssessmentSubject);
                convertView.setTag(holder);
        } else {
            holder = (AssessmentChildHolder) convertView.getTag();
        }

        holder.subjectTitle.setText(item.getSubjectName());
        // Visibility is reset on every bind because a recycled row may have been hidden for an
        // earlier child with null marks.
        if(item.getMarks()!=null) {
            holder.gradeTitle.setVisibility(View.VISIBLE);
            holder.gradeTitle.setText(item.getMarks());
        } else {
            holder.gradeTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public int getGroupCount() {
        return assessments.size();
    }

    @Override
    public Assessment getGroup(int groupPosition) {
        return assessments.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so with hasStableIds true an id names a position, not a particular
        // assessment.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Assessment item = getGroup(groupPosition);

        AssessmentHolder holder;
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
        // A null grade hides the grade view, and showing it again here undoes that for recycled
        // group rows.
        if(item.getGrade()!=null) {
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
