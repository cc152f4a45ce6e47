/*
 * Shows one home-screen tile in a RecyclerView for each string in the item array. Each tile draws
 * an icon glyph as text in ERPModel.typeface, looked up in ERPModel.iconCode by the item's display
 * name, and shows that name as its label. Tapping a tile's card reports its position to the
 * listener passed to the constructor.
 */
package com.veltevik.attendance.homescreenattendance;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.utils.ERPModel;

public class AttendanceHomeScreenAdapter extends RecyclerView.Adapter<AttendanceHomeScreenAdapter.MyViewHolder> {


    Context _context;
    String[] itemName;
    LayoutInflater layoutinflater;
    private RecyclerViewClickListener mRecyclerViewClickListener;

    public AttendanceHomeScreenAdapter(Context context, String[] item, RecyclerViewClickListener recyclerViewClickListener) {
        _context = context;
        itemName = item;
        mRecyclerViewClickListener = recyclerViewClickListener;
        // from is static, so calling it through the field before the field is assigned still
        // returns the context's inflater.
        layoutinflater = layoutinflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = layoutinflater.inflate(R.layout.staffattendancehome_item, parent, false);
        MyViewHolder viewholder = new MyViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.imageView.setTypeface(ERPModel.typeface);
        holder.imageView.setTextSize(35);
        String str = itemName[position];
        // Underscores become spaces before both the icon lookup and the label, so "My_Attendance"
        // is looked up and shown as "My Attendance".
        if (str.contains("_")) {
            str = str.replace("_", " ");
        }
        holder.imageView.setText(ERPModel.iconCode.get(str));
        holder.textView.setText(str);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and with none, taps do nothing; the position passed is
                // the one captured when the tile was bound.
                if (mRecyclerViewClickListener != null)
                    mRecyclerViewClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemName.length;
    }

    /**
     * Finds the card, the icon text view and the label once per inflated tile, so binding only
     * sets text and the listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView imageView;
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.parent);
            imageView = (TextView) itemView.findViewById(R.id.my_attendnce_image);
            textView = (TextView) itemView.findViewById(R.id.label_text);
        }
    }
}
