/*
 * Binds a caller-owned list of PlaylistSongsModel into row_songs rows with a name, likes, a
 * duration label and a thumbnail, and shows the delete icon as well. showProgress and hideProgress
 * swap the spinner and the play icon around each Picasso load. Thumbnail taps go to onClick1 and
 * delete taps to onClick2 of the IViewClickListeners, each with the row's current adapter
 * position. Any change to the list must come from the caller, followed by a notify call.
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

import com.ixdalin.music.Databases.PlaylistSongsModel;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListeners;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Locale;

public class PlaylistSongsAdapter extends RecyclerView.Adapter<PlaylistSongsAdapter.ViewHolder> {

    private ArrayList<PlaylistSongsModel> arrayList;
    private IViewClickListeners listener;

    public PlaylistSongsAdapter(ArrayList<PlaylistSongsModel> arrayList, IViewClickListeners listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_songs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        showProgress(holder);
        PlaylistSongsModel model = arrayList.get(holder.getAdapterPosition());
        holder.tvVideoName.setText(model.getName());
        holder.tvLikes.setText(model.getLikes());
        // getTime and getImages must not be null, since contains and split are called on them
        // directly.
        String time = model.getTime();
        // "2:10" shows as "2:10 min"; a value with no colon, such as "50", shows as "50 sec".
        if (time.contains(":"))
            holder.tvDuration.setText(String.format(Locale.ENGLISH, "%s min", time));
        else
            holder.tvDuration.setText(String.format(Locale.ENGLISH, "%s sec", time));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.imageView.setClipToOutline(true);
        String img = model.getImages();
        // In the ';'-separated image list, the second entry wins when present. "s.jpg;m.jpg" loads
        // m.jpg and a single "s.jpg" loads s.jpg. An empty value yields one empty entry and takes
        // the grey branch.
        String[] images = img.split(";");
        String url = (images.length > 1) ? images[1] : images[0];
        // Larger sources are decoded down to 320x180; onlyScaleDown leaves smaller ones at their
        // own size.
        if (arrayList != null && !url.isEmpty())
            Picasso.get().load(url)
                    .resize(320, 180)
                    .onlyScaleDown()
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            hideProgress(holder);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Errors still end the spinner and show grey, so a row never stays in
                            // the loading state.
                            hideProgress(holder);
                            holder.imageView.setImageResource(R.color.grey_800);
                        }
                    });
        else {
            hideProgress(holder);
            // Cancelling first stops a request from this view's earlier binding from later filling
            // the row with another song's image.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey_800);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick1(holder.getAdapterPosition());
            }
        });
        // The delete callback gets only the position; removing the row and notifying the adapter
        // is left to the listener.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick2(holder.getAdapterPosition());
            }
        });
    }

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

        private TextView tvVideoName, tvDuration, tvLikes;
        private MKLoader loader;
        private ImageView imageView, ivPlay, ivDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvVideoName = itemView.findViewById(R.id.rowSongs_tvVideoName);
            tvDuration = itemView.findViewById(R.id.rowSongs_tvDuration);
            tvLikes = itemView.findViewById(R.id.rowSongs_tvLikes);
            loader = itemView.findViewById(R.id.rowSongs_loader);
            imageView = itemView.findViewById(R.id.rowSongs_imageView);
            ivPlay = itemView.findViewById(R.id.rowSongs_ivPlay);
            ivDelete = itemView.findViewById(R.id.rowSongs_ivDelete);
            // Delete is made visible once per inflated view. FavouritesAdapter also uses row_songs
            // and leaves this icon as the layout sets it.
            ivDelete.setVisibility(View.VISIBLE);
        }
    }
}
