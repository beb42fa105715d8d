/*
 * Binds songs into tiles with a thumbnail, title, likes, duration and a play icon that swaps
 * places with a loader while the thumbnail loads. showProgress hides the play icon and shows the
 * loader at the start of every bind. hideProgress reverses that from Picasso's success or error
 * callback, or at once when the song has no image URL. Only a tap on the thumbnail reaches the
 * listener, which receives the item's position.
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
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.SongsDatum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("ALL")
public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.ViewHolder> {

    private ArrayList<SongsDatum> arrayList;
    private IViewClickListener listener;

    public SongsAdapter(ArrayList<SongsDatum> arrayList, IViewClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_songs, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        // Reset for recycled holders, which may still show the play icon from their previous bind.
        showProgress(holder);

        final SongsDatum song = arrayList.get(holder.getAdapterPosition());

        holder.tvVideoName.setText(song.getName());
        holder.tvLikes.setText(song.getLikes());

        // A time containing a colon is read as minutes and seconds: "3:45" shows "3:45 min", while
        // "45" shows "45 sec".
        final String time = song.getTime();
        if (time.contains(":"))
            holder.tvDuration.setText(String.format(Locale.ENGLISH, "%s min", time));
        else holder.tvDuration.setText(String.format(Locale.ENGLISH, "%s sec", time));

        // Clipping to the outline exists only from API 21; older devices draw the thumbnail
        // unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.imageView.setClipToOutline(true);
        }

        // The second semicolon-separated entry is preferred: "a;b" yields "b", "a" yields "a", and
        // an empty field yields "", which takes the grey branch.
        final String[] split = song.getImages().split(";");
        final String finalURL;
        if (split.length > 1) finalURL = split[1];
        else finalURL = split[0];

        if (!finalURL.isEmpty()) {
            // The image is scaled down to 320x180 only when the source is larger. Success and
            // failure both restore the play icon, and failure also paints the view grey.
            Picasso.get().load(finalURL)
                    .resize(320, 180)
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
            // Drops any request pending from this holder's earlier bind so it cannot cover the
            // grey fill later.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey_800);
        }

        // The listener is set on the image, not the whole row, so only thumbnail taps reach it
        // from this adapter.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Mirrors showProgress: after any bind, the loader and the play icon are in opposite
     * visibility states.
     */
    private void hideProgress(ViewHolder holder) {
        holder.loader.setVisibility(View.GONE);
        holder.ivPlay.setVisibility(View.VISIBLE);
    }

    private void showProgress(ViewHolder holder) {
        holder.loader.setVisibility(View.VISIBLE);
        holder.ivPlay.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvVideoName;
        private TextView tvDuration;
        private TextView tvLikes;
        private MKLoader loader;
        private ImageView imageView;
        private ImageView ivPlay;

        ViewHolder(View itemView) {
            super(itemView);

            tvVideoName = itemView.findViewById(R.id.rowSongs_tvVideoName);
            tvDuration = itemView.findViewById(R.id.rowSongs_tvDuration);
            tvLikes = itemView.findViewById(R.id.rowSongs_tvLikes);
            loader = itemView.findViewById(R.id.rowSongs_loader);
            imageView = itemView.findViewById(R.id.rowSongs_imageView);
            ivPlay = itemView.findViewById(R.id.rowSongs_ivPlay);
        }
    }
}
