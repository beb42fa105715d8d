/*
 * Binds related songs into rows that show a thumbnail, title, owner, view count and likes, and
 * reports taps by position. Each bind shows the loader, picks an image URL from the song's
 * semicolon-separated images field, and lets a Picasso callback hide the loader. An empty URL
 * skips the fetch and uses a grey fill instead.
 */
package com.ixdalin.music.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.SongsDatum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("ALL")
public class RelatedSongsAdapter extends RecyclerView.Adapter<RelatedSongsAdapter.ViewHolder> {

    private ArrayList<SongsDatum> arrayList;
    private IViewClickListener listener;

    public RelatedSongsAdapter(ArrayList<SongsDatum> arrayList, IViewClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_related_songs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        // Shown first because a recycled holder may have hidden it during its previous bind.
        holder.loader.setVisibility(View.VISIBLE);

        final SongsDatum song = arrayList.get(holder.getAdapterPosition());

        // The second entry wins when there are two or more: "x;y" gives "y", "x" gives "x", and ""
        // gives "", which takes the grey branch.
        final String[] split = song.getImages().split(";");
        final String finalURL;
        if (split.length > 1) finalURL = split[1];
        else finalURL = split[0];

        if (!finalURL.isEmpty()) {
            // The image is scaled down to 200x112 only if the source is larger. Success and
            // failure both hide the loader, and failure also paints the view grey.
            Picasso.get().load(finalURL).resize(200, 112).onlyScaleDown().into(holder.iv, new Callback() {
                @Override
                public void onSuccess() {
                    holder.loader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.loader.setVisibility(View.GONE);
                    holder.iv.setImageResource(R.color.grey_800);
                }
            });
        } else {
            holder.loader.setVisibility(View.GONE);
            // Cancels any request still pending for this recycled ImageView so it cannot overwrite
            // the grey fill.
            Picasso.get().cancelRequest(holder.iv);
            holder.iv.setImageResource(R.color.grey_800);
        }

        holder.tvVideoName.setText(song.getName());
        holder.tvChannelName.setText(song.getOwnerName());
        // Locale.ENGLISH keeps the formatting independent of the device locale; a views value of
        // "1200" shows as "1200 views".
        holder.tvViews.setText(String.format(Locale.ENGLISH, "%s views", song.getViews()));
        holder.tvLikes.setText(song.getLikes());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves since binding.
                // RecyclerView gives NO_POSITION (-1) if the item was removed and layout has not
                // caught up.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private MKLoader loader;
        private ImageView iv;
        private TextView tvVideoName;
        private TextView tvChannelName;
        private TextView tvViews;
        private TextView tvLikes;

        ViewHolder(View itemView) {
            super(itemView);

            loader = itemView.findViewById(R.id.rowVideos_loader);
            iv = itemView.findViewById(R.id.rowVideos_ivImage);
            tvVideoName = itemView.findViewById(R.id.rowVideos_tvVideoName);
            tvChannelName = itemView.findViewById(R.id.rowVideos_tvChannelName);
            tvViews = itemView.findViewById(R.id.rowVideos_tvViews);
            tvLikes = itemView.findViewById(R.id.rowVideos_tvLikes);
        }
    }
}
