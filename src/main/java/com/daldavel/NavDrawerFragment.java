/*
 * Fills the drawer once setUpDrawer runs. That call must come after onCreateView has found the two
 * lists and while the fragment is attached to an activity. It wires the drawer toggle to the
 * toolbar, picks one of three fixed menus from the logged-in user, closes the drawer on each tap,
 * and forwards the tap to the listener given through setDrawerListener. The child-switcher list is
 * filled from the stored children only on the home screen and only when a child is already
 * selected.
 */
package com.daldavel;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cytalor.kid.NavigationDrawerKidsAdapter;
import com.cytalor.kid.model.Kid;
import com.home.HomeActivity;
import com.interfaces.FragmentDrawerListener;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.SharedPreferenceUtils;

import java.util.List;

/**
 * Drawer of the home screen: the other children to switch to, and the menu of the user's role.
 */
public class NavDrawerFragment extends Fragment {

    /**
     * Positions in these arrays are what the listener receives, so reordering an array changes
     * which action a tap reaches. The admin callback gets only the position, not the label.
     */
    private static final String[] PARENT_ITEMS = {"Personal Information", "Transport", "Academic Session", "Notifications", "Settings", "Logout"};
    private static final String[] STAFF_ITEMS = {"Personal Information", "Transport", "Settings", "Logout"};
    private static final String[] ADMIN_ITEMS = {"Select Branch", "Logout"};

    private FragmentDrawerListener drawerListener;
    private View containerView;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private RecyclerView kidsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) view.findViewById(R.id.drawerList);
        kidsList = (RecyclerView) view.findViewById(R.id.kidsList);
        return view;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        drawerListener = listener;
    }

    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Putting the literal first means a null role simply yields false, and a missing logged-in
        // user also counts as not admin.
        final boolean admin = ERPModel.parentLoggedIn != null && "admin".equalsIgnoreCase(ERPModel.parentLoggedIn.getRole());
        // Admin is checked first, so an admin never gets the staff menu even if ERPModel.staff is
        // set. For example, a staff user gets STAFF_ITEMS, and tapping position 2 passes
        // "Settings".
        final String[] items = admin ? ADMIN_ITEMS : ERPModel.staff != null ? STAFF_ITEMS : PARENT_ITEMS;
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // containerView is the view found from fragmentId in setUpDrawer, so it must be
                // the drawer view placed inside drawerLayout.
                NavDrawerFragment.this.drawerLayout.closeDrawer(containerView);
                if (admin)
                    drawerListener.onAdminDrawerItemSelected(view, position);
                else
                    drawerListener.onDrawerItemSelected(view, position, items[position]);
            }
        });

        List<Kid> kids = SharedPreferenceUtils.getInstance().getKidList();
        // If any condition fails, the kids list gets no adapter and shows nothing.
        if (getActivity() instanceof HomeActivity && kids != null && ERPModel.selectedKid != null) {
            kidsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            kidsList.setAdapter(new NavigationDrawerKidsAdapter(getActivity(), kids));
        }
    }
}
