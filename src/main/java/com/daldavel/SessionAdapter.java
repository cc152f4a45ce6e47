/*
 * Shows a list of Session objects in a RecyclerView, one row per session with its duration as the
 * row text. Tapping that text hands the row's Session back to the listener given to the
 * constructor, so the owner decides what a selection does. The adapter keeps the list reference it
 * was given and reads it on every count and bind.
 */
package com.daldavel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.interfaces.RecyclerViewClickListener;
import com.obviRel.modal.Session;
import com.resources.erp.R;

import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.CustomViewHolder> {

    /**
     * Held by reference, so getItemCount and onBindViewHolder always see the caller's current list
     * contents.
     */
    List<Session> academicSessions;


    String uri;
    RecyclerViewClickListener recyclerViewClickListener;

    public SessionAdapter(List<Session> academicSessions, RecyclerViewClickListener recyclerViewClickListener) {
        this.academicSessions = academicSessions;
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public int getItemCount() {
        return academicSessions.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_adapter, parent, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        // Position i indexes the list directly, and the click listener is set again on every bind
        // so that a recycled holder reports the Session it shows now, not the one it was first
        // bound to.
        final Session session = academicSessions.get(i);
        customViewHolder.sessionId.setText(session.getDuration());
        customViewHolder.sessionId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewClickListener.onClick(session);
            }
        });

    }

    /**
     * Caches the row's views once per inflated row so binding does not repeat findViewById.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout parent;
        TextView sessionId;

        public CustomViewHolder(View view) {
            super(view);
            this.parent = (RelativeLayout) view.findViewById(R.id.parent);
            this.sessionId = (TextView) view.findViewById(R.id.sessionId);


        }
    }


}
