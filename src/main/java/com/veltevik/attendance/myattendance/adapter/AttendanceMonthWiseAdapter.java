/*
 * Shows one card per month of a staff member's attendance in a RecyclerView. Both the month
 * summaries and the staff attendance mark list come from static fields of ERPModel, read when the
 * adapter is built. Binding fills each card with day counts, a month label with a two-digit year,
 * and a percentage bar. It substitutes zero or blank where values are null. Tapping a card's
 * details button records the month in ERPModel.selectedMonthinstaff and asks the navigation
 * listener to show a MonthWiseCalederViewFragmnet carrying the mark list.
 */
package com.veltevik.attendance.myattendance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetro.model.AttendanceMark;
import com.torvenex.progressbar.RoundedHorizontalProgressBar;
import com.helper.OnNavigationListener;
import com.resources.erp.R;
import com.veltevik.attendance.myattendance.MonthWiseCalederViewFragmnet;
import com.veltevik.attendance.myattendance.modal.SesstionMonthDetils;
import com.utils.ERPModel;

import java.util.List;

public class AttendanceMonthWiseAdapter extends RecyclerView.Adapter<AttendanceMonthWiseAdapter.Myviewholder> {
    Context context;
    LayoutInflater layoutInflater;
    OnNavigationListener _onNavigationListener;
    List<AttendanceMark> mAttendanceMarkList;
    List<SesstionMonthDetils> monthWiseSessionDetailsList;

    public AttendanceMonthWiseAdapter(Context context, OnNavigationListener _onNavigationListener) {
        // LayoutInflater.from is static, so calling it through the not-yet-assigned field still
        // works.
        layoutInflater=layoutInflater.from(context);
        this.context=context;
        this._onNavigationListener=_onNavigationListener;
        // Both lists are read only once, here, so ERPModel must already hold the month list and
        // the staff attendance before construction; if those fields are later reassigned, this
        // adapter keeps the lists it captured.
        monthWiseSessionDetailsList=ERPModel.monthdetailliststaff;
        mAttendanceMarkList= ERPModel.staff.getStaffAttendance().getAttendanceMarkList();



    }

    @Override
    public Myviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(R.layout.staffmonthwiseattendanceitem,parent,false);
        Myviewholder myviewholder=new Myviewholder(view);
        return myviewholder;
    }

    @Override
    public void onBindViewHolder(final Myviewholder holder, int position) {
        final SesstionMonthDetils monthParticulars  = monthWiseSessionDetailsList.get(position);
        holder.totaldaysText.setText(monthParticulars.getMonthdays());
         holder.workingDays.setText(String.valueOf(monthParticulars.getTotallNumberworkingdays()));
        // A null present or absent count shows as "0" instead of being passed to setText.
        if(monthParticulars.getPresent()==null)
        {
            holder.presentText.setText("0");
        }
        else
        {
            holder.presentText.setText(monthParticulars.getPresent());
        }
        if(monthParticulars.getAbsent()==null)
        {
            holder.absentText.setText("0");
        }
        else
        {
            holder.absentText.setText(monthParticulars.getAbsent());
        }
        String year =monthParticulars.getYear();
        // Keeps only the last two characters of a longer year, so a year of "2019" with month
        // "March" labels the card "March-19"; a year of two characters or fewer is used as is.
        if(year.length()>2)
        {
            year=year.substring(year.length() - 2);
        }
        holder.monthName.setText(monthParticulars.getMonthname()+"-"+year);
        if(monthParticulars.getPercentage()!=null){
            holder.progressText.setText(monthParticulars.getPercentage() + "%");
            // The percentage must be numeric text; the cast drops the fraction, so "87.5" shows
            // "87.5%" with the bar at 87. A null percentage clears the text and empties the bar.
            double progress=Double.parseDouble(monthParticulars.getPercentage());
            holder.progressBar.setProgress((int) progress);
        } else {
            holder.progressText.setText("");
            holder.progressBar.setProgress(0);
        }
        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is stored in the shared field before the fragment is built and shown,
                // and the fragment is given the mark list captured by the constructor.
                ERPModel.selectedMonthinstaff= monthParticulars;
                MonthWiseCalederViewFragmnet monthWiseCalederViewFragmnet = new MonthWiseCalederViewFragmnet();
                monthWiseCalederViewFragmnet.setAttendanceMarkList(mAttendanceMarkList);
                _onNavigationListener.onShowFragment(monthWiseCalederViewFragmnet, ERPModel.title, true, false, false);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the month list taken from ERPModel at construction.
        return monthWiseSessionDetailsList.size();
    }
    public class Myviewholder  extends RecyclerView.ViewHolder{

        RoundedHorizontalProgressBar progressBar;
        TextView progressText;
        TextView totaldaysText;
        TextView workingDays;
        TextView presentText;
        TextView absentText;
        TextView monthName;
        Button viewDetails;


        public Myviewholder(View itemView) {
            super(itemView);
             progressBar = (RoundedHorizontalProgressBar) itemView.findViewById(R.id.attendance_progress);
             progressText = (TextView) itemView.findViewById(R.id.progress_percentageText);
             totaldaysText = (TextView) itemView.findViewById(R.id.workingDay_value);
            workingDays = (TextView) itemView.findViewById(R.id.number_of_workingdays);
            presentText = (TextView) itemView.findViewById(R.id.number_of_presentdays);
            absentText = (TextView) itemView.findViewById(R.id.numberofabsent);
            monthName = (TextView) itemView.findViewById(R.id.monthName);
            viewDetails=(Button)itemView.findViewById(R.id.show_details);


        }
    }

}
