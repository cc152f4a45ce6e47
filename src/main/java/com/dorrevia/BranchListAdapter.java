/*
 * Lists branches with a checkbox each, and writes every checkbox toggle straight back into the
 * BranchListType that row shows, so the list itself holds the selection.
 */
package com.dorrevia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrevia.model.BranchList;
import com.dorrevia.model.BranchListType;
import com.resources.erp.R;
import com.utils.ERPModel;

import java.util.List;

public class BranchListAdapter extends ArrayAdapter<BranchListType> {
    private final Activity context;
    private final List<BranchListType> branchList;
    public BranchListAdapter(Activity context, BranchList branchList) {
        // Both the superclass and getView read the list returned by getBranchList at construction,
        // so selections written into it are visible to whoever holds that list.
        super(context, R.layout.choose_branch_list_item, branchList.getBranchList());
        this.context = context;
        this.branchList = branchList.getBranchList();
    }

    @Override
    public int getCount(){
        return branchList.size();
    }

    @Override
    public boolean isEnabled(int position){
        // Every row reports itself disabled, so the list takes no item clicks and touches reach
        // only the checkbox.
        return false;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call instead of reusing the recycled view, so the checkbox
        // state is rebuilt from the model each time.
        View rowView = inflater.inflate(R.layout.choose_branch_list_item, null, true);
        rowView.setTag(branchList.get(position).getName());
        TextView branchName = (TextView) rowView.findViewById(R.id.branchName);
        branchName.setText(branchList.get(position).getName());
        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
        // an unset selection counts as selected
        if (branchList.get(position).getSelected() == null) {
            checkBox.setChecked(true);
        } else {
            if (branchList.get(position).getSelected()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                branchList.get(position).setSelected(checkBox.isChecked());
            }
        });
        return rowView;
    }

    /**
     * Counts branches whose selection is explicitly false, and returns false only when that count
     * equals the size of the admin branch list held in ERPModel.
     */
    private boolean isAllChecked(){
        int count = 0;
        for(BranchListType branchListType : branchList){
            if(branchListType.getSelected() == null || branchListType.getSelected()){

            }else{
                count++;
            }
        }
        if(count == ERPModel.admin.getBranchList().getBranchList().size()){
            return false;
        }
        return true;
    }
}
