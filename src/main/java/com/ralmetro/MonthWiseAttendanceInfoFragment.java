/*
 * Shows the month-wise attendance list in a vertical RecyclerView and, when a month is tapped,
 * records it as the selected month and navigates to MonthlyAttendanceInfoFragment. onCreateView
 * builds the list and its layout manager, onActivityCreated attaches the adapter over the shared
 * ERPModel.monthDetailsList, and onResume sets the action bar title whenever the fragment returns
 * to the front. The fragment passes itself to the adapter as the click listener.
 */
package com.ralmetro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetro.model.MonthDetails;
import com.helper.BaseFragment;
import com.interfaces.RecyclerViewClickListener;
import com.interfaces.StudentInfoListener;
import com.resources.erp.R;
import com.utils.ERPModel;

public class MonthWiseAttendanceInfoFragment extends BaseFragment implements RecyclerViewClickListener {

    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerVierw_LayoutManager;
    MonthWiseAdapter monthWiseAdapter;
    StudentInfoListener studentInfoListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monthwise,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that item changes don't alter its own size, so it can skip relaying
        // out itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerVierw_LayoutManager = new LinearLayoutManager(_activity);
        recyclerView.setLayoutManager(recyclerVierw_LayoutManager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than once, so the title is restored when coming back to this
        // fragment.
        _activity.getSupportActionBar().setTitle(_activity.getResources().getString(R.string.moth_wise_attendance));
    }

    /*
    * Binds the month-wise attendance list to the recycler view and shows it */
    public void setInfo() {
        monthWiseAdapter=new MonthWiseAdapter(_activity, this, ERPModel.monthDetailsList);
        recyclerView.setAdapter(monthWiseAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(Object object) {
        // The cast relies on the adapter passing MonthDetails items; any other type would throw
        // ClassCastException.
        MonthDetails monthDetails = (MonthDetails) object;
        // The choice is stored in the shared ERPModel before navigating, and the new fragment is
        // created without arguments.
        ERPModel.selectedMonth = monthDetails;
        MonthlyAttendanceInfoFragment monthlyAttendanceInfoFragment = new MonthlyAttendanceInfoFragment();
        _onNavigationListener.onShowFragment(monthlyAttendanceInfoFragment, "", true, false, false);
    }
}
