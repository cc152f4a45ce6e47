/*
 * Turns a list of StaffAnnouncement objects into cards showing a shortened subject, a posted time
 * or date, a plain-text preview of the description and an attachment icon. A tap on a card passes
 * that card's announcement to the RecyclerViewClickListener given to the constructor. The list is
 * stored as passed in, and its size sets the number of rows. The formattedDate and htmlText fields
 * are scratch values overwritten during every bind.
 */
package com.veltevik.announcement.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;
import com.veltevik.announcement.model.StaffAnnouncement;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class StaffAnnouncementsListAdapter extends RecyclerView.Adapter<StaffAnnouncementsListAdapter.CustomViewHolder> {
    List<StaffAnnouncement> staffAnnouncementList;
    Context context;
    RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Both fields are rewritten for each row in onBindViewHolder, so they carry nothing between
     * rows.
     */
    String formattedDate,htmlText;

     public StaffAnnouncementsListAdapter(List<StaffAnnouncement> staffAnnouncements, Context context,RecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.staffAnnouncementList = staffAnnouncements;
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public int getItemCount() {
        return staffAnnouncementList.size();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {

        final StaffAnnouncement staffAnnouncement = staffAnnouncementList.get(position);
        // The subject goes through ERPUtil.trimLongSentence with a limit of 25 so long titles fit
        // the card.
        customViewHolder.title.setText(ERPUtil.trimLongSentence(staffAnnouncement.getSUBJECT(),25));

        try{
            // An announcement dated today shows its time in "hh:mm a" form, for example "02:30
            // PM". Any other day shows the "MMM dd" form.
            if (ERPUtil.checkDateifToday(ERPUtil.convertStringtoDate(staffAnnouncement.getVALID_FROM()))){
                formattedDate = new SimpleDateFormat("hh:mm a").format(ERPUtil.convertStringtoDate(staffAnnouncement.getVALID_FROM()));
            }else{
                formattedDate = new SimpleDateFormat("MMM dd").format(ERPUtil.convertStringtoDate(staffAnnouncement.getVALID_FROM()));
            }

            customViewHolder.postedOn.setText(formattedDate);
        }catch (Exception e){
            formattedDate = "";
            customViewHolder.postedOn.setText(formattedDate);
        }

        htmlText = staffAnnouncement.getDESCRIPTION();
        // Html.fromHtml drops the markup, so the card shows a plain-text preview. The full HTML is
        // rendered only on the description screen.
        String htmlTextStr = Html.fromHtml(htmlText).toString();
        customViewHolder.description.setText(htmlTextStr);

        // The listener is reattached on every bind and captures this row's final announcement, so
        // a recycled holder always reports the item it was last bound to.
        customViewHolder.parentLayout.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewClickListener.onClick(staffAnnouncement);
            }
        }));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself. The
        // parent is passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.announcement_cards_list_adapter, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    /**
     * Caches the row's view lookups. The icon font and attachment glyph are the same for every
     * row, so they are set once when the holder is created rather than on each bind.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder{

        LinearLayout parentLayout;
        TextView title,postedOn,noOfAttachments, description, attachmentImage;
        Typeface typeface;

        public CustomViewHolder(View view) {
            super(view);
            parentLayout = (LinearLayout) view.findViewById(R.id.parent);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            attachmentImage = (TextView) view.findViewById(R.id.attachmentImage);

            postedOn = (TextView) view.findViewById(R.id.postedOn);

            // The font is read from the application-wide context's assets, once for each holder
            // created.
            typeface = Typeface.createFromAsset(ApplicationGlobal.getContext().getAssets(),"icomoon.ttf");

            attachmentImage.setTypeface(typeface);
            attachmentImage.setText(ERPModel.iconCode.get("Attachment"));
            attachmentImage.setTextSize(25);
        }
    }
}
