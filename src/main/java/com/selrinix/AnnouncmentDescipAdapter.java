/*
 * Feeds a list of announcement attachments to an Android list view, one row per attachment showing
 * a shortened name, an icon picked from the MIME type and a download glyph. getCount, getItem and
 * getItemId read the shared list by position, while getView inflates a row only when none is
 * recycled and reuses its child views through a ViewHolder kept as the row's tag.
 */
package com.selrinix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrinix.model.AnnouncementAttachment;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.List;

public class AnnouncmentDescipAdapter extends BaseAdapter {
	/**
	 * The constructor stores this reference without copying, so callers that change the list
	 * change what getCount and getView report.
	 */
	public  List<AnnouncementAttachment> attachmentList;
	private Context context;

	public AnnouncmentDescipAdapter(Context context, List<AnnouncementAttachment> attachmentList) {
		this.context = context;
		this.attachmentList = attachmentList;
	}

	public int getCount() {
		return attachmentList.size();
	}

	public Object getItem(int position) {
		return attachmentList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}
	
	private LayoutInflater mInflater;

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		
		// Lookups by id run only when a row is first inflated; recycled rows get their views back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.attachment_list_item, parent,false);
			holder.attachment_Name = (TextView) convertView.findViewById(R.id.attachment_name);
			holder.download_Image = (TextView) convertView.findViewById(R.id.download_icon);
			holder.mime_Image = (ImageView) convertView.findViewById(R.id.mime_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AnnouncementAttachment entry = attachmentList.get(position);
		
		String displayName=entry.getDisplayName();
		
		// Long names keep only their first and last 15 characters
		int len=displayName.length();
		// For example, a 40-character name shows as 15 characters, "...", then 15 characters, 33
		// in all; names of 30 or fewer are shown whole.
		if(displayName.length()>30){
			displayName=displayName.substring(0, 15)+"..."+displayName.substring(len-15, len);
		}
		holder.attachment_Name.setText(displayName);

		// With a null or empty type the icon is not set, so a recycled row keeps the previous
		// row's icon.
		if (entry.getMimeType() != null && !entry.getMimeType().equals("")) {
			if (entry.getMimeType().equals("application/pdf")) {
				holder.mime_Image.setBackgroundResource(R.drawable.pdf_icon);
			} else if (entry.getMimeType().equals("image/png")) {
				holder.mime_Image.setBackgroundResource(R.drawable.img_icon);
			} else if (entry.getMimeType().equals("text/plain") || entry.getMimeType().equals("text/html") || entry.getMimeType().contains("open")) {
				holder.mime_Image.setBackgroundResource(R.drawable.doc_icon);
			} else {
				holder.mime_Image.setBackgroundResource(R.drawable.zip_icon);
			}
		}

		// The download view renders a glyph from the shared typeface, looked up under the
		// "Download" key.
		holder.download_Image.setTypeface(ERPModel.typeface);
		holder.download_Image.setText(ERPModel.iconCode.get("Download"));
		holder.download_Image.setTextSize(20);
		holder.download_Image.setTextColor(convertView.getResources().getColor(R.color.redColor));
		holder.download_Image.setVisibility(View.VISIBLE);

		return convertView;
	}


	class ViewHolder{
		TextView attachment_Name;
		TextView download_Image;
		ImageView mime_Image;
	}
}
