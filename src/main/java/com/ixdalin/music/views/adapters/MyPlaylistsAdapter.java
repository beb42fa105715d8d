/*
 * Binds a caller-owned list of MyPlaylistModel into the row_search layout, showing each playlist's
 * name and its track count. It reports three actions to one IViewClickListeners3, each with the
 * current adapter position: a row tap goes to onClick1, the delete icon to onClick2 and the edit
 * icon to onClick3. The adapter changes nothing itself, so the listener must update the list and
 * notify the adapter.
 */
package com.ixdalin.music.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalin.music.Databases.MyPlaylistModel;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListeners3;

import java.util.ArrayList;
import java.util.Locale;

public class MyPlaylistsAdapter extends RecyclerView.Adapter<MyPlaylistsAdapter.ViewHolder> {

    private ArrayList<MyPlaylistModel> arrayList;
    private IViewClickListeners3 listeners;
    public MyPlaylistsAdapter(ArrayList<MyPlaylistModel> arrayList, IViewClickListeners3 listeners) {
        this.arrayList=arrayList;
        this.listeners=listeners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MyPlaylistModel model=arrayList.get(holder.getAdapterPosition());
        holder.tvTitle.setText(model.getPlaylistName());
        // For example, a playlist with 7 tracks reads "7 Tracks"; Locale.ENGLISH keeps Western
        // digits.
        holder.tvDesc.setText(String.format(Locale.ENGLISH,"%d Tracks",model.getTracksCount()));
        // Listeners are attached again on every bind and read the position at tap time, so rows
        // moved after binding still report the right index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.onClick1(holder.getAdapterPosition());
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.onClick2(holder.getAdapterPosition());
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.onClick3(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle, tvDesc;
        private ImageView ivDelete,ivEdit;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.rowSearch_tvTitle);
            tvDesc = itemView.findViewById(R.id.rowSearch_tvDescription);
            ivDelete = itemView.findViewById(R.id.rowSearch_ivDelete);
            ivEdit = itemView.findViewById(R.id.rowSearch_ivEdit);
            // In the row_search layout used here, the delete and edit icons are made visible once
            // per inflated view, not on each bind.
            ivDelete.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
        }
    }
}
