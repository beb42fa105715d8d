/*
 * Lists song search results in the shared search row, with the title on the first line and the
 * owner on the second. Taps are forwarded by position through onClick1 of the same listener
 * interface that the channel results use with onClick2.
 */
package com.ixdalin.music.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListeners;
import com.ixdalin.music.models.SongSearchModel;

import java.util.ArrayList;

public class SearchSongsAdapter extends RecyclerView.Adapter<SearchSongsAdapter.ViewHolder> {

    private ArrayList<SongSearchModel> arrayList;
    private IViewClickListeners listeners;

    public SearchSongsAdapter(ArrayList<SongSearchModel> arrayList, IViewClickListeners listeners) {
        this.arrayList = arrayList;
        this.listeners = listeners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final SongSearchModel song = arrayList.get(holder.getAdapterPosition());

        holder.tvTitle.setText(song.getName());
        holder.tvDesc.setText(song.getOwnerName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick1 marks a song tap. The index is read at click time and is NO_POSITION
                // (-1) if the item was removed before the next layout.
                listeners.onClick1(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDesc;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.rowSearch_tvTitle);
            tvDesc = itemView.findViewById(R.id.rowSearch_tvDescription);
        }
    }
}
