/*
 * Binds sent messages to rows that show recipient name, subject and formatted time, with the same
 * holder-based view recycling as the inbox list; setData swaps the list and redraws.
 */
package com.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mail.model.SentVO;
import com.resources.erp.R;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Date;

public class MessagingSentAdapter  extends BaseAdapter
{

	private Context _context;
	private ArrayList<SentVO> _sentVOs;

	public MessagingSentAdapter(Context context, ArrayList<SentVO> sentVOs)
	{
		this._context = context;
		this._sentVOs = sentVOs;
	}

	@Override
	public int getCount()
	{
		return _sentVOs.size();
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
		SentVO sentVO = _sentVOs.get(position);
		Holder holder;
		// Inflation and view lookup happen only for a new row; recycled rows reuse the holder from
		// their tag.
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.msg_sent_item_layout, null);
			convertView.setTag(holder);
			holder._msgToName = (TextView) convertView.findViewById(R.id.msg_to);
			holder._subject = (TextView) convertView.findViewById(R.id.msg_subject);
			holder._timeDate = (TextView) convertView.findViewById(R.id.time_date);
		}
		else
			holder = (Holder) convertView.getTag();

		if (sentVO != null)
		{
			holder._msgToName.setText(sentVO.getName());
			holder._subject.setText(sentVO.getSubject());
			// The stored time is passed to java.util.Date as epoch milliseconds before ERPUtil
			// formats it.
			holder._timeDate.setText(ERPUtil.changeDateFormatWithSpaces(new Date(sentVO.getTime())));
		}
		return convertView;
	}

	/**
	 * Keeps the passed list itself rather than a copy and triggers a rebind of the visible rows.
	 */
	public void setData(ArrayList<SentVO> sentVOs)
	{
		_sentVOs = sentVOs;
		notifyDataSetChanged();
	}

	static class Holder
	{
		private TextView _msgToName,  _subject, _timeDate;

	}
}
