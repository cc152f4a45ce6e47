/*
 * Lists the entries of a TreeMap of label to amount as rows with a coloured bar. The constructor
 * copies the keys into a list in the map's ascending key order, so a position indexes both the
 * label and, through it, the map value. getView reuses rows through a Holder and picks the text
 * format by the defaulter flag.
 */
package com.rallatro.fee;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.TreeMap;

public class DynamicAdapter extends BaseAdapter {
    private Context _context;
    private TreeMap<String, Double> _treeMap;
    private boolean _isDefaulter;
    /**
     * Keys in ascending order, matching TreeMap iteration, so position 0 is the smallest key.
     */
    private ArrayList<String> _keySet;

    public DynamicAdapter(Context context, TreeMap<String, Double> treeMap, boolean isDefaulter) {
        _context = context;
        _treeMap = treeMap;
        _isDefaulter = isDefaulter;
        if (treeMap != null)
            _keySet = new ArrayList<>(treeMap.keySet());
        else {
            // A null map becomes an empty one, so getCount returns 0 and the list shows no rows
            // instead of throwing.
            _keySet = new ArrayList<>();
            _treeMap = new TreeMap<>();
        }
    }

    @Override
    public int getCount() {
        return _treeMap.size();
    }

    @Override
    public Object getItem(int position) {
        return _keySet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // First use of a row: inflate it and cache its three child views in a Holder stored as the
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.dynamic_list_item, null);

            holder._statusValue = (TextView) convertView.findViewById(R.id.status_value);
            holder._statusText = (TextView) convertView.findViewById(R.id.status_text);
            holder._statusLine = (RoundCornerProgressBar) convertView.findViewById(R.id.status_line);

            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }

        holder._statusValue.setText(_keySet.get(position));
        // Defaulter mode shows the value as a rupee amount with comma grouping; otherwise it is
        // shown as a whole number truncated by intValue, so 12.9 shows as 12.
        if(_isDefaulter)
            holder._statusText.setText(ERPModel.rupeeSymbol + " " + ERPUtil.getCommaSeparated(_treeMap.get(_keySet.get(position))));
        else
            holder._statusText.setText(String.valueOf(_treeMap.get(_keySet.get(position)).intValue()));
        // The bar colour comes from the shared colour-name array at the same position; names other
        // than the five below leave the bar colour unchanged.
        String color = ERPModel.colorCodes[position];
        if(color.equals("yellow")) {
            holder._statusLine.setProgressColor(Color.parseColor("#fad316"));
        }
        else if(color.equals("orange")){
            holder._statusLine.setProgressColor(Color.parseColor("#ffa500"));
        }
        else if(color.equals("brick")){
            holder._statusLine.setProgressColor(Color.parseColor("#ff7223"));
        }
        else if(color.equals("blue")){
            holder._statusLine.setProgressColor(Color.parseColor("#1890dc"));
        }
        else if(color.equals("cyan")){
            holder._statusLine.setProgressColor(Color.parseColor("#1fbed4"));
        }
        // Max and progress are both 100, so the bar is always drawn full and acts as a solid
        // coloured stripe.
        holder._statusLine.setMax(100);
        holder._statusLine.setProgress(100);
        holder._statusLine.setVisibility(View.VISIBLE);
        return convertView;
    }

    static class Holder {
        private TextView _statusValue;
        private TextView _statusText;
        private RoundCornerProgressBar _statusLine;

    }
}
