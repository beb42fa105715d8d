/*
 * Lists channel search results as two-line rows showing the owner name and a track count, and
 * forwards taps by position. It uses the same row layout and listener interface as the song search
 * list. Calling onClick2 rather than onClick1 is what tells the listener that a channel was
 * tapped.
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
import com.ixdalin.music.models.ChannelSearchModel;

import java.util.ArrayList;
import java.util.Locale;

public class SearchChannelsAdapter extends RecyclerView.Adapter<SearchChannelsAdapter.ViewHolder> {

    private ArrayList<ChannelSearchModel> arrayList;
    private IViewClickListeners listeners;

    public SearchChannelsAdapter(ArrayList<ChannelSearchModel> arrayList, IViewClickListeners listeners) {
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

        final ChannelSearchModel channel = arrayList.get(holder.getAdapterPosition());

        holder.tvTitle.setText(channel.getOwnerName());
        // Locale.ENGLISH formatting: a count of "12" shows as "12 Tracks", whatever the device
        // locale.
        holder.tvDesc.setText(String.format(Locale.ENGLISH, "%s Tracks", channel.getVideosCount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read when the tap happens, so it follows any moves made after
                // binding.
                listeners.onClick2(holder.getAdapterPosition());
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
