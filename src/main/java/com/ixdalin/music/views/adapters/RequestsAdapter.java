/*
 * Shows the user's song requests as rows whose icon tint, status label and message follow each
 * request's status, and forwards taps only for approved requests. The label and message start with
 * Pending values and are overwritten inside the API 21+ branch, which is also where the tint is
 * applied. The status drawable, title, description and texts are then set on every API level.
 */
package com.ixdalin.music.views.adapters;

import android.content.res.ColorStateList;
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
import com.ixdalin.music.models.MyRequestsData;
import com.ixdalin.music.utils.Constants;

import java.util.ArrayList;

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.ViewHolder> {

    private ArrayList<MyRequestsData> arrayList;
    private IViewClickListener listener;

    public RequestsAdapter(ArrayList<MyRequestsData> arrayList, IViewClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_requests, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MyRequestsData request = arrayList.get(holder.getAdapterPosition());

        // These defaults serve the Pending status. They are kept on any device below API 21,
        // because the branch that changes them is skipped there.
        String message = "Your song will be uploaded soon and you'll be notified.";
        String text = "Pending";

        // setImageTintList and ColorStateList text colours from this branch rely on API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request.getStatus().equals(Constants.Pending)) {
                holder.ivStatus.setImageTintList(ColorStateList.valueOf(holder.itemView.getContext().getResources().getColor(R.color.orange)));
                holder.tvStatus.setTextColor(ColorStateList.valueOf(holder.itemView.getContext().getResources().getColor(R.color.orange)));
            } else if (request.getStatus().equals(Constants.Rejected)) {
                message = "Sorry. We can't fulfil your request right now.";
                text = "Rejected";
                holder.ivStatus.setImageTintList(ColorStateList.valueOf(holder.itemView.getContext().getResources().getColor(R.color.red)));
                holder.tvStatus.setTextColor(ColorStateList.valueOf(holder.itemView.getContext().getResources().getColor(R.color.red)));
            } else {
                message = "Your requested song is uploaded. Click here to listen it.";
                text = "Approved";
                holder.ivStatus.setImageTintList(ColorStateList.valueOf(holder.itemView.getContext().getResources().getColor(R.color.green_dark)));
                holder.tvStatus.setTextColor(ColorStateList.valueOf(holder.itemView.getContext().getResources().getColor(R.color.green_dark)));
            }
        }

        // The tint set above stays on the ImageView and is applied to this drawable as well, so
        // setting the drawable afterwards keeps the status colour.
        holder.ivStatus.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_status));

        holder.tvTitle.setText(request.getVideoName());
        // An empty description falls back to the requested video's URL.
        holder.tvDescription.setText(request.getVideoDescription().isEmpty() ? request.getVideoUrl() : request.getVideoDescription());
        holder.tvMessage.setText(message);
        holder.tvStatus.setText(text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a status equal to Constants.Approved forwards the click, using the position
                // read at tap time; Pending and Rejected rows ignore taps.
                if (request.getStatus().equals(Constants.Approved)) {
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivStatus;
        private TextView tvTitle;
        private TextView tvDescription;
        private TextView tvStatus;
        private TextView tvMessage;

        ViewHolder(View itemView) {
            super(itemView);

            ivStatus = itemView.findViewById(R.id.rowRequests_ivStatus);
            tvTitle = itemView.findViewById(R.id.rowRequests_tvTitle);
            tvDescription = itemView.findViewById(R.id.rowRequests_tvDescription);
            tvStatus = itemView.findViewById(R.id.rowRequests_tvStatus);
            tvMessage = itemView.findViewById(R.id.rowRequests_tvMessage);

        }
    }
}
