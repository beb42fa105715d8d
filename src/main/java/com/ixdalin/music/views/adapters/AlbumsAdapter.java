/*
 * Binds a caller-owned list of AlbumsDatum into row_albums rows. Each row shows the owner name, a
 * track count and the owner image, with a spinner until Picasso reports back. Row taps are
 * reported to the IViewClickListener as the row's current adapter position. The caller must notify
 * the adapter after changing the list it passed in, since no copy is kept.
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
import com.ixdalin.music.models.AlbumsDatum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.ViewHolder> {

    private ArrayList<AlbumsDatum> arrayList;
    private IViewClickListener listener;
    public AlbumsAdapter(ArrayList<AlbumsDatum> arrayList, IViewClickListener listener) {
        this.arrayList=arrayList;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_albums,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Each bind starts with the spinner on, because a recycled row may have hidden it after an
        // earlier image finished.
        holder.loader.setVisibility(View.VISIBLE);
        AlbumsDatum datum=arrayList.get(holder.getAdapterPosition());
        holder.tvName.setText(datum.getOwnerName());
        // A count of 12 gives "12 Tracks"; Locale.ENGLISH keeps the digits Western whatever the
        // device language.
        holder.tvTracksCount.setText(String.format(Locale.ENGLISH,"%d Tracks",datum.getVideosCount()));
        // Clipping to the outline gives the image the shape of the view's outline on API 21 and
        // above; older devices show it unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.imageView.setClipToOutline(true);
        // getOwnerImage must not be null. An empty value skips the request, hides the loader at
        // once and shows grey in place of a reused row's picture or its pending request.
        if(!datum.getOwnerImage().isEmpty())
            Picasso.get().load(datum.getOwnerImage())
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loader.setVisibility(View.GONE);
                    }
                    // A failed load also clears the spinner and paints grey, so the row never
                    // stays in the loading state.
                    @Override
                    public void onError(Exception e) {
                        holder.loader.setVisibility(View.GONE);
                        holder.imageView.setImageResource(R.color.grey_800);
                    }
                });
        else {
            holder.loader.setVisibility(View.GONE);
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey_800);
        }
        // The position is read at tap time, so rows moved after binding still report their current
        // index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName,tvTracksCount;
        private MKLoader loader;
        private ImageView imageView;
        ViewHolder(View itemView) {
            super(itemView);
            tvName= itemView.findViewById(R.id.rowAlbums_tvName);
            tvTracksCount=itemView.findViewById(R.id.rowAlbums_tvTracksCount);
            loader=itemView.findViewById(R.id.rowAlbums_loader);
            imageView=itemView.findViewById(R.id.rowAlbums_ivLogo);
        }
    }
}
