/*
 * Binds a flat list of calendar days into a seven-column grid, one square cell per day, where a
 * day value of -1 is an empty filler cell. Selectable days get a colored background whose corners
 * are rounded only where the neighbor in the same row has a different color. Runs of same-colored
 * days therefore join into one bar. Each background is built by loading the date_background layer
 * drawable, coloring its shape layer, mutating it and setting corner radii in density-scaled
 * pixels. setData swaps both the days and the month index, which doubles as the view type.
 */
package com.torvenex.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.resources.erp.R;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {
    /**
     * Read by position in row-major order, seven per week, so position % 7 is the column.
     */
    private List<SelectableCalendarView.Day> mDays;
    private Context mContext;
    private DayClickListener mDayClickListener;
    private int mMonthIndex;
    /**
     * Screen density from the system resources, used to turn the corner radius of 20 into pixels;
     * at a density of 2.0 each rounded corner is 40 px.
     */
    private float mScale;

    public CalendarAdapter(Context context, List<SelectableCalendarView.Day> days, DayClickListener listener, int monthIndex) {
        this.mContext = context;
        this.mDays = days;
        this.mDayClickListener = listener;
        this.mMonthIndex = monthIndex;
        mScale = Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Replaces the whole list and rebinds every cell. Because the month index is also the view
     * type, recycled holders are pooled separately per month index.
     */
    public void setData(List<SelectableCalendarView.Day> days, int monthIndex) {
        this.mDays = days;
        this.mMonthIndex = monthIndex;
        notifyDataSetChanged();
    }

    @Override
    public CalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.day_layout, parent, false);
        // Cells are square, with a side of one seventh of the parent's measured width, so a 700 px
        // wide grid gives 100 x 100 cells. A parent that has not been measured yet gives 0 x 0
        // cells.
        int layoutHeight = (parent.getMeasuredWidth() / 7);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutHeight, layoutHeight);
        v.setLayoutParams(params);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell of one adapter shares a single view type, the month index, so a holder
        // created for one month is not handed to another.
        return mMonthIndex;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Filler cells clear their background because a recycled holder may still carry the
        // previous day's colored background.
        if (mDays.get(position).getDay() == -1) {
            viewHolder.dayText.setText("");
            viewHolder.dayText.setBackground(null);
        } else {
            if (mDays.get(position).isSelectable()) {
                boolean isLeftRadius = false, isRightRadius = false;
                viewHolder.dayText.setTextColor(Color.WHITE);
                // Column 0 is always rounded on the left and column 6 always on the right, since a
                // run cannot continue across rows. The other side is rounded only when the
                // neighbor's color string differs, whether or not that neighbor is selectable. For
                // example, GREEN days in columns 2, 3 and 4 with other colors around them get
                // left-rounded, rectangular and right-rounded shapes, while a lone day gets every
                // corner rounded.
                int indexInPage = position % 7;
                int leftPosition = getPosition(position - 1);
                int rightPosition = getPosition(position + 1);
                if (indexInPage == 0) {
                    isLeftRadius = true;
                    if (rightPosition != -1) {
                        if (mDays.get(rightPosition).getColor().equals(mDays.get(position).getColor())) {
                            isRightRadius = false;
                        } else {
                            isRightRadius = true;
                        }
                    }
                } else if (indexInPage == 6) {
                    isRightRadius = true;
                    if (leftPosition != -1) {
                        if (mDays.get(leftPosition).getColor().equals(mDays.get(position).getColor())) {
                            isLeftRadius = false;
                        } else {
                            isLeftRadius = true;
                        }
                    }

                } else {
                    if (mDays.get(leftPosition).getColor().equals(mDays.get(position).getColor())) {
                        isLeftRadius = false;
                    } else {
                        isLeftRadius = true;
                    }
                    if (mDays.get(rightPosition).getColor().equals(mDays.get(position).getColor())) {
                        isRightRadius = false;
                    } else {
                        isRightRadius = true;
                    }
                }

                // Both sides rounded gives a full pill, one side gives a cap at that end of a run,
                // and neither gives a square middle piece.
                if (isLeftRadius && isRightRadius) {
                    setRoundedBackground(viewHolder.dayText, mDays.get(position).getColor());
                } else if (isLeftRadius && !isRightRadius) {
                    setLeftRadiusBackground(viewHolder.dayText, mDays.get(position).getColor());
                } else if (!isLeftRadius && isRightRadius) {
                    setRightRadiusBackground(viewHolder.dayText, mDays.get(position).getColor());
                } else {
                    setRectangularBackground(viewHolder.dayText, mDays.get(position).getColor());
                }
            } else {
                // Non-selectable days never get a background. The exact color name Disabled picks
                // the disabled text color; any other name picks the grey one.
                if (mDays.get(position).getColor().equals("Disabled")) {
                    viewHolder.dayText.setTextColor(mContext.getResources().getColor(R.color.disabled_text_color));
                    viewHolder.dayText.setBackground(null);
                } else {
                    viewHolder.dayText.setTextColor(mContext.getResources().getColor(R.color.grey_text_color));
                    viewHolder.dayText.setBackground(null);
                }
            }
            // One-digit days get two leading spaces, so 5 shows as "  5" and 12 as "12".
            if (mDays.get(position).getDay() < 10) {
                viewHolder.dayText.setText("  " + String.valueOf(mDays.get(position).getDay()));
            } else {
                viewHolder.dayText.setText(String.valueOf(mDays.get(position).getDay()));
            }
        }
    }

    /**
     * Maps a neighbor index that is negative or equal to the list size to -1; other indices pass
     * through unchanged.
     */
    private int getPosition(int position) {
        if (position < 0 || position == mDays.size()) {
            return -1;
        } else {
            return position;
        }
    }

    /**
     * Rounds only the top-left and bottom-left corners, the start cap of a run. GradientDrawable
     * reads the array as x,y radius pairs for top-left, top-right, bottom-right and bottom-left.
     */
    private void setLeftRadiusBackground(TextView t, String color) {
        int colorCode = getColor(color);
        LayerDrawable layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.date_background, null);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);
        gradientDrawable.setColor(colorCode);
        // mutate() gives this drawable its own state, so the corner radii set next do not change
        // other backgrounds loaded from the same resource.
        GradientDrawable shape = (GradientDrawable) gradientDrawable.mutate();
        shape.setCornerRadii(new float[]{20 * mScale, 20 * mScale, 0, 0, 0, 0, 20 * mScale, 20 * mScale});
        t.setBackground(layerDrawable);
    }

    /**
     * All radii zero, used for a day inside a run.
     */
    private void setRectangularBackground(TextView t, String color) {
        int colorCode = getColor(color);
        LayerDrawable layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.date_background, null);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);
        gradientDrawable.setColor(colorCode);
        GradientDrawable shape = (GradientDrawable) gradientDrawable.mutate();
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        t.setBackground(layerDrawable);
    }

    /**
     * Rounds only the top-right and bottom-right corners, the end cap of a run.
     */
    private void setRightRadiusBackground(TextView t, String color) {
        int colorCode = getColor(color);
        LayerDrawable layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.date_background, null);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);
        gradientDrawable.setColor(colorCode);
        GradientDrawable shape = (GradientDrawable) gradientDrawable.mutate();
        shape.setCornerRadii(new float[]{0, 0, 20 * mScale, 20 * mScale, 20 * mScale, 20 * mScale, 0, 0});
        t.setBackground(layerDrawable);
    }

    /**
     * Every corner is rounded, for a day whose neighbors on both sides differ in color.
     */
    private void setRoundedBackground(TextView t, String color) {
        int colorCode = getColor(color);
        LayerDrawable layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.date_background, null);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);
        gradientDrawable.setColor(colorCode);
        GradientDrawable shape = (GradientDrawable) gradientDrawable.mutate();
        shape.setCornerRadii(new float[]{20 * mScale, 20 * mScale, 20 * mScale, 20 * mScale, 20 * mScale, 20 * mScale, 20 * mScale, 20 * mScale});
        t.setBackground(layerDrawable);
    }

    /**
     * Maps a color name to an ARGB int, ignoring case, so green and GREEN both give Color.GREEN.
     * VIOLET maps to Color.MAGENTA, ORANGE is parsed from its hex string, and any unknown name
     * falls back to white.
     */
    private int getColor(String color) {
        int colorCode;
        switch (color.toUpperCase()) {
            case "BLUE":
                colorCode = Color.BLUE;
                break;
            case "GREEN":
                colorCode = Color.GREEN;
                break;
            case "RED":
                colorCode = Color.RED;
                break;
            case "YELLOW":
                colorCode = Color.YELLOW;
                break;
            case "ORANGE":
                colorCode = Color.parseColor("#FFA500");
                break;
            case "VIOLET":
                colorCode = Color.MAGENTA;
                break;
            default:
                colorCode = Color.WHITE;
                break;
        }
        return colorCode;
    }

    /* Viewholder class */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public TextView dayText;

        /**
         * Both views are looked up once per holder, so binding does not search the view tree
         * again.
         */
        public ViewHolder(View v) {
            super(v);
            parentLayout = v.findViewById(R.id.parent_layout);
            dayText = v.findViewById(R.id.day_no);
        }
    }

    /* Listener to listen day clicks inside Calendar Recycler view*/
    public interface DayClickListener {
        void onDayClicked(String date);
    }

    /**
     * Forwards the date to the listener given to the constructor; with a null listener the click
     * is dropped.
     */
    private void onDayClicked(String date) {
        if (mDayClickListener != null) {
            mDayClickListener.onDayClicked(date);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per entry in mDays, filler cells included.
        return mDays.size();
    }
}
