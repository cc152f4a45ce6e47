/*
 * Works out once, in the constructor, how many blank cells come before the 1st and how many days
 * the month has. getCount is their sum, and getItem maps a grid position to a day number or null.
 * getView writes that number and paints the cell from dateColorMap, keyed by day of month.
 */
package com.ralmetro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.resources.erp.R;

import java.util.Calendar;
import java.util.Map;

/*
 * Day cells of one month for a 7 column grid (Sun to Sat): blank cells before the first day,
 * then each day, coloured by the colour name of its attendance mark */
public class CalendarCellAdapter extends BaseAdapter {

    Context context;
    int textViewId;
    int leadingDays, daysInMonth;
    Map<Integer, String> dateColorMap;

    public CalendarCellAdapter(Context context, int textViewId, int month, int year, Map<Integer, String> dateColorMap) {
        this.context = context;
        this.textViewId = textViewId;
        this.dateColorMap = dateColorMap;
        Calendar calendar = Calendar.getInstance();
        // Cleared so no time of day is left over; month is Calendar's zero-based month, so 0 is
        // January.
        calendar.clear();
        calendar.set(year, month, 1);
        // If the 1st falls on a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, giving 3 blank cells.
        leadingDays = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        return leadingDays + daysInMonth;
    }

    /**
     * With 3 blank cells, positions 0 to 2 give null, position 3 gives day 1 and position 10 gives
     * day 8.
     */
    @Override
    public Object getItem(int position) {
        return position < leadingDays ? null : position - leadingDays + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.calendar_day_gridcell, parent, false);
        }
        TextView dayText = (TextView) cell.findViewById(textViewId);
        Integer day = (Integer) getItem(position);
        dayText.setText(day == null ? "" : String.valueOf(day));
        String color = day == null || dateColorMap == null ? null : dateColorMap.get(day);
        // Text and background are set on every call, so a recycled cell never keeps an old day or
        // colour; blanks and days without an entry stay transparent.
        dayText.setBackgroundColor(getColor(color));
        return cell;
    }

    private int getColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        // Names match in any letter case; VIOLET gives magenta, ORANGE a parsed hex colour, and
        // any other name white.
        switch (color.toUpperCase()) {
            case "GREEN":
                return Color.GREEN;
            case "BLUE":
                return Color.BLUE;
            case "RED":
                return Color.RED;
            case "VIOLET":
                return Color.MAGENTA;
            case "ORANGE":
                return Color.parseColor("#FFA500");
            case "YELLOW":
                return Color.YELLOW;
            default:
                return Color.WHITE;
        }
    }
}
