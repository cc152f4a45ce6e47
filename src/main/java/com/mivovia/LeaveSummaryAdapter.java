/*
 * Binds Leaves records to list rows. Each row shows a status glyph, the leave range with its day
 * count, and the request date. A delete glyph is shown only for pending leaves. Tapping it passes
 * that row's Leaves object to the RecyclerViewClickListener given to the constructor, which
 * LeaveSummaryFragment uses to confirm and send the deletion. The glyphs are strings from
 * ERPModel.iconCode, drawn with ERPModel.typeface.
 */
package com.mivovia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.mivovia.modal.Leaves;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.List;

public class LeaveSummaryAdapter extends RecyclerView.Adapter<LeaveSummaryAdapter.CustomViewHolder> {

    String uri;
    /**
     * Rows are shown in list order; LeaveSummaryFragment.setInfo passes a reversed copy of the
     * server list.
     */
    List<Leaves> leaves;
    RecyclerViewClickListener recyclerViewClickListener;

    public LeaveSummaryAdapter(List<Leaves> leaves, RecyclerViewClickListener recyclerViewClickListener) {
        this.leaves = leaves;
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public int getItemCount() {

        // The list must be non-null; a null list would throw here on the first layout pass.
        return leaves.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leave_summary_adapter, parent, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);

        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position)
    {

        final Leaves leave = leaves.get(position);

        // Only "Approved", "Pending" and "Rejected" get a glyph and colour. Pending alone shows
        // the delete glyph and tints the status glyph with iconBackgroundColor; the other two hide
        // the delete glyph.
        if(leave.getLeaveStatus()!= null) {
            customViewHolder.statusImage.setVisibility(View.VISIBLE);
            if (leave.getLeaveStatus().equals("Approved")) {
                customViewHolder.statusImage.setText(ERPModel.iconCode.get("Approved"));
                customViewHolder.statusImage.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.green));
                customViewHolder.statusRejectImage.setVisibility(View.GONE);
            } else if (leave.getLeaveStatus().equals("Pending")) {
                customViewHolder.statusRejectImage.setText(ERPModel.iconCode.get("Delete"));
                customViewHolder.statusImage.setText(ERPModel.iconCode.get("Pending"));
                customViewHolder.statusImage.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.iconBackgroundColor));
                customViewHolder.statusRejectImage.setVisibility(View.VISIBLE);
            } else if (leave.getLeaveStatus().equals("Rejected")) {
                customViewHolder.statusImage.setText(ERPModel.iconCode.get("Rejected"));
                customViewHolder.statusImage.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.redColor));
                customViewHolder.statusRejectImage.setVisibility(View.GONE);
            }
        }
        else{
            customViewHolder.statusImage.setVisibility(View.GONE);
        }
        // The range line is shown only when both dates exist and the day count is non-zero. A
        // one-day leave shows just the start date, for example "from (1 day)". Three days show
        // "from - to (3 days)".
        if (leave.getFromDate() != null && leave.getToDate() != null && leave.getNoOfDays() != 0l) {
            customViewHolder.from_to_days.setVisibility(View.VISIBLE);
            String dayOrDays;

            if (leave.getNoOfDays() == 1) {
                dayOrDays = "day";
            } else {
                dayOrDays = "days";
            }
            if(leave.getNoOfDays() == 1){
                customViewHolder.from_to_days.setText(ERPUtil.changeDateFormatWithSpaces(leave.getFromDate()) + " (" + leave.getNoOfDays() + " " + dayOrDays + ")");
            }else{
                customViewHolder.from_to_days.setText(ERPUtil.changeDateFormatWithSpaces(leave.getFromDate()) + " - " + ERPUtil.changeDateFormatWithSpaces(leave.getToDate()) + " (" + leave.getNoOfDays() + " " + dayOrDays + ")");
            }
        } else {
            customViewHolder.from_to_days.setVisibility(View.GONE);
        }
        // The request date is formatted the same way as the range dates and is hidden when absent.
        if (leave.getRequestDate() != null) {
            customViewHolder.current_date.setVisibility(View.VISIBLE);
            customViewHolder.current_date.setText(ERPUtil.changeDateFormatWithSpaces(leave.getRequestDate()));
        } else {
            customViewHolder.current_date.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one from the row's previous leave, so
        // a tap always reports the leave now bound at this position.
        customViewHolder.statusRejectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewClickListener.onClick(leave);
            }
        });

    }

    /**
     * Looks up the row's views once. Typeface and a text size of 25 are set here because they are
     * the same for every row.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView from_to_days;
        TextView current_date;
        TextView statusRejectImage, statusImage;

        public CustomViewHolder(View view) {
            super(view);

            from_to_days = (TextView) view.findViewById(R.id.fromToDateAndDays);
            current_date = (TextView) view.findViewById(R.id.currentDateValue);
            statusImage = (TextView) view.findViewById(R.id.leave_status);
            statusRejectImage = (TextView) view.findViewById(R.id.leave_delete);

            statusImage.setTypeface(ERPModel.typeface);
            statusRejectImage.setTypeface(ERPModel.typeface);

            statusImage.setTextSize(25);
            statusRejectImage.setTextSize(25);

        }
    }

}
