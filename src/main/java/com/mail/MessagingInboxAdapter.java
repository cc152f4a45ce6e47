/*
 * Binds inbox entries to rows that show sender name, subject and formatted time, recycling row
 * views through a holder; setData swaps the backing list and redraws.
 */
package com.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mail.model.InboxVO;
import com.resources.erp.R;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Date;

public class MessagingInboxAdapter extends BaseAdapter
{

	private Context _context;
	private ArrayList<InboxVO> _inboxVOs;

	public MessagingInboxAdapter(Context context, ArrayList<InboxVO> inboxVOs)
	{
		this._context = context;
		this._inboxVOs = inboxVOs;
	}

	@Override
	public int getCount()
	{
		return _inboxVOs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		InboxVO inboxVO = _inboxVOs.get(position);
		Holder holder;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.msg_inbox_item_layout, null);
			convertView.setTag(holder);
			holder._msgFromName = (TextView) convertView.findViewById(R.id.msg_from);
			holder._subject = (TextView) convertView.findViewById(R.id.msg_subject);
			holder._timeDate = (TextView) convertView.findViewById(R.id.time_date);
		}
		else
			holder = (Holder) convertView.getTag();

		if (inboxVO != null)
		{
			holder._msgFromName.setText(inboxVO.getName());
			holder._subject.setText(inboxVO.getSubject());
			// getTime() is taken by java.util.Date as milliseconds since the epoch, and ERPUtil
			// then formats it for display.
			holder._timeDate.setText(ERPUtil.changeDateFormatWithSpaces(new Date(inboxVO.getTime())));
		}
		return convertView;
	}

	/**
	 * Stores the given list itself, not a copy, and notifies the list so visible rows rebind.
	 */
	public void setData(ArrayList<InboxVO> inboxVOs)
	{
		_inboxVOs = inboxVOs;
		notifyDataSetChanged();
	}

	static class Holder
	{
		private TextView _msgFromName,  _subject, _timeDate;

	}


}
