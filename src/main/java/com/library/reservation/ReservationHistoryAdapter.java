/*
 * Binds a list of reservation history records to list rows, each showing a title, an accession
 * number, a status with a colour and one icon action button. Rows are recycled through a holder
 * stored as the row's tag, so views are looked up only when a row is first inflated. The button's
 * integer tag decides what a click does: tag 1 asks the owning fragment to cancel that
 * reservation, and any other tag asks it to show the remarks. The fragment supplies the list and
 * receives these callbacks, and setData swaps in a new list and redraws.
 */
package com.library.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallatia.model.IconceptModel;
import com.library.modal.ResHistoryDetailVO;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.List;

public class ReservationHistoryAdapter extends BaseAdapter {

    /**
     * Backing list; setData replaces the reference and does not copy it.
     */
    private List<ResHistoryDetailVO> resHistoryList;
    /**
     * Receives the cancel and remarks callbacks from each row's button.
     */
    private ReservationHistoryFragment fragment;

    public ReservationHistoryAdapter(ReservationHistoryFragment fragment, List<ResHistoryDetailVO> resHistoryList){
        this.resHistoryList = resHistoryList;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return resHistoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return resHistoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the row slot rather than the record.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        final ResHistoryDetailVO resHistory = resHistoryList.get(i);
        // Only a row that is not being recycled is inflated and has its child views looked up; a
        // recycled row reuses the holder from its tag.
        if (view == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.res_history_item, null);

            holder.bookName = (TextView) view.findViewById(R.id.res_his_name);
            holder.dateRange = (TextView) view.findViewById(R.id.res_his_date_range);
            holder.bookStatus = (TextView) view.findViewById(R.id.res_his_status);
            holder.accNo = (TextView) view.findViewById(R.id.res_hist_acc_no);
            holder.action_button = (TextView) view.findViewById(R.id.action_button);

            // The button shows an icon glyph from the shared typeface, which is why it gets a
            // large text size rather than a label.
            holder.action_button.setTypeface(ERPModel.typeface);
            holder.action_button.setTextSize(30);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.bookName.setText(resHistory.getTitle());
        // The date range is hidden for every row.
        holder.dateRange.setVisibility(View.GONE);
        holder.accNo.setText(resHistory.getAccessionNo());
        if(resHistoryList.get(i).getStatus() != null) {
            String status = resHistory.getStatus();
            String subStr = "rejected";
            // Any status that contains "rejected", in any case, is shown as "Reservation
            // Cancelled"; for example "Reservation Rejected" is displayed as "Reservation
            // Cancelled", while the colour and button below still follow the raw status.
            if(status.toLowerCase().contains(subStr.toLowerCase())){
                holder.bookStatus.setText("Reservation Cancelled" );
            }else{
                holder.bookStatus.setText(resHistory.getStatus());
            }
            if (status.equalsIgnoreCase("Reservation Rejected")) {
                holder.bookStatus.setTextColor(IconceptModel.context.getResources().getColor(R.color.redColor));
                    if(resHistory.getRemarks() != null && !resHistory.getRemarks().isEmpty()) {
                        // The remarks button shows only when no duration is selected or the
                        // selected duration equals the current one.
                        if(ERPModel.duration_selected == null || ERPModel.current_duration.equals(ERPModel.duration_selected)) {
                            holder.action_button.setVisibility(View.VISIBLE);
                        } else {
                            holder.action_button.setVisibility(View.GONE);
                        }
                        // Tag 0 makes a click open the remarks popup.
                        holder.action_button.setTag(0);
                        holder.action_button.setText(ERPModel.iconCode.get("Show Remarks"));
                    }else{
                        holder.action_button.setVisibility(View.GONE);
                        // With no remarks the button is hidden, and tag 2 still routes to remarks
                        // if it is clicked.
                        holder.action_button.setTag(2);
                    }
            } else if (status.equalsIgnoreCase("Reserved")) {
                holder.bookStatus.setTextColor(IconceptModel.context.getResources().getColor(R.color.colorAccent));
                holder.action_button.setVisibility(View.VISIBLE);
                holder.action_button.setClickable(true);
                // Tag 1 is the only value that makes a click cancel the reservation.
                holder.action_button.setTag(1);
                holder.action_button.setText(ERPModel.iconCode.get("Delete"));
            } else if (status.equalsIgnoreCase("Issued")) {
                holder.bookStatus.setTextColor(IconceptModel.context.getResources().getColor(R.color.blueColor));
                // INVISIBLE keeps the button's space in the row, unlike GONE.
                holder.action_button.setVisibility(View.INVISIBLE);
                holder.action_button.setTag(0);
            }
            else{
                holder.action_button.setVisibility(View.GONE);
            }
        }else{
            holder.action_button.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that it captures this position's record;
        // otherwise a recycled row would act on the record it showed before.
        holder.action_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only tag 1 cancels; 0, 2 or any other value opens the remarks popup.
                if(view.getTag().equals(new Integer(1))){
                    fragment.doCancelReser(resHistory);
                }else {
                    fragment.showRemarksPopup(resHistory);
                }
            }
        });
        return view;
    }

    /**
     * Replaces the list and tells the attached list view to rebuild its rows.
     */
    public void setData(List<ResHistoryDetailVO> resHistoryDetailVO) {
        resHistoryList = resHistoryDetailVO;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so getView does not search for them on each bind.
     */
    static class Holder{

        private TextView bookName;
        private TextView dateRange;
        private TextView bookStatus;
        private TextView accNo;
        private TextView action_button;
    }
}
