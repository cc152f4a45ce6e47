/*
 * Binds staff members to check box rows and keeps a selection list in step with the ticks. getView
 * ticks a row when the selection list contains its member, and each row's click listener adds or
 * removes that member. The public _selectedStaffListVOs is the shared state the caller reads
 * afterwards. StaffListVO equality goes by id, so a member chosen earlier matches its freshly
 * listed copy.
 */
package com.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mail.model.StaffListVO;
import com.resources.erp.R;

import java.util.ArrayList;

/** The staff of a department, each with a check box; the ticked ones are the recipients. */
public class StaffListAdapter extends BaseAdapter {
    private Context _context;
    private ArrayList<StaffListVO> _staffListVOs;
    /**
     * When the caller passes a list, this is that same list object, so the caller sees every
     * change made here.
     */
    public ArrayList<StaffListVO> _selectedStaffListVOS;

    /**
     * alreadySelected may be null; the selection then starts empty.
     */
    public StaffListAdapter(Context context, ArrayList<StaffListVO> staffListVOs, ArrayList<StaffListVO> alreadySelected) {
        _context = context;
        _staffListVOs = staffListVOs;
        _selectedStaffListVOS = alreadySelected;
        if (_selectedStaffListVOS == null)
            _selectedStaffListVOS = new ArrayList<StaffListVO>();
    }

    @Override
    public int getCount() {
        // A null staff list shows as an empty list instead of failing.
        return _staffListVOs == null ? 0 : _staffListVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return _staffListVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StaffListVO staffListVO = _staffListVOs.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(_context).inflate(R.layout.staff_list_item_layout, null);
            holder.staffName = (CheckBox) convertView.findViewById(R.id.staff_list_checkbox);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        holder.staffName.setText(staffListVO.getName());
        // Set on every bind, because a recycled row still holds the tick of the member it showed
        // before.
        holder.staffName.setChecked(_selectedStaffListVOS.contains(staffListVO));

        final Holder finalHolder = holder;
        // Replaced on every bind, so a recycled check box acts on the member it now shows.
        holder.staffName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.staffName.isChecked()) {
                    // The contains check keeps a member from being added twice.
                    if (!_selectedStaffListVOS.contains(staffListVO))
                        _selectedStaffListVOS.add(staffListVO);
                } else
                    _selectedStaffListVOS.remove(staffListVO);
            }
        });
        return convertView;
    }

    static class Holder {
        private CheckBox staffName;
    }
}
