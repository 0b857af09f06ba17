/*
 * Shows report reasons as single-choice rows and remembers the one the user tapped. Each bind
 * checks the row whose position equals selected. A tap stores the new position and rebinds every
 * row so the old check clears. It then turns on the submit item of the hosting screen.
 */
package com.allen.kotlinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.solrebex.video.ui.ComplainActivity;

import java.util.List;

/**
 * The report reasons, one of which can be picked; picking one enables ComplainActivity's submit item.
 */
public class ComplainAdapter extends RecyclerView.Adapter<ComplainAdapter.Holder> {

    private final List<String> reasons;
    /**
     * The value -1 matches no adapter position, so no row is checked until the first tap.
     */
    private int selected = -1;

    public ComplainAdapter(List<String> reasons) {
        this.reasons = reasons;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CheckedTextView view = (CheckedTextView) holder.itemView;
        view.setText(reasons.get(position));
        view.setChecked(position == selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read when the tap happens, not when the row is bound,
                // so it stays correct after rows move. A new listener replaces the old one on
                // every bind.
                selected = holder.getAdapterPosition();
                // Rebinding all rows is what unchecks the previously selected row, since each
                // row's check comes only from comparing its position with selected.
                notifyDataSetChanged();
                // a chosen reason enables the report screen's submit item
                ((ComplainActivity) v.getContext()).getSubmitMenu().setEnabled(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
