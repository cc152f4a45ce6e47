/*
 * Shows one message thread as a list, each row with sender and subject, and the full body plus
 * reply buttons only for rows whose index was passed to setPositions. Tapping reply or reply-all
 * builds a ReplyFragment whose arguments carry the thread id, the reply type and two detail ids
 * scanned from the whole list, and hands it to the owning MailDetailFragment to display. Reply
 * buttons also depend on the duration values held in ERPModel.
 */
package com.mail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mail.model.MessageDetailVO;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.ArrayList;

public class MessageDetailAdapter  extends BaseAdapter
{
	private Context _context;
	private ArrayList<MessageDetailVO> _messageDetailVOs;
	/**
	 * Indexes of expanded rows; owned by this adapter and refilled only through setPositions.
	 */
	private ArrayList<Integer> _positions;
	private long _id;
	MailDetailFragment fragment;


	public MessageDetailAdapter(Context context, ArrayList<MessageDetailVO> messageDetailVOs,long id,MailDetailFragment mailDetailFragment)
	{
		this._context = context;
		this._messageDetailVOs = messageDetailVOs;
		this._id = id;
		_positions = new ArrayList<Integer>();
		fragment=mailDetailFragment;
	}

	@Override
	public int getCount()
	{
		return _messageDetailVOs.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final MessageDetailVO messageDetailVO = _messageDetailVOs.get(position);
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.msg_detail_item_layout, null);
			convertView.setTag(holder);
			holder._msgFromToValue = (TextView) convertView.findViewById(R.id.from_to_value);
			holder._subject = (TextView) convertView.findViewById(R.id.subject_value);
			holder._mail = (TextView) convertView.findViewById(R.id.mail_value);
			holder._reply = (ImageView) convertView.findViewById(R.id.reply);
			holder._replyAll = (ImageView) convertView.findViewById(R.id.reply_all);
		}
		else
			holder = (Holder) convertView.getTag();
		// Expanded rows show the whole subject and the body; collapsed rows get one subject line
		// and hide the body and both reply buttons. With no expanded indexes every row is
		// collapsed.
		if(_positions.size() > 0 && _positions != null) {
			if (_positions.contains(position)) {
				holder._subject.setMaxLines(Integer.MAX_VALUE);
				holder._mail.setVisibility(View.VISIBLE);
				// Reply buttons are hidden when a selected duration exists and differs from the
				// current one.
				if(ERPModel.duration_selected != null && !ERPModel.current_duration.equals(ERPModel.duration_selected))
				{
					holder._reply.setVisibility(View.GONE);
					holder._replyAll.setVisibility(View.GONE);

				}else {
					holder._reply.setVisibility(View.VISIBLE);
					holder._replyAll.setVisibility(View.VISIBLE);
				}
			} else {
				holder._subject.setMaxLines(1);
				holder._mail.setVisibility(View.GONE);
				holder._reply.setVisibility(View.GONE);
				holder._replyAll.setVisibility(View.GONE);
			}
		}
		else if (_positions.size() == 0)
		{
			holder._subject.setMaxLines(1);
			holder._mail.setVisibility(View.GONE);
			holder._reply.setVisibility(View.GONE);
			holder._replyAll.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind because rows are recycled; they ignore position,
		// since the reply covers the whole thread.
		holder._reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReplyFragment("Direct");
			}
		});

		holder._replyAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReplyFragment("all");
			}
		});

		if (messageDetailVO != null)
		{
			holder._msgFromToValue.setText(messageDetailVO.getFrom());
			holder._subject.setText(messageDetailVO.getSubject());
			// Html.fromHtml(...).toString() drops the markup, so the body shows as plain text.
			holder._mail.setText(Html.fromHtml(messageDetailVO.getMessage()).toString());
		}
		return convertView;
	}


	public void showReplyFragment(String replyType)
	{
		ReplyFragment replyFragment = new ReplyFragment();
		Bundle bundle = new Bundle();
		// These keys must match the ones read in ReplyFragment.getBundleArguments.
		bundle.putLong("id",_id);
		bundle.putString("rplyType",replyType);
		putDetailIDs(bundle);
		replyFragment.setArguments(bundle);
		fragment.showReplyFragment(replyFragment);
	}

	/**
	 * Each id comes from the last item of its kind and stays 0 if there is none. Example: items 5
	 * (reply-all), 7 (not reply-all) and 9 (reply-all) give lastMailDetailId 9 and
	 * rplyMailDetailId 7.
	 */
	private void putDetailIDs(Bundle bundle) {
		long lastDetailID = 0, replyDetailsID = 0;
		for (MessageDetailVO detailVO : _messageDetailVOs) {
			if (detailVO.isRplyAll())
				lastDetailID = detailVO.getId();
			else replyDetailsID = detailVO.getId();
		}

		bundle.putLong("lastMailDetailId", lastDetailID);
		bundle.putLong("rplyMailDetailId", replyDetailsID);
	}

	/**
	 * Replaces the list reference; expanded indexes are kept and still apply by position to the
	 * new list.
	 */
	public void setData(ArrayList<MessageDetailVO> messageDetailVOs)
	{
		_messageDetailVOs = messageDetailVOs;
		notifyDataSetChanged();
	}

	static class Holder
	{
		private TextView _subject,_mail;
		private ImageView _reply, _replyAll;
		private TextView _msgFromToValue;
	}

	/**
	 * Copies the indexes into the adapter's own list, so later changes to the caller's list have
	 * no effect until this is called again.
	 */
	public void setPositions(ArrayList<Integer> _positions) {
		this._positions.clear();
		this._positions.addAll(_positions);
		notifyDataSetChanged();
	}
}
