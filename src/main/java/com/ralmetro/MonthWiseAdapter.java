/*
 * Renders a list of MonthDetails as cards, each showing the month's name with digits removed, a
 * percentage label and a progress bar, and reports a tapped card's item back through a
 * RecyclerViewClickListener. onCreateViewHolder inflates the card layout and CustomViewHolder
 * looks up its child views once; onBindViewHolder then fills those views from the item at the
 * given position and picks one of three color themes from the percentage. The list given to the
 * constructor is held by reference, so its current size drives getItemCount.
 */
package com.ralmetro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetro.model.MonthDetails;
import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;

import java.util.List;

public class MonthWiseAdapter extends RecyclerView.Adapter<MonthWiseAdapter.CustomViewHolder> {

    Context context;
    List<MonthDetails> monthDetailsList;
    /**
     * month and percentage are scratch fields overwritten on every bind, so they only hold the
     * values of the most recently bound row.
     */
    String month = "";
    int percentage;
    RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Also overwritten per bind with the background of the row being bound.
     */
    GradientDrawable drawable;

    public MonthWiseAdapter(Context mContext, RecyclerViewClickListener mRecyclerViewClickListener, List<MonthDetails> monthDetailsList) {
        context = mContext;
        recyclerViewClickListener = mRecyclerViewClickListener;
        this.monthDetailsList = monthDetailsList;
    }

    @Override
    public int getItemCount() {
        // Reads the held list's size on each call, so the list must not be null.
        return monthDetailsList.size();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
        final MonthDetails monthDetails = monthDetailsList.get(i);

        // The listener is set again on every bind so a recycled holder reports the item now at its
        // position, not the one it showed before.
        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewClickListener.onClick(monthDetails);
            }
        });

        // Removes every digit from the name, so a name such as "Mar1" is shown as "Mar".
        month = monthDetails.getName().replaceAll("[0-9]","");
        percentage = monthDetails.getPercentage();
        customViewHolder.monthName.setText(month);
        customViewHolder.attendanceProgress.setMax(100); // Maximum Progress is 100
        customViewHolder.attendanceProgress.setIndeterminate(false);
        // mutate() gives this row's background its own drawable state, so the setColor calls below
        // change only this card's line and not other views sharing the same background resource.
        drawable = (GradientDrawable) customViewHolder.lineView.getBackground().mutate();

        customViewHolder.percentageText.setText(percentage + "%");
        // With the maximum fixed at 100 the percentage is used directly as progress, e.g. 72 fills
        // 72 of 100 steps.
        customViewHolder.attendanceProgress.setProgress(percentage);
        // Bands: 85 to 100 uses colorPrimary with the green drawable, 50 to 84 yellow, below 50
        // red; in each band the line, bar and label get the same color. For example, 84 fails the
        // first test and lands in yellow.
        if (percentage >= 85 && percentage <= 100) {
            drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            customViewHolder.attendanceProgress.setProgressDrawable(context.getResources().
                    getDrawable(R.drawable.progress_drawable_green));
            customViewHolder.percentageText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (percentage >= 50 && percentage < 85) {
            drawable.setColor(context.getResources().getColor(R.color.yellowColor));
            customViewHolder.attendanceProgress.setProgressDrawable(context.getResources().
                    getDrawable(R.drawable.progress_drawable_yellow));
            customViewHolder.percentageText.setTextColor(context.getResources().getColor(R.color.yellowColor));
        } else if (percentage <50){
            drawable.setColor(context.getResources().getColor(R.color.redColor));
            customViewHolder.attendanceProgress.setProgressDrawable(context.getResources().
                    getDrawable(R.drawable.progress_drawable_red));
            customViewHolder.percentageText.setTextColor(context.getResources().getColor(R.color.redColor));
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing the
        // parent still lets the card layout's layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.monthwise_cards_list_adapter, viewGroup, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(v);
        return customViewHolder;
    }

    /**
     * Looks up the card's child views by id once per holder so binding does not search the view
     * tree each time; lineView stays an untyped View because only its background is used.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLayout;
        TextView monthName;
        ProgressBar attendanceProgress;
        TextView percentageText;
        View lineView;
        CardView cardView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent);
            lineView = itemView.findViewById(R.id.view);
            monthName = (TextView) itemView.findViewById(R.id.monthName);
            attendanceProgress = (ProgressBar) itemView.findViewById(R.id.attendance_progress);
            percentageText = (TextView) itemView.findViewById(R.id.percentageText);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
