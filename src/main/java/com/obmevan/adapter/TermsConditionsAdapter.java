/*
 * Outer RecyclerView adapter for terms and conditions. Each row shows an optional subtitle and a
 * nested RecyclerView of that section's points, filled by a TermsConditionsPointsAdapter. The list
 * is kept by reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.obmevan.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevan.model.TermsConditionsDAO;
import com.resources.erp.R;

import java.util.List;

/**
 *
 * Adapter to populate data of title and its points to child RecyclerView.
 */

public class TermsConditionsAdapter extends RecyclerView.Adapter<TermsConditionsAdapter.TermsConditionsViewHolder> {

        private List<TermsConditionsDAO> mTitlePointsList;

        public TermsConditionsAdapter(List<TermsConditionsDAO> titlePointsList) {
            mTitlePointsList = titlePointsList;
        }

        @Override
        public TermsConditionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_terms_conditions, parent, false);
            TermsConditionsViewHolder viewHolder = new TermsConditionsViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TermsConditionsViewHolder holder, int position) {

            TermsConditionsDAO titlePoints = mTitlePointsList.get(position);

            // A null or empty subtitle hides the view with GONE so it takes no space; the else
            // branch also resets recycled holders that showed one before.
            if (titlePoints.getSubTitle() != null && !titlePoints.getSubTitle().isEmpty()) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(titlePoints.getSubTitle());

            }
            else{
                holder.subTitle.setVisibility(View.GONE);
            }

            // A fresh inner adapter and layout manager are set on every bind, because a recycled
            // holder may have shown another section's points.
            TermsConditionsPointsAdapter adapter = new TermsConditionsPointsAdapter(titlePoints.getTermsConditionsPoints());

            holder.pointsRecyclerView.setLayoutManager(new LinearLayoutManager(holder.pointsRecyclerView.getContext()));
            holder.pointsRecyclerView.setAdapter(adapter);

        }

        /* -----------------------------------------------------------------------------------------
         * VH class for adapter
         * -----------------------------------------------------------------------------------------
         */
        class TermsConditionsViewHolder extends RecyclerView.ViewHolder {



            TextView subTitle;
            RecyclerView pointsRecyclerView;

            /**
             * Finds the two child views once, so each bind reuses them.
             */
            TermsConditionsViewHolder(View view) {
                super(view);

                subTitle = (TextView) view.findViewById(R.id.sub_title);
                pointsRecyclerView = (RecyclerView) view.findViewById(R.id.points_recycler_view);

            }
        }

        @Override
        public int getItemCount() {
            // Throws NullPointerException if the adapter was built with a null list.
            return mTitlePointsList.size();
        }

    }
