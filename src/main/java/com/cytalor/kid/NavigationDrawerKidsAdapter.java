/*
 * Lists the kids in the navigation drawer and hides the name and class text of the row whose first
 * name matches ERPModel.selectedKid. Tapping a row makes that kid the selected kid, both in
 * ERPModel and in shared preferences, and carries over the previous kid's academic session. When
 * branch and kid ids are set, it then sends a GET "switchto" request through ServerRequestTask.
 * ERPModel.selectedKid must be non-null whenever a row is bound or clicked.
 */
package com.cytalor.kid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.ServerRequestTask;
import com.home.HomeActivity;
import com.cytalor.kid.model.Kid;
import com.resources.erp.R;
import com.utils.ERPModel;
import com.utils.SharedPreferenceUtils;

import java.util.List;

public class NavigationDrawerKidsAdapter extends RecyclerView.Adapter<NavigationDrawerKidsAdapter.CustomViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<Kid> kidsList;

    public NavigationDrawerKidsAdapter(Context context, List<Kid> kidsList) {
        this.context=context;
        // Created once from the constructor's context and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
        this.kidsList = kidsList;
    }

    @Override
    public int getItemCount() {
        return kidsList.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_kids, parent, false);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        final Kid kid=kidsList.get(position);
        // The match is on first name only, so any kid sharing the selected kid's first name is
        // hidden too.
        if(!kid.getFirstName().equals(ERPModel.selectedKid.getFirstName())){
            holder.kidName.setText(kid.getFirstName() + " " + kid.getMiddleName() + " " + kid.getLastName());
            holder.kidClassSection.setText(kid.getStudyClass() + " - " + kid.getSection());
            // Visibility is set in both branches because holders are recycled, and a row hidden
            // for one kid would otherwise stay hidden when bound to another.
            holder.kidName.setVisibility(View.VISIBLE);
            holder.kidClassSection.setVisibility(View.VISIBLE);
        }
        else {
            holder.kidName.setVisibility(View.GONE);
            holder.kidClassSection.setVisibility(View.GONE);
        }

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(kid!=null){
                    // This must run before the reassignment below, since it reads the session from
                    // the previously selected kid.
                    kid.setAcademicSession(ERPModel.selectedKid.getAcademicSession());
                    ERPModel.selectedKid=kid;
                    SharedPreferenceUtils.getInstance().storeSelectedKid(kid);

                    // The request goes out only when a parent is logged in with a branch whose id
                    // is non-zero and the new kid's id is non-zero; for example, branch 12 and kid
                    // 345 give the api "12/switchto/345".
                    if(ERPModel.parentLoggedIn!=null && ERPModel.parentLoggedIn.getBranch()!=null && ERPModel.parentLoggedIn.getBranch().getBranchId() != 0 && ERPModel.selectedKid!=null && ERPModel.selectedKid.getId()!=0){
                        String api=ERPModel.parentLoggedIn.getBranch().getBranchId()+"/switchto/"+ERPModel.selectedKid.getId();
                        // The cast requires the adapter's context to be a HomeActivity, or it
                        // throws ClassCastException on click.
                        new ServerRequestTask((HomeActivity) context,ERPModel.SERVER_URL,api,null,true,"get").execute();
                    }

                }
            }
        });

    }

    class CustomViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout parent;
        TextView kidName;
        TextView kidClassSection;

        public CustomViewHolder(View itemView) {
            super(itemView);

         parent=(RelativeLayout)itemView.findViewById(R.id.parent);
         kidName=(TextView)itemView.findViewById(R.id.kidName);
         kidClassSection=(TextView)itemView.findViewById(R.id.kidClass);
        }
    }

}
