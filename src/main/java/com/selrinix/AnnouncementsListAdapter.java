/*
 * Binds each Announcements to a card showing the subject shortened by ERPUtil, a time or short
 * date, the description with its HTML turned into plain text, and an attachment icon when files
 * exist. A tap on a row passes the bound announcement to the RecyclerViewClickListener, which here
 * is AnnouncementListFragment. The list is kept by reference from the constructor and is read in
 * getItemCount and onBindViewHolder.
 */
package com.selrinix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrinix.model.Announcements;
import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class AnnouncementsListAdapter extends RecyclerView.Adapter<AnnouncementsListAdapter.CustomViewHolder> {

    List<Announcements> announcementsList;
    Context context;
    RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Fields reused as scratch values during each bind; they carry nothing from one row to the
     * next.
     */
    String htmlText, formattedDate;

    public AnnouncementsListAdapter(Context context, RecyclerViewClickListener recyclerViewClickListener, List<Announcements> announcementsList){
        this.context = context;
        this.recyclerViewClickListener = recyclerViewClickListener;
        this.announcementsList = announcementsList;
    }

    @Override
    public int getItemCount() {
        // announcementsList must be non-null; AnnouncementListFragment only builds this adapter
        // from a non-empty list.
        return announcementsList.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        final Announcements announcement = announcementsList.get(position);
        // A new listener is set on every bind and captures this position's announcement, so a
        // recycled row reports the item it now shows.
        customViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewClickListener.onClick(announcement);
            }
        });

        customViewHolder.title.setText(ERPUtil.trimLongSentence(announcement.getSubject(), 25));

        try{
            // Tests getCreatedOn for today but formats getValidFrom. Today gives "hh:mm a", for
            // example "09:30 AM" (the marker is not lowercased here); any other day gives "MMM
            // dd".
            if(ERPUtil.checkDateifToday(announcement.getCreatedOn()))
                formattedDate = new SimpleDateFormat("hh:mm a").format(announcement.getValidFrom());
            else
                formattedDate = new SimpleDateFormat("MMM dd").format(announcement.getValidFrom());
            customViewHolder.postedOn.setText(formattedDate);
        }catch(Exception e){
            formattedDate="";
            customViewHolder.postedOn.setText(formattedDate);
        }

        htmlText = announcement.getDescription();
        if (htmlText!=null){
            // Html.fromHtml turns the markup into styled text, and toString keeps only its
            // characters for the card.
            String htmlTextStr = Html.fromHtml(htmlText).toString();
            customViewHolder.description.setText(htmlTextStr);
        }else{
            customViewHolder.description.setText("");
        }

        if(announcement.getAnnouncementFiles()!=null
                && announcement.getAnnouncementFiles().size() >= 1){
            customViewHolder.attachmentImage.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the icon's space, so rows with and without attachments stay aligned.
            customViewHolder.attachmentImage.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.announcement_cards_list_adapter, parent, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title,attachmentImage,noOfAttachments,description,postedOn;
        LinearLayout parentLayout;
        public CustomViewHolder(View view) {
            super(view);
            parentLayout = (LinearLayout) view.findViewById(R.id.parent);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            attachmentImage = (TextView) view.findViewById(R.id.attachmentImage);
            postedOn = (TextView) view.findViewById(R.id.postedOn);
            // The icon is a text glyph from ERPModel.iconCode drawn in ERPModel.typeface at 25 sp.
            // It is set once per holder because it is the same for every row.
            attachmentImage.setTypeface(ERPModel.typeface);
            attachmentImage.setText(ERPModel.iconCode.get("Attachment"));
            attachmentImage.setTextSize(25);
        }
    }
}
