/*
 * RecyclerView adapter that pairs each cause with the solution at the same index and shows them in
 * one inflated row per cause.
 */
package com.obrelor.old.router.view.recycleviewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;

/**
 * The causes of a connection problem, each with its solution.
 */
public class RecyclerConnectHelpAdapter extends RecyclerView.Adapter<RecyclerConnectHelpAdapter.Holder> {
    private final String[] causes;
    private final String[] solutions;
    private final LayoutInflater inflater;

    public RecyclerConnectHelpAdapter(String[] causes, String[] solutions, Context context) {
        this.causes = causes;
        this.solutions = solutions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_connect_help, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.cause.setText(causes[position]);
        // Rows past the end of solutions get empty text, so a shorter solutions array does not
        // throw.
        holder.solution.setText(position < solutions.length ? solutions[position] : "");
    }

    @Override
    public int getItemCount() {
        // The row count comes from causes alone, so extra solutions are never shown.
        return causes.length;
    }

    /**
     * Holds the two text views, found once per inflated row, so binding does not search the view
     * tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView cause;
        final TextView solution;

        Holder(View itemView) {
            super(itemView);
            cause = itemView.findViewById(R.id.tv_help_cause);
            solution = itemView.findViewById(R.id.tv_help_solution);
        }
    }
}
