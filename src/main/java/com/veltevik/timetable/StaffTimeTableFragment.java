/*
 * Shows a staff member's weekly timetable as a grid: a header row of working days, a left column
 * of hour labels, and one column per day holding 60 dp hour cells with period cells laid over
 * them. The timetable comes from the cached staff model when present, otherwise from a server
 * request whose response is parsed into StaffTimeTableInfo and cached. Rendering has a fixed
 * order: setInfo builds the day header list and column width, createLayout builds the columns and
 * hour grid, then formTimeTableLayout places each period by start time and duration. Tapping a
 * period cell looks up its Period by view id and opens a full-screen detail dialog.
 */
package com.veltevik.timetable;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.BaseFragment;
import com.helper.ServerRequestTask;
import com.interfaces.ServerRequestListener;
import com.resources.erp.R;
import com.veltevik.timetable.adapter.StaffCustomRecyclerAdapter;
import com.veltevik.timetable.modal.Period;
import com.veltevik.timetable.modal.StaffTimeTableInfo;
import com.utils.ERPModel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffTimeTableFragment extends BaseFragment implements ServerRequestListener, View.OnClickListener {

    /**
     * Static and shared by every instance; index 0 is the "Blank" corner entry and each later
     * entry is a working day, so weekDays[i] belongs to the column whose view id is i + 1.
     */
    public static ArrayList<Period> weekDays;
    int lauoutWidth;
    ProgressBar loadingBar;
    private RecyclerView weekView;
    private LinearLayout mainLayout, errorLayout;
    private StaffCustomRecyclerAdapter customAdapter;
    private LinearLayout loadingLayout;
    private View v;
    private String _timeTableStartTime;
    private StaffTimeTableInfo _timeTableInfo;
    /**
     * Maps each period cell's view id to its Period so onClick can find what was tapped.
     */
    private LinkedHashMap<Integer, Period> resultMap = new LinkedHashMap<>();
    /**
     * Next view id for a period cell; ids start at 30 and rise by one per cell for the life of the
     * fragment.
     */
    private int index = 30;
    private String uri;
    private TextView textError;
    int day = 1;

    public StaffTimeTableFragment() {
    }

    // the module's tab builds its fragment with the tab's title
    public StaffTimeTableFragment(String tabTitle) {
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root is kept in v because later steps look up column and cell views by id through
        // it.
        v = inflater.inflate(R.layout.timetablelayout, container, false);
        weekView = (RecyclerView) v.findViewById(R.id.weeklayout);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initilizeLayouts(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the views found in initilizeLayouts already exist when
        // rendering starts here.
        super.onActivityCreated(savedInstanceState);
        // A timetable already cached on the staff model is drawn at once with no request; its
        // start time must be stored before rendering because margins and hour labels read it.
        if (ERPModel.staff != null && ERPModel.staff.getTimeTableInfo() != null) {
            Log.i("lll", "message" + ERPModel.staff.getTimeTableInfo());
            _timeTableInfo = ERPModel.staff.getTimeTableInfo();
            _timeTableStartTime = _timeTableInfo.getStartTime();
            setInfo(_timeTableInfo);
            createLayout(calculateTime(_timeTableStartTime, _timeTableInfo.getEndTime()));
            formTimeTableLayout(setPeriodsinfo(_timeTableInfo));
        } else if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.staffId != 0) {
            // With no cached timetable, the request path is built from the logged-in branch id and
            // the selected staff id; if either is 0 or missing, nothing is requested and the
            // loading layout stays visible.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() +
                    "/timeTable/staff/" + ERPModel.staffId + "/getTimeTableOfTheWeekForStaff";
            new ServerRequestTask(this, ERPModel.SERVER_URL, uri, null, true, "get").execute();
        }

    }

    @Override
    public void onResponseReceived(String uri, String response) {
        // The response arrives asynchronously, so it is ignored once the fragment is detached or
        // its view is gone.
        if (isAdded() && getView() != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                ObjectMapper objectMapper = new ObjectMapper();
                // A reply with an errorMsg key or a code of "error" shows the error layout;
                // anything else is mapped whole onto StaffTimeTableInfo.
                if (jsonObject.has("errorMsg")) {
                    showErrorLayout("No Details Found");
                } else {
                    if (jsonObject.getString("code").equals("error")) {
                        showErrorLayout("Time table Details found");
                    } else {
                        _timeTableInfo = objectMapper.readValue(response, StaffTimeTableInfo.class);
                        Log.i("lll", "message" + _timeTableInfo);
                        _timeTableStartTime = _timeTableInfo.getStartTime();
                        setInfo(_timeTableInfo);
                        createLayout(calculateTime(_timeTableStartTime, _timeTableInfo.getEndTime()));
                        formTimeTableLayout(setPeriodsinfo(_timeTableInfo));
                        // Caching on the staff model lets later visits take the no-request path in
                        // onActivityCreated.
                        if (ERPModel.staff != null)
                            ERPModel.staff.setTimeTableInfo(_timeTableInfo);
                    }
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the loading layout before showing the message, so the two are never visible together.
     */
    public void showErrorLayout(String error) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        textError.setText(error);

    }

    @Override
    public void onExceptionOccured(String uri, String msg) {
        showErrorLayout(msg);
    }

    /**
     * Loading is shown by the in-layout loadingLayout and its bar, so the listener's dialog
     * callbacks do nothing here.
     */
    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showPaymentLoadingScreen(String msg) {

    }

    @Override
    public void dismissPaymentLoadingScreen(String msg, String response) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the action bar title is restored when returning to this screen.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.timetable_title));
    }

    /**
     * Column views carry ids 1..weekDays.size(); weekMap gives each working-day name the id of its
     * column, weekDays[j] mapping to j + 1 (Monday at position 1 maps to 2), and id 1 stays with
     * the hour-label column.
     */
    private void formTimeTableLayout(LinkedHashMap<String, ArrayList<Period>> timeTableMap) {
        HashMap<String, Integer> weekMap = new HashMap<String, Integer>();
        for (int i = 2, j = 1; i <= weekDays.size() + 2 && j < weekDays.size(); i++, j++) {
            weekMap.put(weekDays.get(j).getWeekName(), i);
        }
        // Each day from setPeriodsinfo is placed into its own column, so createLayout must already
        // have added the columns under v.
        for (String key : timeTableMap.keySet()) {
            ViewGroup layout = (ViewGroup) v.findViewById(weekMap.get(key));
            ArrayList<Period> periodArrayList = timeTableMap.get(key);
            createPeriodsLayout(layout, periodArrayList);
        }
        // Hiding the loading views only after every period is placed keeps a partly drawn grid
        // hidden.
        loadingLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Period cells carry no BELOW rule, so each sits at the top of its RelativeLayout column and
     * is pushed down by its top margin; one minute equals one dp, matching the 60 dp hour cells.
     */
    private void createPeriodsLayout(ViewGroup layout, ArrayList<Period> periodArrayList) {
        for (Period period : periodArrayList) {
            LayoutInflater linflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = linflater.inflate(R.layout.custom_view, null);
            TextView subject = (TextView) view.findViewById(R.id.time_txt);
            view.setId(index);
            resultMap.put(index, period);
            view.setOnClickListener(this);
            // Subjects longer than three characters are cut to their first three, e.g. "Physics"
            // in section "A" shows " Phy" over "A".
            if (period.getSubject().length() > 3) {
                subject.setText(" " + period.getSubject().substring(0, 3) + "\n" + period.getSection());
            } else {
                subject.setText(" " + period.getSubject() + "\n" + period.getSection());
            }
            // Height is the period length in minutes and margin is minutes after the timetable
            // start; a period from 09:30 to 10:15 on a grid starting 08:00:00 is 45 dp tall with a
            // 90 dp top margin, both scaled by screen density.
            int height = getCellHeight(period.getStart(), period.getEnd());
            int margin = getCellMargin(_timeTableStartTime, period.getStart());
            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (height * scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    dpAsPixels);
            int dpAsPixels1 = (int) (margin * scale);
            params.setMargins(0, dpAsPixels1, 0, 0);
            view.setLayoutParams(params);
            layout.addView(view);
            // Incrementing per cell keeps every period id unique and matched to its resultMap
            // entry.
            index++;
        }
    }

    /**
     * Returns the number of whole minutes between the two timestamps, truncated toward zero at
     * each division.
     */
    private int getCellHeight(String starTime, String endTime) {
        Date statrDate = null;
        Date endDate = null;

        DateFormat sdf = new SimpleDateFormat("yyyy-mm-dd HH:mm");
        try {
            statrDate = sdf.parse(starTime);
            endDate = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int diffMs = (int) (endDate.getTime() - statrDate.getTime());
        int diffSec = diffMs / 1000;
        int minutes = diffSec / 60;
        System.out.println("minutes======>" + minutes);

        return minutes;
    }


    /**
     * Builds day name to list of periods for each day flagged true in the working-day map, in that
     * map's iteration order; periods keep their order from the JSON data, and a working day with
     * no periods gets an empty list.
     */
    public LinkedHashMap<String, ArrayList<Period>> setPeriodsinfo(StaffTimeTableInfo _timeTableInfo) {
        Map<String, Boolean> daysmap = _timeTableInfo.getWorkingDayMap();
        LinkedHashMap<String, ArrayList<Period>> map = new LinkedHashMap<String, ArrayList<Period>>();
        ArrayList<Period> store_period = new ArrayList<Period>();
        ArrayList<Period> periodArrayList = _timeTableInfo.getJsonData();
        ArrayList<String> listKeys = new ArrayList<String>();
        for (String key : daysmap.keySet()) {
            if (daysmap.get(key)) {
                listKeys.add(key);
            }
        }
        for (String key : listKeys) {
            for (Period _period : periodArrayList) {
                if (_period.getDay().equals(key)) {
                    store_period.add(_period);
                }
            }
            map.put(key, store_period);
            // A fresh list is needed per day, otherwise every key would share and pile into one
            // list.
            store_period = new ArrayList<Period>();
        }
        return map;
    }

    /**
     * The timetable start is parsed as "HH:mm:ss" and only the part after the first space of the
     * period start as "HH:mm", giving whole minutes from grid top to period start; a failed parse
     * returns 0, placing the cell at the top.
     */
    private int getCellMargin(String starTime, String periodStart) {
        String dateAndTime[] = periodStart.split(" ");
        String periodStartTime = dateAndTime[1];

        int min = 0;
        try {
            Date time1 = new SimpleDateFormat("HH:mm:ss").parse(starTime);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1);

            Date time2 = new SimpleDateFormat("HH:mm").parse(periodStartTime);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(time2);
            calendar2.add(Calendar.DATE, 1);
            long milliSecond = time2.getTime() - time1.getTime();
            min = (int) (milliSecond / 1000 / 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return min;
    }

    /**
     * Returns the whole hours between start and end times, minutes dropped and sign made positive;
     * 08:00:00 to 15:30:00 gives a 7.5 hour difference, 0 days, 7 hours and 30 minutes, so 7 is
     * returned. A failed parse returns 0.
     */
    private int calculateTime(String startTime, String endTime) {
        int hours = 0;

        try {
            Date time1 = new SimpleDateFormat("HH:mm:ss").parse(startTime);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1);

            Date time2 = new SimpleDateFormat("HH:mm:ss").parse(endTime);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(time2);
            calendar2.add(Calendar.DATE, 1);
            long diff = time2.getTime() - time1.getTime();
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            hours = (int) ((diff - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (diff - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            if (hours < 0) {
                hours = -hours;
            }
            System.out.print("hours " + hours + min);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }


    public void setInfo(StaffTimeTableInfo _timetableInfo) {
        Calendar c = Calendar.getInstance();
        // Calendar counts Sunday as 1, so this stores Monday as 1 through Saturday as 6 and Sunday
        // as 7.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            ERPModel.currentDay = 7;
        } else {
            ERPModel.currentDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
        int widthx = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // Column width leaves one slot for the hour-label column: more than six entries gives
        // width / 8, exactly six gives width / 7, and fewer gives width / (size + 1); the count
        // includes entries flagged false.
        if (_timetableInfo.getWorkingDayMap().size() > 6) {
            ERPModel.width = widthx / 8;
        } else if (_timetableInfo.getWorkingDayMap().size() >= 6) {
            ERPModel.width = widthx / 7;
        } else {
            int workingDaymapSize = _timetableInfo.getWorkingDayMap().size();
            ERPModel.width = widthx / (workingDaymapSize + 1);
        }

        weekView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        weekView.setLayoutManager(mLayoutManager);
        // weekDays is rebuilt on every call, so createLayout and formTimeTableLayout must run
        // after it.
        weekDays = new ArrayList<Period>();
        Period timeTable = new Period();
        timeTable.setName("Blank");
        weekDays.add(timeTable);
        Map<String, Boolean> workingDaysmap = _timetableInfo.getWorkingDayMap();
        String weekArray[] = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        String weekday_name = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(System.currentTimeMillis());
        // Walking weekArray in the outer loop orders header columns Monday to Sunday whatever
        // order the working-day map keys come in.
        for (int i = 0; i < weekArray.length; i++) {
            for (String key : workingDaysmap.keySet()) {
                if (workingDaysmap.get(key) == true && weekArray[i].equals(key)) {
                    Period timetable = new Period();
                    // layOutPosition records today's 1-based place in weekArray when today is a
                    // working day; createDummyTimeTableLayout compares it with column - 1 to pick
                    // the column to highlight.
                    if (weekday_name.equals(weekArray[i])) {
                        ERPModel.layOutPosition = i + 1;
                    }
                    // Headers show the first three letters of the day name; the full name is kept
                    // for matching periods in formTimeTableLayout.
                    timetable.setName(key.substring(0, 3));
                    timetable.setWeekName(key);
                    weekDays.add(timetable);
                }
            }
        }
        customAdapter = new StaffCustomRecyclerAdapter(weekDays, null);
        weekView.setAdapter(customAdapter);
        weekView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }


    private void initilizeLayouts(View v) {
        getResources().getDisplayMetrics();
        mainLayout = (LinearLayout) v.findViewById(R.id.mainlayout);
        loadingLayout = (LinearLayout) v.findViewById(R.id.loadingLayout);
        loadingBar = (ProgressBar) v.findViewById(R.id.loadingBar);
        errorLayout = (LinearLayout) v.findViewById(R.id.errorLayout);
        textError = (TextView) v.findViewById(R.id.error);
    }


    /**
     * Column 1 gets the hour labels; every other column gets hours + 1 empty 60 dp cells with ids
     * 11 to hours + 11, enough to reach past the end hour, e.g. 8 cells for a 7 hour span.
     */
    private void createDummyTimeTableLayout(ViewGroup layout, int hours, int column) {
        if (column == 1 && layout.getId() == 1) {
            arrangeSerialNumber(calculateTime(_timeTableStartTime, _timeTableInfo.getEndTime()), layout);
        } else {
            for (int k = 11; k <= hours + 11; k++) //plus 11 bcz of unique id
            {
                LayoutInflater linflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = linflater.inflate(R.layout.week_item, null);
                view.setId(k);
                float scale = getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (60 * scale);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        dpAsPixels);
                if (view.getId() != 11) {
                    // The anchor id is all the lookup supplies; RelativeLayout resolves BELOW
                    // among the column's own children, and the lookup finds a cell because the
                    // column is already attached under v.
                    params.addRule(RelativeLayout.BELOW, v.findViewById(view.getId() - 1).getId());   // place below the previous layout which has subtracted unique id
                }
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
                if (layout != null) {
                    layout.addView(view);
                }
            }
            // Column c shows weekDays[c - 1], so this tints the column whose position equals
            // today's stored layOutPosition.
            if (ERPModel.layOutPosition == column - 1) {
                layout.setBackgroundColor(getResources().getColor(R.color.selectedDayBackgroundColor));
            }
        }
    }

    /**
     * Writes hours + 1 labels, one per 60 dp row, starting at the hour of the timetable start; a
     * start of 08:00:00 with 7 hours gives 8AM through 3PM, with 12 shown as 12PM.
     */
    public void arrangeSerialNumber(int hours, ViewGroup layout) {
        LayoutInflater linflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        int time = Integer.parseInt(_timeTableStartTime.split(":")[0]);
        for (int k = 1; k <= hours + 1; k++) //plus 20 bcz of unique id
        {
            view = linflater.inflate(R.layout.week_item, null);
            TextView time_txt = (TextView) view.findViewById(R.id.weektxt);
            if (time >= 12) {
                // Hours 12 and later use 12-hour form, 12 itself staying 12 rather than 0, so 15
                // shows as 3PM.
                int timeAfter = time % 12 == 0 ? 12 : time % 12;
                time_txt.setText(Integer.toString(timeAfter) + "PM");
            } else {
                time_txt.setText(Integer.toString(time) + "AM");
            }
            time_txt.setTextColor(_activity.getResources().getColor(R.color.white));
            view.setBackgroundColor(_activity.getResources().getColor(R.color.colorPrimaryDark));
            // Label ids run from 21 to hours + 21, and each label after 21 is anchored below id -
            // 1 the same way as the grid cells.
            view.setId(k + 20);
            float scale = _activity.getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (60 * scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    dpAsPixels);
            if (view.getId() != 21) {
                params.addRule(RelativeLayout.BELOW, v.findViewById(view.getId() - 1).getId());   // place below the previous layout which has subtracted unique id
            }
            params.setMargins(0, 0, 3, 0);
            view.setLayoutParams(params);

            if (layout != null) {
                layout.addView(view);
            }
            time++;
        }
    }

    /**
     * Adds one fixed-width RelativeLayout per weekDays entry, with ids 1..size; each column is
     * attached before being filled, which the id lookups in the filling methods rely on.
     */
    public void createLayout(int hours) {
        int j = 1;
        for (int column = 1; column <= weekDays.size(); column++) {
            RelativeLayout relativeLayout = new RelativeLayout(_activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ERPModel.width, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.setId(column);
            relativeLayout.setLayoutParams(params);
            mainLayout.addView(relativeLayout);
            createDummyTimeTableLayout(relativeLayout, hours, j++);
        }
    }


    @Override
    public Map<String, String> getRequestHeaders(String url) {
        return null;
    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void onClick(View v) {
        // Period cells have ids from 30 upward; ids not in resultMap yield null.
        Period _periodInfo = resultMap.get(v.getId());
        showPopUP(_periodInfo);
    }

    /**
     * Opens a titleless dialog stretched to the full display size on a transparent background,
     * filled with the period's name, time range, subject, section and room.
     */
    public void showPopUP(Period period) {
        final Dialog dialog = new Dialog(_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.staff_popup_window);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full screen size
        Display display = _activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        lp.width = screenWidth;
        lp.height = screenHeight;
        window.setAttributes(lp);
        Button okay = (Button) dialog.findViewById(R.id.but);
        TextView periodNo = (TextView) dialog.findViewById(R.id.periodNo);
        TextView time = (TextView) dialog.findViewById(R.id.workingDayTime);
        TextView subject = (TextView) dialog.findViewById(R.id.subject);
        TextView section = (TextView) dialog.findViewById(R.id.section);
        TextView buldingName = (TextView) dialog.findViewById(R.id.building_name);
        periodNo.setText(period.getPeriodName());
        // Both ends pass through parseTime, so the range reads like "9:30 AM - 10:15 AM".
        time.setText((parseTime(period.getStart()) + " - " + parseTime(period.getEnd())));
        subject.setText(period.getSubject());
        section.setText(period.getSection());
        buldingName.setText(period.getRoom());
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    /**
     * Re-formats a "yyyy-MM-dd HH:mm" timestamp as a 12-hour clock time, e.g. a time part of 14:05
     * gives "2:05 PM"; it returns null when the input cannot be parsed.
     */
    public String parseTime(String string) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String newString=null;
        Date date = null;

        try {
            date = sdf.parse(string);
            newString = new SimpleDateFormat("h:mm aa").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newString;
    }

}
