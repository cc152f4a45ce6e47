package com.renvanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallatia.model.IconceptModel;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.renvanix.TransportActivity;
import com.renvanix.geo.GPSData;
import com.renvanix.model.BusTracking;
import com.renvanix.model.CrossedStoppageDetails;
import com.renvanix.model.Driver;
import com.renvanix.model.PickUp;
import com.renvanix.model.Vehicle;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment for showing Summary of Student Transport.
 */

/**
 * Description of Variables:
 * _startPickUp: Date of Start of Pick Up.
 * _endPickUp: Date of End of Pickup.
 * _startDrop: Date of Start of Drop.
 * _endDrop: Date of End of Drop.
 * _currentDate: Current Date of Device.
 * _crossed_location: Location to show Last Crossed Stoppage of Bus.
 * _bus_number: Number of Assigned Bus from Vehicle Details.
 * _driver_name: Name of Assigned Driver from Driver Details.
 * _driver_number: Contact Detail of Assigned Driver.
 */

public class TransportSummaryFragment extends Fragment {


    View _view;
    TextView _estimated_text, _estimated_time, _school_text_label, _home_text_label;
    TextView _school_address, _home_address, _detail_view, _crossed_location;
    TextView _bus_number, _driver_name, _driver_number, _driver_number_tag;
    ProgressBar _estimated_time_loader;
    ImageView _school, _home, _call;
    int i = 1;
    String uri;
    int crossed_stoppages_length, stoppagesLength;
    BusTracking _busTracking;
    List<PickUp> _routeStoppagesList;
    Vehicle _vehicle;
    Driver _driver;
    Date _currentDate, _startPickUp, _endPickUp, _startDrop, _endDrop;
    LinkedHashMap<String, CrossedStoppageDetails> _crossed_stoppages;
    StudentInfoListener _studentInfoListener;
    RelativeLayout _parent_layout, _estimation_layout;
    LinearLayout _loadingLayout, _errorLayout;
    TextView _textError;
    GPSData _gpsData;
    String driver_number;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement StudentInfoListener, because fetchInfo is later
            // called on it to request route details.
            _studentInfoListener = (StudentInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BasicInfoListener.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRouteDetails, refresh and showErrorLayout use the views found here, so they must not
        // run before this.
        _view = inflater.inflate(R.layout.fragment_transport_summary, container, false);

        //Initializing Views
        _parent_layout = (RelativeLayout) _view.findViewById(R.id.parent_layout);
        _loadingLayout = (LinearLayout) _view.findViewById(R.id.loadingLayout);
        _errorLayout = (LinearLayout) _view.findViewById(R.id.errorLayout);
        _textError = (TextView) _view.findViewById(R.id.error);
        _estimation_layout = (RelativeLayout) _view.findViewById(R.id.estimationLayout);
        _estimated_text = (TextView) _view.findViewById(R.id.estimatedTimeText);
        _estimated_time = (TextView) _view.findViewById(R.id.estimatedTime);
        _estimated_time_loader = (ProgressBar) _view.findViewById(R.id.textLoadingBar);
        _detail_view = (TextView) _view.findViewById(R.id.details);
        _home = (ImageView) _view.findViewById(R.id.home);
        _home_text_label = (TextView) _view.findViewById(R.id.homeLabel);
        _home_address = (TextView) _view.findViewById(R.id.home_address);
        _school = (ImageView) _view.findViewById(R.id.school);
        _school_text_label = (TextView) _view.findViewById(R.id.schoolLabel);
        _school_address = (TextView) _view.findViewById(R.id.school_address);
        _crossed_location = (TextView) _view.findViewById(R.id.lastCrossedLocationValue);
        _bus_number = (TextView) _view.findViewById(R.id.busNumberValue);
        _driver_name = (TextView) _view.findViewById(R.id.driverNameValue);
        _driver_number = (TextView) _view.findViewById(R.id.driverMobileValue);
        _driver_number_tag = (TextView) _view.findViewById(R.id.driverMobileTag);
        _call = (ImageView) _view.findViewById(R.id.call_icon);

        return _view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TransportActivity) getActivity()).getSupportActionBar().setTitle("Summary");     //Setting Title of Action Bar

        /**
         *This if condition checks whether parent is loggedin and student is selected
         * If parent is loggedin and student is selected then it will check for bus tracking info(route details of student)
         * First check in ERPModel,if bus tracking info is found then it will show route details of student.
         * If bus tracking info is not found, then it will check whether there is corresponding bus tracking info in response map
         * If bus tracking info is found in response map and its value is true then it will show error layout(Student Route Details not Found).
         * If bus tracking info is not found, then it will fetch route details of student through the listener(fetchInfo).
         */

        if (ERPModel.parentLoggedIn != null && ERPModel.parentLoggedIn.getBranch() != null && ERPModel.selectedKid != null) {
            // For example, branch "12" and kid "34" give "12/transport/34/getRouteDetails". The
            // same string is the key into responseMap.
            uri = ERPModel.parentLoggedIn.getBranch().getBranchId() + "/transport/" + ERPModel.selectedKid.getId() + "/getRouteDetails";    //Uri for requesting for Route Details of Student
            BusTracking busTrackInfo = ERPModel.selectedKid.getBusTracking();
            if (busTrackInfo != null) {
                setRouteDetails(busTrackInfo);
            } else {
                // responseMap holds the outcome for this uri. A missing entry or false leads to a
                // new request through fetchInfo, and true shows the not-found error.
                if (ERPModel.responseMap.get(uri) != null) {
                    if (ERPModel.responseMap.get(uri)) {
                        showErrorLayout("Student Route Details not Found");
                        // Returning here also skips attaching the click listeners below, so on the
                        // error screen the detail view and call icon do nothing.
                        return;
                    }
                }
                _studentInfoListener.fetchInfo(uri);
            }
        }
        _detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Respond to click Events
                ((TransportActivity) getActivity()).getSupportActionBar().setTitle("Track Your Bus");
                ((TransportActivity) getActivity()).showSupportFragment(new TransportContainerFragment(), TransportContainerFragment.class.getName(), true);
            }
        });

        _call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // ACTION_CALL dials straight away and needs the CALL_PHONE permission, otherwise
            // startActivity throws SecurityException. A null or empty number shows a toast
            // instead.
            if (driver_number != null && !driver_number.equals("")) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + driver_number));
                startActivity(callIntent);
            } else {
                    ERPUtil.showToast(getActivity(), IconceptModel.context.getString(R.string.driver_no_not_valid));
              }
            }
        });

    }

    /**
     *This method does stuff corresponding to successful response from server
     */

    public void setRouteDetails(BusTracking busTrackInfo) {
        //Hiding loader and showing content
        _loadingLayout.setVisibility(View.GONE);
        _parent_layout.setVisibility(View.VISIBLE);

        // Must run before refresh, because it sets _routeStoppagesList and stoppagesLength, which
        // refresh and the label methods index into.
        settingDriverDetails(busTrackInfo);
        _currentDate = new Date();
        Calendar cal = Calendar.getInstance();         //Calender instance to convert Date Object to Calender Object
        cal.setTime(_currentDate);
        _currentDate = cal.getTime();
        // _currentDate has to be set before refresh, because addBufferTime and subBufferTime take
        // their day from it.
        refresh();
    }

    /**
     *This method sets the text in views corresponding which is to be loaded to views after getting route details from its server.
     */

    void settingDriverDetails(BusTracking busTracking) {
        _busTracking = busTracking;
        stoppagesLength = _busTracking.getRouteStoppages().size();
        for (int i = 0; i < stoppagesLength; i++) {
            PickUp pickUp = _busTracking.getRouteStoppages().get(i);
            // There is no break, so if the pickup id appears more than once the last index wins.
            // If it never appears, home_position keeps its previous value.
            if (pickUp.getId() == _busTracking.getTransportFacility().getPickUp().getId()) {
                ERPModel.home_position = i;                                //Stores the Home position in Route Stoppage List
            }
        }
        _routeStoppagesList = _busTracking.getRouteStoppages();
        _vehicle = _busTracking.getVehicle();
        _driver = _vehicle.getDriver();

        //Setting text to views
        _bus_number.setText(_vehicle.getNumber());
        _driver_name.setText(_driver.getFirstName());
        //Checking if Contact Details are available
        if(_driver.getContacts()!=null && !_driver.getContacts().isEmpty()){
            // Only the first contact's phone1 is used, and it is the number the call icon dials.
            driver_number = _driver.getContacts().get(0).getPhone1();
            _driver_number.setText(_driver.getContacts().get(0).getPhone1());
            _driver_number.setVisibility(View.VISIBLE);
            _driver_number_tag.setVisibility(View.VISIBLE);
            _call.setVisibility(View.VISIBLE);
        }else{
            _driver_number.setVisibility(View.GONE);
            _driver_number_tag.setVisibility(View.GONE);
            _call.setVisibility(View.GONE);
        }
    }


    /**
     *This method Refreshes to handle corner cases.
     */

    public void refresh() {
        // the window may have changed since the last refresh: only the one found below stays set
        ERPModel.beforeLive = ERPModel.pickUpLive = ERPModel.afterPickup = ERPModel.dropLive = ERPModel.afterDrop = false;
        // Each window edge is the route's first or last stop time on today's date, widened by 30
        // minutes. With a first pickup of "07:15:00" and a last of "08:10:00", the pickup window
        // runs from 06:45:00 to 08:40:00. An empty stoppage list makes get(0) throw, so the route
        // needs at least one stop.
        Date startPickUp = subBufferTime(_routeStoppagesList.get(0).getPickupTime());                           //Start Pick Up time in Date Object
        Date endPickUp = addBufferTime(_routeStoppagesList.get(stoppagesLength - 1).getPickupTime());           //End Pick Up time in Date Object
        Date startDrop = subBufferTime(_routeStoppagesList.get(0).getDropTime());                               //Start Drop time in Date Object
        Date endDrop = addBufferTime(_routeStoppagesList.get(stoppagesLength - 1).getDropTime());              //End Drop time in Date Object
        /**
         * This if-else ladder checks in which time window the current date(of device) lies for perform corresponding calculation.
         */

        if (_currentDate.before(startPickUp)) {                                         //Checking if current date(of device) is before start pick up time.

            ERPModel.beforeLive = true;
            settingWindowFlags();
            // Because of isSummaryFragmentLive, only the first refresh starts the work for its
            // window. That work is a server request with runType 4 or 3, or the timer in the two
            // live windows. Later refreshes only redraw the estimate and the last crossed stop.
            if (!ERPModel.isSummaryFragmentLive) {
                ERPModel.before = true;
                ERPModel.after = false;
                ((TransportActivity) getActivity()).runType = 4;
                ((TransportActivity) getActivity()).requestToServer();
                ERPModel.isSummaryFragmentLive = true;
            } else {
                settingEstimatedTime();
                settingCrossedLocation();
            }
        } else if (_currentDate.after(startPickUp) && _currentDate.before(endPickUp)) {                  //Checking if current date lies between Start Pick up and End Pick Up Time

            ERPModel.pickUpLive = true;
            if (!ERPModel.isSummaryFragmentLive) {
                ERPModel.before = true;
                ERPModel.after = false;
                ERPModel.isSummaryFragmentLive = true;
                ((TransportActivity) getActivity()).startTimer();
                settingTextImageHomeToSchool(_busTracking);
            } else {
                settingEstimatedTime();
                settingCrossedLocation();

            }
        } else if (_currentDate.after(endPickUp) && _currentDate.before(startDrop)) {                //Checking if current date(of device) lies between End Pick Up Time and Start Drop.

            ERPModel.afterPickup = true;
            if (!ERPModel.isSummaryFragmentLive) {
                ERPModel.before = true;
                ERPModel.after = false;
                ((TransportActivity) getActivity()).runType = 4;
                ((TransportActivity) getActivity()).requestToServer();
                ERPModel.isSummaryFragmentLive = true;
                settingTextImageHomeToSchool(_busTracking);
            } else {
                settingEstimatedTime();
                settingCrossedLocation();
            }
        } else if (_currentDate.after(startDrop) && _currentDate.before(endDrop)) {                  //Checking if current date lies between Start Drop and End Drop Time
            ERPModel.dropLive = true;
            if (!ERPModel.isSummaryFragmentLive) {
                ERPModel.after = true;
                ERPModel.before = false;
                ERPModel.isSummaryFragmentLive = true;
                ((TransportActivity) getActivity()).startTimer();
                settingTextSchoolToHome(_busTracking);
            } else {
                settingEstimatedTime();
                settingCrossedLocation();
            }
        } else {
            // Reached for times after the drop window, and also for a time exactly equal to any
            // window edge, since every check above uses strict before/after.
            ERPModel.afterDrop = true;
            if (!ERPModel.isSummaryFragmentLive) {
                ERPModel.after = true;
                ERPModel.before = false;
                ((TransportActivity) getActivity()).runType = 3;
                ((TransportActivity) getActivity()).requestToServer();
                ERPModel.isSummaryFragmentLive = true;
                settingTextSchoolToHome(_busTracking);
            } else {
                settingEstimatedTime();
                settingCrossedLocation();
            }
        }

        // Labels are redrawn on every refresh from ERPModel.before, which this class sets only on
        // a first refresh. The home/school orientation therefore follows the window in which that
        // first refresh ran.
        if (ERPModel.before) {                                           //Displays corresponding text according to Before or After
            settingTextImageHomeToSchool(_busTracking);
        } else {
            settingTextSchoolToHome(_busTracking);
        }
    }


    /**
     * This method Resets the Different Windows Flags as user can only be in only one window at a time.
     */

    void settingWindowFlags() {
        // Keeps exactly one window flag set, checking them in window order. The first flag found
        // true wins and the rest are cleared.
        if (ERPModel.beforeLive) {
            ERPModel.pickUpLive = false;
            ERPModel.afterPickup = false;
            ERPModel.dropLive = false;
            ERPModel.afterDrop = false;

        } else if (ERPModel.pickUpLive) {
            ERPModel.beforeLive = false;
            ERPModel.afterPickup = false;
            ERPModel.dropLive = false;
            ERPModel.afterDrop = false;
        } else if (ERPModel.afterPickup) {
            ERPModel.beforeLive = false;
            ERPModel.pickUpLive = false;
            ERPModel.dropLive = false;
            ERPModel.afterDrop = false;
        } else if (ERPModel.dropLive) {
            ERPModel.beforeLive = false;
            ERPModel.pickUpLive = false;
            ERPModel.afterPickup = false;
            ERPModel.afterDrop = false;
        } else {
            ERPModel.beforeLive = false;
            ERPModel.pickUpLive = false;
            ERPModel.afterPickup = false;
            ERPModel.dropLive = false;
        }
    }


    /**
     * This method Sets The Invisible Text for Estimated Time
     * If condition returns true if user is not in any live window
     * else block returns true if user is  in any live window, it will hide loading bar which is visible on launch and set estimated time.
     */

    void settingEstimatedTime() {
        // These three windows have no bus moving on the route and show a fixed scrolling message.
        // The marquee scrolls only while the view is selected.
        if (ERPModel.beforeLive || ERPModel.afterPickup || ERPModel.afterDrop) {
            _estimation_layout.setBackgroundResource(R.color.calendar_selected_day_bg);
            _estimated_text.setText("Bus not in transit!Click on detail view for more details.");                                      //Setting text to show bus is not in transit.
            _estimated_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            _estimated_text.setSelected(true);
            _estimated_text.setVisibility(View.VISIBLE);
            _estimated_time_loader.setVisibility(View.GONE);
        } else {
            // A crossed bus takes precedence over the estimate. An ERPModel.estimatedTime of ""
            // means no estimate has arrived yet, so the loader is shown. A null value would throw
            // at equals.
            if (ERPModel.isBusCrossed) {
                _estimated_text.setText("Bus has crossed your stop at");
                _estimated_time.setText(ERPModel.estimatedTime);                                                      //Display estimated time
                _estimated_text.setVisibility(View.VISIBLE);                                                    //Hides loader and shows actual text
                _estimated_time.setVisibility(View.VISIBLE);
                _estimated_time_loader.setVisibility(View.GONE);

            } else if (!ERPModel.estimatedTime.equals("")) {
                //Setting actual values
                _estimated_time.setText(ERPModel.estimatedTime);                                                      //Display estimated time
                _estimated_text.setVisibility(View.VISIBLE);                                                    //Hides loader and shows actual text
                _estimated_time.setVisibility(View.VISIBLE);
                _estimated_time_loader.setVisibility(View.GONE);
            } else {
                //Show loading Screen
                _estimated_text.setVisibility(View.GONE);
                _estimated_time.setVisibility(View.GONE);
                _estimated_time_loader.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * This method sets Last crossed location
     */

    void settingCrossedLocation() {
        // The cast throws ClassCastException if getCrossedStopages returns another Map type. Only
        // the size is read here.
        _crossed_stoppages = (LinkedHashMap<String, CrossedStoppageDetails>) ERPModel.selectedKid.getGpsData().getCrossedStopages();
        crossed_stoppages_length = _crossed_stoppages.size();
        // The count of crossed stoppages is used as a position in the route. With 3 crossed, the
        // name of route stop index 2 is shown. This relies on stops being crossed in route order,
        // and more crossed entries than route stops would throw. Zero crossed shows empty text.
        String crossedLocationName = crossed_stoppages_length == 0 ? "" : _busTracking.getRouteStoppages().get(crossed_stoppages_length - 1).getName();   //Getting latest crossed stoppage name from Route Stoppage List using getName() method.
        _crossed_location.setText(crossedLocationName);
    }

    /**
     * This method adds buffered time to the time entered en return its corresponding Date Object
     * @param time for which buffered time to be added
     */
    Date addBufferTime(String time) {
        Calendar cal = Calendar.getInstance();          //Calender instance to convert date to Calender Object
        cal.setTime(_currentDate);
        // Expects "HH:mm:ss": characters 0-1 are the hour, 3-4 the minute and 6 onward the
        // seconds. A shorter or non-numeric string throws.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        cal.set(Calendar.SECOND, Integer.parseInt(time.substring(6)));
        // Calendar.add rolls the date, so a time after 23:30 gives an end on the next day.
        cal.add(Calendar.MINUTE, 30);                 //Adding buffered time to time
        return cal.getTime();
    }


    /**
     * This method subtracts buffered time to the time entered en return its corresponding Date Object
     * @param time for which buffered time to be subtracted
     */
    Date subBufferTime(String time) {
        Calendar cal = Calendar.getInstance();               //Calender instance to convert date to Calender Object
        cal.setTime(_currentDate);
        // Same parsing as addBufferTime, so "07:15:00" becomes 06:45:00 of the current day. A time
        // before 00:30 gives a start on the previous day.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        cal.set(Calendar.SECOND, Integer.parseInt(time.substring(6)));
        cal.add(Calendar.MINUTE, -30);                 //Subtracting buffered time to time
        return cal.getTime();
    }

    /**
     * This method sets the text according to Morning Session for Summary Fragment
     *@param busTrackInfo for accessing details from it
     */

    void settingTextImageHomeToSchool(BusTracking busTrackInfo) {
        // In the morning the two view slots swap roles. The "school" slot shows the home icon and
        // the student's pickup stop, and the "home" slot shows the last route stop, which is
        // treated as the school.
        _school.setBackgroundResource(R.drawable.home_icon);                                                                 //Setting Image for School as Home
        _school_text_label.setText("HOME");                                                                         //Setting Text for School as Home
        _school_address.setText(busTrackInfo.getTransportFacility().getPickUp().getName());                                       //Setting address for  School
        _home.setBackgroundResource(R.drawable.school_icon);                                                                //Setting Image for Home as School
        _home_text_label.setText("SCHOOL");                                                                          //Setting text for Home as School
        _home_address.setText(_routeStoppagesList.get(stoppagesLength - 1).getName());                               //Setting address for Home
    }

    /**
     * This method sets the text according to Evening/Afternoon Session for Summary Fragment
     *@param busTrackInfo for accessing details from it
     */
    void settingTextSchoolToHome(BusTracking busTrackInfo) {
        // The evening layout puts each slot back, with the last route stop as school and the
        // pickup stop as home.
        _school.setBackgroundResource(R.drawable.school_icon);                                                  //Setting Image for School as School
        _school_text_label.setText("SCHOOl");                                                               //Setting text for School as School
        _school_address.setText(_routeStoppagesList.get(stoppagesLength - 1).getName());                    //Setting address for School
        _home.setBackgroundResource(R.drawable.home_icon);                                                      //Setting Image for Home as Home
        _home_text_label.setText("HOME");                                                                   //Setting text for Home as Home
        _home_address.setText(busTrackInfo.getTransportFacility().getPickUp().getName());                                          //Setting address for Home
    }

    /**
     * This method shows corresponding Error layout.
     *@param error for setting error text on error layout
     */

    public void showErrorLayout(String error) {
        // Hides both the content and the loader so only the error text stays visible.
        _parent_layout.setVisibility(View.GONE);
        _loadingLayout.setVisibility(View.GONE);
        _errorLayout.setVisibility(View.VISIBLE);
        _textError.setText(error);
    }
}
