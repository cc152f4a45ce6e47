/*
 * Inner RecyclerView adapter that shows each string of a list as one row of text, used for the
 * points under a terms and conditions subtitle.
 */
package com.obmevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.resources.erp.R;

import java.util.List;

/** Adapter to populate data of points to child child RecyclerView */

public class TermsConditionsPointsAdapter extends RecyclerView.Adapter<TermsConditionsPointsAdapter.PointsViewHolder> {

        List<String> mPoints;

        public TermsConditionsPointsAdapter(List<String> points) {
            mPoints = points;
        }

        @Override
        public PointsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.terms_conditions_points, parent, false);

            PointsViewHolder viewHolder = new PointsViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PointsViewHolder holder, int position) {

            // Sets each point string as given; a null entry shows as empty text.
            holder.pointTextView.setText(mPoints.get(position));

        }

        @Override
        public int getItemCount() {
            // A null list makes this throw, so each section needs a list, even an empty one.
            return mPoints.size();
        }

        class PointsViewHolder extends RecyclerView.ViewHolder {

            TextView pointTextView;

            PointsViewHolder(View view) {
                super(view);

                pointTextView = (TextView) view.findViewById(R.id.terms_conditions_point);
            }
        }
    }
