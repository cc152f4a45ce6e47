/*
 * Shows a child's school bus tracking screen: the driver's name, photo and phone, the bus number,
 * an estimated-arrival banner, and a pager with list and map tabs. The host must be a
 * TransportActivity, and the data comes from ERPModel.selectedKid plus static ERPModel window
 * flags such as beforeLive, pickUpLive, afterPickup and dropLive. Views are bound in onCreateView,
 * then onActivityCreated loads the models, wires the listeners and calls intitializeFragments to
 * fill the header and build the tabs. Changing either spinner re-checks the day and direction
 * against the current window flag, then either resets the spinner or asks the activity to run a
 * server request.
 */
package com.renvanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallatia.model.IconceptModel;
import com.resources.erp.R;
import com.daldavel.SlidingTabLayout;
import com.daldavel.ViewPagerAdapter;
import com.renvanix.TransportActivity;
import com.renvanix.model.BusTracking;
import com.renvanix.model.Driver;
import com.renvanix.model.Vehicle;
import com.utils.ERPModel;
import com.utils.ERPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TransportContainerFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    TransportActivity _activity;
    View _view;
    String[] tabTitles = {"List View", "Map View"};
    public ViewPagerAdapter _adapter;
    public ViewPager _pager;
    TextView _bus_no, _driver_name, _driver_number, _driver_number_tag;
    ImageView _driver_image, _call;
    Vehicle _vehicle;
    Driver _driver;
    BusTracking _busTracking;
    SlidingTabLayout _tabs;
    ProgressBar _estimated_loader, _driver_image_loader;
    TextView _estimated_time, _estimated_text;
    public Spinner _spinnerDays;
    public Spinner _spinnerMode;
    /**
     * Both selections start empty rather than null, so the equals checks in
     * basedOnSpinnerPopulatingTheData are null-safe before the first spinner callback.
     */
    public String spinner_selected_day = "";
    public String spinner_selected_mode = "";
    RelativeLayout _estimation_layout;
    /**
     * Set only when the driver has at least one contact; otherwise it stays null and the call
     * button shows the invalid-number toast.
     */
    String driver_number;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, since fetchingOfflineData relies on TransportActivity members.
        _activity = (TransportActivity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_transport_container, container, false);
        _tabs = (SlidingTabLayout) _view.findViewById(R.id.tabs);
        _pager = (ViewPager) _view.findViewById(R.id.pager);
        _estimation_layout = (RelativeLayout) _view.findViewById(R.id.estimationLayout);
        _estimated_text = (TextView) _view.findViewById(R.id.estimatedTimeText);
        _estimated_time = (TextView) _view.findViewById(R.id.estimatedTime);
        _estimated_loader = (ProgressBar) _view.findViewById(R.id.textLoadingBar);
        _driver_image_loader = (ProgressBar) _view.findViewById(R.id.loadingImageBar);
        _driver_image = (ImageView) _view.findViewById(R.id.driverImage);
        _driver_name = (TextView) _view.findViewById(R.id.driverNameValue);
        _driver_number = (TextView) _view.findViewById(R.id.driverMobileValue);
        _driver_number_tag = (TextView) _view.findViewById(R.id.driverMobile);
        _bus_no = (TextView) _view.findViewById(R.id.busNoValue);
        _call = (ImageView) _view.findViewById(R.id.call);
        _spinnerDays = (Spinner) _view.findViewById(R.id.spinnerDays);
        _spinnerMode = (Spinner) _view.findViewById(R.id.spinnerMode);
        return _view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field is already bound when intitializeFragments
        // fills them from these models.
        _busTracking = ERPModel.selectedKid.getBusTracking();
        _vehicle = _busTracking.getVehicle();
        _driver = _vehicle.getDriver();
        _call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number shows a toast instead of firing ACTION_CALL, which would
                // otherwise dial a bare "tel:" URI.
                if (driver_number != null && !driver_number.equals("")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + driver_number));
                    startActivity(callIntent);
                } else {
                    ERPUtil.showToast(getActivity(), IconceptModel.context.getString(R.string.driver_no_not_valid));
                }
            }
        });
        // The listeners are registered before intitializeFragments sets the spinner positions, so
        // those programmatic selections can also reach onItemSelected and trigger a request.
        _spinnerDays.setOnItemSelectedListener(this);
        _spinnerMode.setOnItemSelectedListener(this);
        intitializeFragments();
    }

    // Feature 14 is always listed; feature 15 only when its fragment class exists.
    private List<String> getTransportViewList() {
        String className;
        List<String> filterdEnableFeatureList = new ArrayList<>();
        Iterator it = ERPModel.enableFeatures.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
            className = entry.getValue();
            Integer featureNo = entry.getKey();
            if (featureNo == 14 || (featureNo == 15 && ERPUtil.isClass("com.resources.erp.fragment." + className))) {
                filterdEnableFeatureList.add(className);
            }
        }
        return filterdEnableFeatureList;
    }

    /**
     * Checks the chosen day and direction against whichever window flag is set first, in order:
     * beforeLive, pickUpLive, afterPickup, dropLive. An invalid pair is pushed back to a fixed
     * spinner position with a toast. Some pairs fall through with no request, for example day
     * "Today" with mode "To School" during pickUpLive, or any day other than "Yesterday" with mode
     * "From School" during dropLive.
     */
    void basedOnSpinnerPopulatingTheData() {
        if (ERPModel.beforeLive) {
            if (spinner_selected_day.equals("Today")) {
                // When the position actually changes, the spinner fires onItemSelected again, so
                // the day is re-read at position 1 and this method runs once more.
                _spinnerDays.setSelection(1);
                ERPUtil.showToast(_activity, "Not a valid selection");
            } else {
                fetchingOfflineData();
            }
        } else if (ERPModel.pickUpLive) {
            if (spinner_selected_day.equals("Yesterday")) {
                fetchingOfflineData();
            } else if (spinner_selected_mode.equals("From School")) {
                _spinnerMode.setSelection(0);
                ERPUtil.showToast(_activity, "Not a valid selection");
                // Only this branch clears isSummaryFragmentLive; the matching afterPickup branch
                // below leaves it unchanged.
                ERPModel.isSummaryFragmentLive = false;
            }
        } else if (ERPModel.afterPickup) {
            if (spinner_selected_day.equals("Yesterday")) {
                fetchingOfflineData();
            } else if (spinner_selected_mode.equals("From School")) {
                ERPUtil.showToast(_activity, "Not a valid selection");
                _spinnerMode.setSelection(0);
            } else {
                fetchingOfflineData();
            }
        } else if (ERPModel.dropLive) {
            if (spinner_selected_day.equals("Yesterday")) {
                fetchingOfflineData();
            } else if (spinner_selected_mode.equals("To School")) {
                fetchingOfflineData();
            }
        } else {
            fetchingOfflineData();
        }
    }

    /**
     * Any mode other than exactly "To School", including an empty string, is handled as the return
     * trip: it sets the after flag and runType 3. "To School" sets the before flag and runType 4.
     * The activity's requestToServer then reads these values.
     */
    public void fetchingOfflineData() {
        if (spinner_selected_mode.equals("To School")) {
            ERPModel.before = true;
            ERPModel.after = false;
            ((TransportActivity) getActivity()).runType = 4;
            ((TransportActivity) getActivity()).requestToServer();
        } else {
            ERPModel.after = true;
            ERPModel.before = false;
            ((TransportActivity) getActivity()).runType = 3;
            ((TransportActivity) getActivity()).requestToServer();
        }
    }

    /**
     * The header is filled before the pager is built. The tab list depends on which fragment
     * classes ERPUtil.isClass finds in the packages mapped to features 14 and 15, so there may be
     * zero, one or two tabs.
     */
    public void intitializeFragments() {
        setEstimatedTime();
        settingDriverDetails();
        settingCallInfoOfDriver();
        settingSpinnerValuesAccordingToWindow();
        ERPModel.title = "TrackYourBus";
        List<String> busViewList = new ArrayList<>();
        if (ERPUtil.isClass(ERPUtil.packageNameMap.get(14) + ".TimelineFragment")) busViewList.add("TimelineFragment");
        if (ERPUtil.isClass(ERPUtil.packageNameMap.get(15) + ".MapViewFragment")) busViewList.add("MapViewFragment");
        // The size of busViewList is passed as the page count, so it always matches the names
        // actually added above.
        _adapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), busViewList, busViewList.size());
        _pager.setAdapter(_adapter);
        _tabs.setDistributeEvenly(true);
        _tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same color is returned for every position, so all tabs share one indicator
                // color.
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        // The tab strip is attached only after the pager has its adapter, so the strip can read
        // the page titles and count.
        _tabs.setViewPager(_pager);
        _pager.setCurrentItem(0);
    }

    /**
     * Default spinner positions for each window: beforeLive uses day 1 and mode 0; pickUpLive and
     * afterPickup use day 0 and mode 0; dropLive and the fallback use day 0 and mode 1.
     */
    void settingSpinnerValuesAccordingToWindow() {
        if (ERPModel.beforeLive) {
            _spinnerDays.setSelection(1);
            _spinnerMode.setSelection(0);
        } else if (ERPModel.pickUpLive) {
            _spinnerDays.setSelection(0);
            _spinnerMode.setSelection(0);
        } else if (ERPModel.afterPickup) {
            _spinnerDays.setSelection(0);
            _spinnerMode.setSelection(0);
        } else if (ERPModel.dropLive) {
            _spinnerDays.setSelection(0);
            _spinnerMode.setSelection(1);
        } else {
            _spinnerDays.setSelection(0);
            _spinnerMode.setSelection(1);
        }
    }

    /**
     * The image has three states. If a URL exists but no bitmap is loaded, the loader is shown. If
     * a bitmap is loaded, it is displayed whether or not a URL exists. If neither exists, the
     * loader is also shown.
     */
    void settingDriverDetails() {
        _driver_name.setText(_vehicle.getDriver().getFirstName());
        _bus_no.setText(_vehicle.getNumber());
        if (_driver.getImageUrl() != null && !_driver.getImageUrl().equals("") && _driver.getImage() == null) {
            _driver_image.setVisibility(View.GONE);
            _driver_image_loader.setVisibility(View.VISIBLE);
            // The request address is built by removing "app/" from SERVER_URL and then appending
            // "getFileData" and the driver's relative image path.
            String EndPoint = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + _driver.getImageUrl();
            int imageSize = (int) getResources().getDimension(R.dimen.imagesize_in_dashboard_screen);
        } else if (_driver.getImage() != null) {
            _driver_image.setVisibility(View.VISIBLE);
            _driver_image_loader.setVisibility(View.GONE);
            _driver_image.setImageBitmap(_driver.getImage());
        } else {
            _driver_image.setVisibility(View.GONE);
            _driver_image_loader.setVisibility(View.VISIBLE);
        }
    }

    void settingCallInfoOfDriver() {
        if (_driver.getContacts() != null && !_driver.getContacts().isEmpty()) {
            // Only the first contact's phone1 is used, both for display and for the call button.
            driver_number = _driver.getContacts().get(0).getPhone1();
            _driver_number.setText(_driver.getContacts().get(0).getPhone1());
            _driver_number.setVisibility(View.VISIBLE);
            _driver_number_tag.setVisibility(View.VISIBLE);
            _call.setVisibility(View.VISIBLE);
        } else {
            _driver_number.setVisibility(View.GONE);
            _driver_number_tag.setVisibility(View.GONE);
            _call.setVisibility(View.GONE);
        }
    }

    public void setEstimatedTime() {
        // For these three window flags, the banner uses the highlighted background and the
        // "crossed your stop" text, whatever isBusCrossed says.
        if (ERPModel.beforeLive || ERPModel.afterPickup || ERPModel.afterDrop) {
            _estimation_layout.setBackgroundResource(R.color.calendar_selected_day_bg);
            _estimated_text.setText("Bus has crossed your stop at");
            _estimated_time.setText(ERPModel.estimatedTime);
            _estimated_text.setVisibility(View.VISIBLE);
            _estimated_time.setVisibility(View.VISIBLE);
            _estimated_loader.setVisibility(View.GONE);
        } else {
            // Same text as above, but the background keeps its layout default because it is only
            // changed in the branch above.
            if (ERPModel.isBusCrossed) {
                _estimated_text.setText("Bus has crossed your stop at");
                _estimated_time.setText(ERPModel.estimatedTime);
                _estimated_text.setVisibility(View.VISIBLE);
                _estimated_time.setVisibility(View.VISIBLE);
                _estimated_loader.setVisibility(View.GONE);
            } else if (!"".equals(ERPModel.estimatedTime)) {
                _estimated_time.setText(ERPModel.estimatedTime);
                _estimated_time.setVisibility(View.VISIBLE);
                _estimated_text.setVisibility(View.VISIBLE);
                _estimated_loader.setVisibility(View.GONE);
            } else {
                // With no estimate yet, the loader replaces both text views.
                _estimated_text.setVisibility(View.GONE);
                _estimated_time.setVisibility(View.GONE);
                _estimated_loader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners are re-read whichever one fired, so the check always sees the current day
        // and mode together.
        spinner_selected_day = _spinnerDays.getSelectedItem().toString();
        spinner_selected_mode = _spinnerMode.getSelectedItem().toString();
        basedOnSpinnerPopulatingTheData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
