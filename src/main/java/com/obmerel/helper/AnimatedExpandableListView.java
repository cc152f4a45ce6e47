/*
 * Extends ExpandableListView so groups open and close with a fade of their child rows lasting
 * ANIMATION_DURATION milliseconds. The view and its adapter share three package-private fields.
 * Expanding sets the group and zeroes the count of rows already faded in, after which getChildView
 * fades each new row in once. Collapsing sets the group and forces a redraw so the rows start
 * fading out, and a delayed task then does the real collapse. With an adapter of any other type,
 * the animated methods fall back to a plain expand or collapse.
 */
package com.obmerel.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with an animation: the rows of an opening group
 * fade in, those of a closing group fade out before it closes.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Other adapter types leave this null, which turns the animated methods into plain ones.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            adapter.expandingGroup = groupPos;
            adapter.animatedRows = 0;
        }
        return expandGroup(groupPos);
    }

    // the group stays open until its rows have faded out
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (adapter == null)
            return collapseGroup(groupPos);
        adapter.collapsingGroup = groupPos;
        // The redraw makes getChildView run again for this group's rows, which starts their
        // fade-out.
        adapter.notifyDataSetChanged();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared only if no later collapse took the field over; collapsing group 2 and
                // then group 5 within the delay leaves 5 in place when the task for 2 runs.
                if (adapter != null && adapter.collapsingGroup == groupPos)
                    adapter.collapsingGroup = -1;
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        // Still true here for an open group, since the collapse itself waits for the delay.
        return isGroupExpanded(groupPos);
    }

    /**
     * Adapter of an AnimatedExpandableListView: gives the real child rows, which the view animates.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        int expandingGroup = -1;
        int animatedRows;
        int collapsingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            view.clearAnimation();
            if (groupPosition == collapsingGroup) {
                view.startAnimation(fade(1, 0));
            } else if (groupPosition == expandingGroup && childPosition >= animatedRows) {
                animatedRows = childPosition + 1;
                view.startAnimation(fade(0, 1));
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        private static AlphaAnimation fade(float from, float to) {
            AlphaAnimation animation = new AlphaAnimation(from, to);
            animation.setDuration(ANIMATION_DURATION);
            return animation;
        }
    }
}
