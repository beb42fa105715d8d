/*
 * Binds a caller-owned list of MyFavourites into row_songs rows with a name, likes, a duration
 * label and a thumbnail. While Picasso loads the thumbnail, the spinner shows and the play icon is
 * hidden. showProgress and hideProgress swap the two, so after each callback the play icon is
 * shown instead of the spinner. Taps on the thumbnail, not on the whole row, go to the
 * IViewClickListener as the current adapter position.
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

import com.ixdalin.music.Databases.MyFavourites;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Locale;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> {

    private ArrayList<MyFavourites> arrayList;
    private IViewClickListener listener;
    public FavouritesAdapter(ArrayList<MyFavourites> arrayList,IViewClickListener listener) {
        this.arrayList = arrayList;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_songs,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        showProgress(holder);
        MyFavourites favourites=arrayList.get(holder.getAdapterPosition());
        holder.tvVideoName.setText(favourites.getName());
        holder.tvLikes.setText(favourites.getLikes());
        // getTime and getImages must not be null, as contains and split are called on them
        // directly.
        String time= favourites.getTime();
        // A colon marks a minutes:seconds value: "3:45" shows as "3:45 min", while "45" shows as
        // "45 sec".
        if(time.contains(":"))
            holder.tvDuration.setText(String.format(Locale.ENGLISH,"%s min",time));
        else
            holder.tvDuration.setText(String.format(Locale.ENGLISH,"%s sec",time));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.imageView.setClipToOutline(true);
        String img=favourites.getImages();
        // Images are ';'-separated, and the second entry is preferred over the first.
        // "a.jpg;b.jpg" picks b.jpg and "a.jpg" picks a.jpg. An empty string splits into one empty
        // entry, which leads to the grey branch.
        String[] images = img.split(";");
        String url=(images.length>1)?images[1]:images[0];
        // The decode is limited to 320x180, and onlyScaleDown leaves smaller images at their own
        // size.
        if(arrayList!=null && !url.isEmpty())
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
                        // Errors still end the spinner and bring back the play icon, with grey in
                        // place of the picture.
                        hideProgress(holder);
                        holder.imageView.setImageResource(R.color.grey_800);
                    }
                });
        else {
            // Before painting grey, any request still tied to this recycled view is cancelled, so
            // a late image cannot land in the wrong row.
            hideProgress(holder);
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.color.grey_800);
        }
        // The position is read at tap time, so a row moved after binding reports its current
        // index.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    private void hideProgress(ViewHolder holder){
        holder.loader.setVisibility(View.GONE);
        holder.ivPlay.setVisibility(View.VISIBLE);
    }

    private void showProgress(ViewHolder holder){
        holder.loader.setVisibility(View.VISIBLE);
        holder.ivPlay.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvVideoName,tvDuration,tvLikes;
        private MKLoader loader;
        private ImageView imageView,ivPlay;
        ViewHolder(View itemView) {
            super(itemView);
            tvVideoName=itemView.findViewById(R.id.rowSongs_tvVideoName);
            tvDuration=itemView.findViewById(R.id.rowSongs_tvDuration);
            tvLikes=itemView.findViewById(R.id.rowSongs_tvLikes);
            loader=itemView.findViewById(R.id.rowSongs_loader);
            imageView=itemView.findViewById(R.id.rowSongs_imageView);
            ivPlay=itemView.findViewById(R.id.rowSongs_ivPlay);
        }
    }
}
