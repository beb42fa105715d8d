/*
 * Binds a list of recently played songs into suggestion rows. Each bind shows the row's loader,
 * fills in the title and owner, then lets Picasso fetch a thumbnail whose callback hides the
 * loader again. An empty image URL skips the fetch and goes straight to a grey fill, so the loader
 * is hidden on every path. Every row reports the same fixed string to the click listener, so the
 * receiver learns which section was tapped, not which song.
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

import com.ixdalin.music.Databases.RecentlyPlayedSongs;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListenerSuggested;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class RecentlyPlayedSongsAdapter extends RecyclerView.Adapter<RecentlyPlayedSongsAdapter.ViewHolder> {

    /**
     * The caller's list, stored by reference; getItemCount and every bind read it directly, so
     * changes made by the caller show up once the adapter is notified.
     */
    private ArrayList<RecentlyPlayedSongs> arrayList;
    private IViewClickListenerSuggested listenerSuggested;

    public RecentlyPlayedSongsAdapter(ArrayList<RecentlyPlayedSongs> arrayList, IViewClickListenerSuggested listenerSuggested) {
        this.arrayList = arrayList;
        this.listenerSuggested = listenerSuggested;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_suggested, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A recycled holder may still have its loader hidden from an earlier bind, so it is shown
        // again before the new image starts loading.
        showProgress(holder);

        final RecentlyPlayedSongs song = arrayList.get(holder.getAdapterPosition());

        holder.tvVideoName.setText(song.getName());
        holder.tvChannel.setText(song.getOwnerName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) holder.imageView.setClipToOutline(true);

        // The images field is a semicolon-separated list and the second entry is preferred:
        // "a.jpg;b.jpg" gives "b.jpg" and "a.jpg" gives "a.jpg". An empty field splits to a single
        // empty string, which leads to the grey branch below.
        final String[] split = song.getImages().split(";");
        final String finalURL;
        if (split.length > 1) finalURL = split[1];
        else finalURL = split[0];

        // Picasso scales the image down to 200x112 only when the source is larger. Either callback
        // hides the loader, and a failed load leaves a grey fill.
        if (arrayList != null && !finalURL.isEmpty()) {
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
            // A request still pending from this holder's earlier bind could otherwise land later
            // and cover the grey fill.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey_800);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerSuggested.onClick("recently_played");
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
