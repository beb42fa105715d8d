/*
 * Binds suggested songs into the same row layout as recently played songs: title, owner, and a
 * thumbnail loaded by Picasso while the row's loader is visible. The loader is shown at the start
 * of each bind and hidden from either Picasso callback, or at once when the song has no image URL.
 * A tap on any row passes the type string given to the constructor, so one listener can serve
 * several suggestion lists and tell them apart.
 */
package com.ixdalin.music.views.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListenerSuggested;
import com.ixdalin.music.models.SongsDatum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SuggestedSongsAdapter extends RecyclerView.Adapter<SuggestedSongsAdapter.ViewHolder> {

    private ArrayList<SongsDatum> arrayList;
    private IViewClickListenerSuggested listenerSuggested;
    /**
     * The section tag handed back on every click; it is the same for every row of this adapter.
     */
    private String type;

    public SuggestedSongsAdapter(ArrayList<SongsDatum> arrayList, IViewClickListenerSuggested listenerSuggested, String type) {
        this.arrayList = arrayList;
        this.listenerSuggested = listenerSuggested;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_suggested, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Shown again because a recycled holder may have hidden it in its previous bind.
        showProgress(holder);

        final SongsDatum song = arrayList.get(holder.getAdapterPosition());

        holder.tvVideoName.setText(song.getName());
        holder.tvChannel.setText(song.getOwnerName());

        // Outline clipping exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) holder.imageView.setClipToOutline(true);

        // Picks the second ";"-separated entry when present: "s.jpg;m.jpg" gives "m.jpg", "s.jpg"
        // gives "s.jpg", and an empty field gives "", which takes the grey branch.
        final String[] split = song.getImages().split(";");
        final String finalURL;
        if (split.length > 1) finalURL = split[1];
        else finalURL = split[0];

        if (!finalURL.isEmpty()) {
            // The image is scaled down to 200x112 only when the source is larger; a failed load
            // falls back to the grey fill.
            Picasso.get()
                    .load(finalURL)
                    .resize(200, 112)
                    .onlyScaleDown()
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            hideProgress(holder);
                        }

                        @Override
                        public void onError(Exception e) {
                            hideProgress(holder);
                            holder.imageView.setImageResource(R.color.grey_800);
                        }
                    });
        } else {
            hideProgress(holder);
            // Cancels any request left pending by an earlier bind of this holder, which could
            // otherwise replace the grey fill later.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey_800);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No position is sent, so the receiver cannot tell which song in the list was
                // tapped.
                listenerSuggested.onClick(type);
            }
        });
    }

    private void hideProgress(ViewHolder holder) {
        holder.loader.setVisibility(View.GONE);
    }

    private void showProgress(ViewHolder holder) {
        holder.loader.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvVideoName;
        private TextView tvChannel;
        private MKLoader loader;
        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            tvVideoName = itemView.findViewById(R.id.rowSuggested_tvName);
            tvChannel = itemView.findViewById(R.id.rowSuggested_tvChannel);
            loader = itemView.findViewById(R.id.rowSuggested_loader);
            imageView = itemView.findViewById(R.id.rowSuggested_ivLogo);

        }
    }
}
