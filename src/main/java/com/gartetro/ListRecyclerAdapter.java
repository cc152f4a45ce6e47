/*
 * Builds a timetable grid with one row for each period in ERPModel.selectedKid's timetable. Each
 * bind refills the shared periods list with a header cell (period name and start and end times),
 * then one cell per working day. A day cell holds the subject taught that day, a merged cell when
 * two subjects share the day, or a "Free" filler. The finished row goes to a horizontal
 * CustomRecyclerAdapter. Periods with no entries show either the recess layout or a row of free
 * cells. Binding reads ERPModel.weekDays, ERPModel.width and the fields start, end and position,
 * which are set earlier in the same bind.
 */
package com.gartetro;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.resources.erp.R;
import com.resources.erp.util.ApplicationGlobal;
import com.gartetro.model.TimeTable;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.CustomViewHolder> {

    /**
     * Entries for the period being bound, looked up by period id in the timetable map; null when
     * that period has none.
     */
    ArrayList<TimeTable> periodsArray = new ArrayList<>();
    /**
     * The row under construction: the header at index 0, then one cell per working day.
     */
    ArrayList<TimeTable> periods = new ArrayList<>();
    /**
     * Day codes in column order; weekDay[count] must exist for every working-day index.
     */
    String weekDay[];
    boolean isweekDay = false;
    int position = 0;
    /**
     * Turns the day codes held as strings in weekDay into full day names; a code not in the map
     * gives null.
     */
    Map<String, String> weekDaysMap = new HashMap<>();
    RecyclerViewClickListener recyclerViewClickListener;
    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat outputformat = new SimpleDateFormat("hh:mm:ss aa");
    Date date = null;
    /**
     * Raw start and end times of the current period, read again by freePreiods.
     */
    String start = null, end = null;
    int positionVar;

    public ListRecyclerAdapter(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
        weekDaysMap.put("775", "Monday");
        weekDaysMap.put("776", "Tuesday");
        weekDaysMap.put("777", "Wednesday");
        weekDaysMap.put("778", "Thursday");
        weekDaysMap.put("779", "Friday");
        weekDaysMap.put("780", "Saturday");
        weekDaysMap.put("781", "Sunday");

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_layout, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // Stored so that freePreiods can read the current period's name.
        this.position = position;

        periods.clear();
        // Index of the next working day to fill, shared by every entry in periodsArray.
        int count = 0;
        weekDay = ERPModel.weekDays;
        TimeTable addperiods = new TimeTable();
        if (ERPModel.selectedKid != null && ERPModel.selectedKid.getTimeTableInfo() != null) {
            if (ERPModel.selectedKid.getTimeTableInfo().getPeriods() != null && ERPModel.selectedKid.getTimeTableInfo().getPeriods().size() > 0) {
                start = ERPModel.selectedKid.getTimeTableInfo().getPeriods().get(position).getStartTime();
                end = ERPModel.selectedKid.getTimeTableInfo().getPeriods().get(position).getEndTime();
            }
            // When the map has no list for this period id, periodsArray is null and the row is
            // built by the else branch below.
            periodsArray = ERPModel.selectedKid.getTimeTableInfo().getTimeTableMap().get("" + ERPModel.selectedKid.getTimeTableInfo().getPeriods().get(position).getId());
            // For example "Period 2" from "09:45:00" to "10:30:00" gives "PERIOD 2\n09:45\n10:30";
            // the ":" makes the child adapter style it as a time header.
            addperiods.setName(ERPModel.selectedKid.getTimeTableInfo().getPeriods().get(position).getName().toUpperCase() + "\n" + getSubString(start, 0, 5) + "\n" + getSubString(end, 0, 5));
        }
        periods.add(addperiods);
        if (periodsArray != null) {
            // Entries are expected in day order. With days Mon–Fri and entries for Mon and Wed:
            // Mon matches (count 1); Wed adds a Free Tue and then matches (count 3); freePreiods
            // then adds Thu and Fri.
            for (TimeTable tableInfo : periodsArray) {
                // count carries over between entries, so each working day is filled only once
                for (; count < ERPModel.selectedKid.getTimeTableInfo().getWorkingDayMap().size(); count++) {

                    // Holds only when the last cell added has the same weekday as this entry, i.e.
                    // a second subject for an already filled day.
                    if (periods.size() > 1 && String.valueOf(periods.get(periods.size() - 1).getWeekDay()).equals(String.valueOf(tableInfo.getWeekDay()))) {
                        // Two subjects on the same day in this period: merge them into one cell
                        // the merged cell is a copy, so that the first subject keeps its own name for the next bind
                        TimeTable tableInfoObject = new ObjectMapper().convertValue(periods.get(periods.size() - 1), TimeTable.class);
                        if (String.valueOf(tableInfoObject.getWeekDay()).equals(String.valueOf(tableInfo.getWeekDay()))) {
                            tableInfoObject.setWeekDayName(tableInfoObject.getWeekDayName());
                            // For example "Mathematics" and "Physics" give the cell name
                            // "Mat/Phy".
                            tableInfoObject.setName(getSubString(tableInfoObject.getSubjectName(), 0, 3) + "/" + getSubString(tableInfo.getSubjectName(), 0, 3));
                            tableInfoObject.setStartTime(tableInfoObject.getStartTime());
                            tableInfoObject.setEndTime(tableInfoObject.getEndTime());
                            // Each teacher's name is held to 15 characters so that the joined name
                            // stays short.
                            String staffName = getNameOfTeacher(tableInfoObject, 15) + "/" + getNameOfTeacher(tableInfo, 15);
                            tableInfoObject.setStaffName(staffName);
                            String name1 = tableInfoObject.getSubjectName();
                            String name2 = tableInfo.getSubjectName();
                            // Keeps only the first word, e.g. "Social Science" and "Hindi" become
                            // "Social/Hindi".
                            if (name1.contains(" ")) {
                                name1 = getSubString(name1, 0, name1.indexOf(" "));
                            }
                            if (name2.contains(" ")) {
                                name2 = getSubString(name2, 0, name2.indexOf(" "));
                            }
                            tableInfoObject.setSubjectName(name1 + "/" + name2);
                            // Replaces the earlier cell for that day, so the row still has one
                            // cell per day.
                            periods.remove(periods.size() - 1);
                            periods.add(tableInfoObject);
                        }
                        // Leaves count alone, since that day was already counted when its first
                        // subject was added.
                        break;
                    } else {
                        if (String.valueOf(tableInfo.getWeekDay()).equals(weekDay[count])) {
                            tableInfo.setWeekDayName(weekDaysMap.get(weekDay[count]));
                            // The entry comes from the shared timetable map and is changed in
                            // place. Cutting to three characters gives the same result on a second
                            // bind: "Chemistry" becomes "Che\n(Lab)" with the subject name
                            // "Che(Lab)", and rebinding yields the same values.
                            if (tableInfo.getSubjectType() == 2) {
                                tableInfo.setName(getSubString(tableInfo.getSubjectName(), 0, 3) + "\n" + "(Lab)");
                                tableInfo.setSubjectName(getSubString(tableInfo.getSubjectName(), 0, 3) + "(Lab)");
                            } else {
                                tableInfo.setName(getSubString(tableInfo.getSubjectName(), 0, 3));
                            }
                            tableInfo.setEndTime(getSubString(end, 0, 5));
                            tableInfo.setStartTime(getSubString(start, 0, 5));
                            String staffName = getNameOfTeacher(tableInfo, 30);
                            tableInfo.setStaffName(staffName);
                            periods.add(tableInfo);
                            // Needed because break skips the loop's own increment.
                            count++;
                            break;

                        }
                    }

                    // Reached only when this entry is not for the day at count, so that day gets a
                    // Free cell and the loop moves on to the next day.
                    TimeTable addfreeperiods = new TimeTable();
                    addfreeperiods.setName("Free");
                    addfreeperiods.setSubjectName("Free Period");
                    addfreeperiods.setEndTime(getSubString(end, 0, 5));
                    addfreeperiods.setStartTime(getSubString(start, 0, 5));
                    addfreeperiods.setPeriodName(tableInfo.getPeriodName());
                    addfreeperiods.setFirstName(null);
                    addfreeperiods.setWeekDayName(weekDaysMap.get(weekDay[count]));
                    periods.add(addfreeperiods);
                }
            }
            // periods.size() - 1 leaves out the header, so any days after the last entry are
            // filled with Free cells.
            if (periods.size() - 1 < ERPModel.selectedKid.getTimeTableInfo().getWorkingDayMap().size()) {
                TimeTable tableInfo = periods.size() > 1 ? periods.get(1) : new TimeTable();
                freePreiods(tableInfo);
            }
            holder.recessLayout.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Only a period named exactly "Recess" shows the recess layout; its cell list is still
            // filled, but the list is hidden.
            if (ERPModel.selectedKid.getTimeTableInfo().getPeriods().get(position).getName().equals("Recess")) {
                TimeTable tableInfo = new TimeTable();
                freePreiods(tableInfo);
                holder.recessLayout.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.GONE);
                // Shows the trimmed times, e.g. "10:30\n10:45".
                holder.recessTxtTime.setText(getSubString(start, 0, 5) + "\n" + getSubString(end, 0, 5));
                holder.recessTxtTime.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.white));
                holder.recessTxtTime.setBackgroundColor(ApplicationGlobal.getContext().getResources().getColor(R.color.colorPrimary));
                holder.recessTxt.setTextColor(ApplicationGlobal.getContext().getResources().getColor(R.color.recessTxtColor));
            } else {
                TimeTable tableInfo = new TimeTable();
                freePreiods(tableInfo);
                holder.recessLayout.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.VISIBLE);
            }

        }

        // each row keeps its own cells: the next bind clears periods
        CustomRecyclerAdapter adapter = new CustomRecyclerAdapter(new ArrayList<>(periods), recyclerViewClickListener);
        holder.recyclerView.setAdapter(adapter);

    }

    /**
     * Adds Free cells from index periods.size() - 1 up to the working-day count, so that the row
     * ends with the header plus one cell per day. Both callers pass a non-null TimeTable, so each
     * cell takes this period's start and end times. It must run after onBindViewHolder has set
     * position.
     */
    void freePreiods(TimeTable tableInfo) {
        for (int count = periods.size() - 1; count < ERPModel.selectedKid.getTimeTableInfo().getWorkingDayMap().size(); count++) {
            TimeTable addfreeperiods = new TimeTable();
            addfreeperiods.setName("Free");
            addfreeperiods.setSubjectName("Free Period");
            addfreeperiods.setFirstName(null);
            addfreeperiods.setWeekDayName(weekDaysMap.get(weekDay[count]));
            if (tableInfo != null) {
                addfreeperiods.setEndTime(getSubString(end, 0, 5));
                addfreeperiods.setStartTime(getSubString(start, 0, 5));
            } else {
                addfreeperiods.setEndTime(tableInfo.getEndTime());
                addfreeperiods.setStartTime(tableInfo.getStartTime());
            }
            addfreeperiods.setPeriodName(ERPModel.selectedKid.getTimeTableInfo().getPeriods().get(position).getName());
            periods.add(addfreeperiods);
        }
    }

    /**
     * Returns str.substring(beg, end) when str is at least end - beg long; otherwise it returns
     * str unchanged, and null for null. For example "09:00:00" gives "09:00", and "Art" with end 5
     * stays "Art".
     */
    private String getSubString(String str, int beg, int end) {
        int size = end - beg;
        if (str != null && size <= str.length() && size <= str.length())
            return str.substring(beg, end);
        else
            return str;
    }

    @Override
    public int getItemCount() {
        // One row per period, so the period list must not be null.
        return ERPModel.selectedKid.getTimeTableInfo().getPeriods().size();
    }

    /**
     * Sets up each row's horizontal list and sizes its recess views from ERPModel.width.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        LinearLayout recessLayout;
        TextView recessTxt, recessTxtTime;
        View recessBorderBottom;

        public CustomViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.itemview_id);
            recessLayout = (LinearLayout) itemView.findViewById(R.id.recessLayout);
            recessTxt = (TextView) itemView.findViewById(R.id.recessTxt);
            recessTxtTime = (TextView) itemView.findViewById(R.id.recessTime);
            recessBorderBottom = itemView.findViewById(R.id.recess_border_bottom);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);

            // ERPModel.width is cast to int before multiplying, so the recess label spans exactly
            // the day columns: 120.7 with 5 days gives 600 pixels.
            LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams((int) ERPModel.width * ERPModel.selectedKid.getTimeTableInfo().getWorkingDayMap().size(), LinearLayout.LayoutParams.MATCH_PARENT);
            recessTxt.setLayoutParams(paramsTxt);

            LinearLayout.LayoutParams paramsTime = new LinearLayout.LayoutParams((int) ERPModel.width, LinearLayout.LayoutParams.MATCH_PARENT);

            recessTxtTime.setLayoutParams(paramsTime);

            LinearLayout.LayoutParams paramsBorder = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemView.getResources().getDimensionPixelSize(R.dimen.margin_1));
            paramsBorder.gravity = Gravity.RIGHT;
            recessBorderBottom.setLayoutParams(paramsBorder);

        }

    }

    /**
     * Builds "first middle last". If that is longer than trim, the first name alone is used,
     * shortened by ERPUtil.trimLongName when it too is longer than trim. A null or empty first
     * name gives "".
     */
    public String getNameOfTeacher(TimeTable timeTable, int trim) {
        String name = "";
        if (timeTable.getFirstName() != null && !timeTable.getFirstName().equals("")) {

            name = timeTable.getFirstName() + " " + timeTable.getMiddleName() + " " + timeTable.getLastName();
            if (name.length() > trim) {
                if (timeTable.getFirstName().length() > trim)
                    name = ERPUtil.trimLongName(timeTable.getFirstName(), trim);
                else
                    name = timeTable.getFirstName();
            }
        }
        return name;

    }
}
