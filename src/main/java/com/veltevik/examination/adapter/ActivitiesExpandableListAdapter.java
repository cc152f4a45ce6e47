/*
 * Drives an ExpandableListView with Activity objects as groups. Only an activity whose isRubric is
 * true and whose rubric list is non-null has children, one per rubric. Group rows show the
 * activity name and, for rubric activities, an arrow that points up or down with the expanded
 * state. Child rows show the rubric name. Every row is inflated fresh through the activity's
 * inflater, and ids are plain positions.
 */
package com.veltevik.examination.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.resources.erp.R;
import com.veltevik.examination.modal.Activity;

import java.util.List;

/**
 * The activities of an assessment; a rubric activity opens to its rubrics (sub activities)
 */
public class ActivitiesExpandableListAdapter extends BaseExpandableListAdapter {

    private AppCompatActivity mActivity;
    private List<Activity> mActivityList;

    public ActivitiesExpandableListAdapter(AppCompatActivity activity, List<Activity> activityList) {
        this.mActivity = activity;
        this.mActivityList = activityList;
    }

    @Override
    public int getGroupCount() {
        return mActivityList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Activity activity = mActivityList.get(groupPosition);
        // Both checks are needed. A non-rubric activity shows no children even if it carries a
        // list, and a rubric activity with a null list counts as zero instead of throwing.
        return activity.isRubric() && activity.getRubricList() != null ? activity.getRubricList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mActivityList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // ExpandableListView asks only for child positions below getChildrenCount, so the rubric
        // list is non-null here.
        return mActivityList.get(groupPosition).getRubricList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates a new row.
        View view = mActivity.getLayoutInflater().inflate(R.layout.term_activity_group_item, parent, false);
        Activity activity = mActivityList.get(groupPosition);
        ((TextView) view.findViewById(R.id.activity_name)).setText(activity.getName());
        ImageView indicator = (ImageView) view.findViewById(R.id.group_indicator);
        // Non-rubric activities have no children to expand, so their indicator is hidden. The
        // image is still set, just not shown.
        indicator.setVisibility(activity.isRubric() ? View.VISIBLE : View.GONE);
        indicator.setImageResource(isExpanded ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This looks the rubric up again rather than going through getChild.
        View view = mActivity.getLayoutInflater().inflate(R.layout.term_activity_child_item, parent, false);
        ((TextView) view.findViewById(R.id.activity_name)).setText(mActivityList.get(groupPosition).getRubricList().get(childPosition).getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets rubric rows receive child click events; with false,
        // ExpandableListView would not dispatch them.
        return true;
    }
}
