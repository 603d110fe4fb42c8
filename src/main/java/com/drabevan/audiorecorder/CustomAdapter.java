/*
 * Binds each RecyclerData entry to an inflated recycler_item row, showing its icon, title and
 * date. Tapping a row opens a PlayerDialog on the file named by that entry's title inside
 * Pref.DIRECTORY.
 */
package com.drabevan.audiorecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * PlayerFragment's grid of recordings. A tap on an entry plays that file in a PlayerDialog.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    Context context;
    ArrayList<RecyclerData> arrayList;

    public CustomAdapter(Context context, ArrayList<RecyclerData> arrayList) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller's later changes reach
        // getItemCount and binding. The RecyclerView only redraws once it is notified of those
        // changes.
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's XML layout params apply, and attachToRoot is false
        // because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecyclerData data = arrayList.get(position);
        holder.icon.setImageResource(data.icon);
        holder.title.setText(data.title);
        holder.date.setText(data.date);
        // Holders are recycled, so the listener is replaced on every bind. The final data lets the
        // listener capture this position's entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is rebuilt from the title, so the title must be the bare file name. A
                // file deleted since the list was built still opens a dialog.
                new PlayerDialog(context, new File(Pref.DIRECTORY, data.title)).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, date;

        /**
         * Views are looked up once per holder, so each bind only sets values.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
        }
    }
}
