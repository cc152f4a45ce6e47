/*
 * Feeds a list view with rows of currently issued books, mixing section headers and detailed item
 * rows in one list. Each element of the shared list reports a layout type through
 * CurrentIssuedItemVO.layoutType. getView inflates the matching layout, keeps its text views in a
 * Holder stored as the view's tag, and fills them by casting the element to the header or the
 * detail class. setData swaps in a new list and asks the view to redraw.
 */
package com.library.Issue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.modal.CurrentIssueHeaderVO;
import com.library.modal.CurrentIssuedTypeDetailedVO;
import com.resources.erp.R;
import com.utils.ERPUtil;

import java.util.Date;
import java.util.List;

public class CurrentIssuedAdapter extends BaseAdapter {
    private Context _context;
    private List<CurrentIssuedItemVO> itemVOs;


    public CurrentIssuedAdapter(Context context, List<CurrentIssuedItemVO> currentIssues) {
        this._context = context;
        this.itemVOs = currentIssues;
    }

    @Override
    public int getItemViewType(int position) {
        return itemVOs.get(position).layoutType();
    }

    /**
     * The list view expects view types from zero up to this count minus one. The types used here,
     * 1 and 2, both fall below 3.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return itemVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        // A recycled view is only handed back for a row of the same view type, so its cached
        // Holder already holds the fields that this row's type needs.
        if (convertView == null) {
            mHolder = new Holder();
            int type = getItemViewType(position);
            convertView = getInflatedLayoutForType(type);
            if (type == 2) {
                mHolder.bookName = convertView.findViewById(R.id.current_issue_name);
                mHolder.toDate = convertView.findViewById(R.id.due_date);
                mHolder.fromDate = convertView.findViewById(R.id.issued_from_date);
                mHolder.accNo = convertView.findViewById(R.id.current_acc_no);
                mHolder.description = convertView.findViewById(R.id.description);
            } else {
                mHolder.header = convertView.findViewById(R.id.current_issue_header);
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // Binding checks the type again. A type 1 element must be a CurrentIssueHeaderVO, and
        // every other type is cast to CurrentIssuedTypeDetailedVO, so an element whose class does
        // not match its layoutType throws a ClassCastException here.
        if (itemVOs.get(position).layoutType() == 1) {
            CurrentIssueHeaderVO headerItem = (CurrentIssueHeaderVO) itemVOs.get(position);
            mHolder.header.setText(headerItem.getTitle());
        } else {
            CurrentIssuedTypeDetailedVO currentItem = (CurrentIssuedTypeDetailedVO) itemVOs.get(position);
            mHolder.bookName.setText(currentItem.getTitle());
            mHolder.accNo.setText(currentItem.getAccessionNo());
            mHolder.toDate.setText(ERPUtil.changeDateFormat(new Date(currentItem.getReturnDueDate())));
            mHolder.fromDate.setText(ERPUtil.changeDateFormat(new Date(currentItem.getIssueDate())));
        }
        return convertView;
    }

    /**
     * The new list reference replaces the old one. notifyDataSetChanged then makes the list view
     * call getCount and getView again.
     */
    public void setData(List<CurrentIssuedItemVO> _itemVOs) {
        this.itemVOs = _itemVOs;
        notifyDataSetChanged();
    }

    /**
     * Only types 1 and 2 have a layout; any other type returns null.
     */
    private View getInflatedLayoutForType(int type) {
        View view = null;
        if (type == 1) {
            view = LayoutInflater.from(_context).inflate(R.layout.current_issue_header, null);
        } else if (type == 2) {
            view = LayoutInflater.from(_context).inflate(R.layout.current_issue_item, null);
        }
        return view;
    }


    static class Holder {
        private TextView header;
        private TextView accNo;
        private TextView description;
        private TextView fromDate;
        private TextView toDate;
        private TextView bookName;
    }

}
