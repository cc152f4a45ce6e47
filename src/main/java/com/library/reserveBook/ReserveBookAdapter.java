/*
 * Backs a ListView of search results, recycling row views through a Holder kept in each view's
 * tag, so the three TextViews are looked up only once per inflated row.
 */
package com.library.reserveBook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.modal.ReserveBookVO;
import com.resources.erp.R;

import java.util.ArrayList;

/**
 * The books a catalogue search found: title, author and accession number
 */
public class ReserveBookAdapter extends BaseAdapter {

	/**
	 * Starts empty so the list can render before the first refreshData.
	 */
	private ArrayList<ReserveBookVO> bookList = new ArrayList<>();

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public Object getItem(int i) {
		return bookList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids change whenever the list is replaced.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reserve_book_item, null);
			holder.bookName = (TextView) view.findViewById(R.id.reserve_book_name);
			holder.author = (TextView) view.findViewById(R.id.reserve_book_author);
			holder.accNo = (TextView) view.findViewById(R.id.reserve_book_acc_no);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ReserveBookVO book = bookList.get(i);
		holder.bookName.setText(book.getTitle());
		holder.author.setText(book.getAuthor());
		holder.accNo.setText(book.getAccNo());
		return view;
	}

	public void refreshData(ArrayList<ReserveBookVO> list) {
		// null becomes an empty list; otherwise the given list itself is kept, not copied, and the
		// ListView redraws.
		bookList = list != null ? list : new ArrayList<ReserveBookVO>();
		notifyDataSetChanged();
	}

	static class Holder {
		private TextView bookName;
		private TextView author;
		private TextView accNo;
	}
}
