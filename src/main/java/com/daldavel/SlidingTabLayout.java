/*
 * Horizontally scrolling tab row for a ViewPager. setViewPager builds one text tab per adapter
 * page, and TabStrip draws a colored bar under the current page's tab. The tab layout is fixed
 * when the tabs are built, so setDistributeEvenly must be called before setViewPager, and the
 * pager must already have its adapter. No indicator is drawn until a TabColorizer is set.
 */
package com.daldavel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one a page of the ViewPager, with a line under the selected one; tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs take less room, which
        // distributeEvenly relies on to share that width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clears tabs built for an earlier pager, so calling this again rebuilds the row from the
        // new adapter.
        tabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws only when a page becomes selected, so the bar jumps to the new tab
                // rather than following a swipe.
                tabStrip.invalidate();
            }
        });
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Converts 16dp to pixels; for example, a density-2.0 screen gives 32 px on every
            // side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // When distributing evenly, width 0 with weight 1 splits the row equally; for example,
            // three tabs on a 900 px row get 300 px each. Otherwise each tab is only as wide as
            // its text plus padding.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // the tabs, drawing the indicator under the selected one
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background, so turning willNotDraw off is
            // what lets the indicator draw.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (viewPager == null || getChildCount() == 0 || tabColorizer == null)
                return;
            int selected = viewPager.getCurrentItem();
            View tab = getChildAt(selected);
            paint.setColor(tabColorizer.getIndicatorColor(selected));
            // Draws a bar 3dp tall along the bottom edge, spanning the selected tab's left to
            // right edges; for example, it is 9 px tall at density 3.0.
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), paint);
        }
    }
}
