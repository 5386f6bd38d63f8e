/*
 * Fills a grid with the photo of each DetailStep in the given list, loaded by Glide, and hands a
 * long-pressed cell's DetailStep to the GridImageClicked listener. The list is stored, not copied,
 * so it is read again on every bind and on every long press.
 */
package com.cynevio.cia5s.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.dto.response.DetailStep;
import com.cynevio.cia5s.plugins.GlideApp;

import java.util.List;

/**
 * Grid of a step's detail photos, one a cell; a long press reports that detail.
 */
public class RecyclerGridImageAdapter extends RecyclerView.Adapter<RecyclerGridImageAdapter.ViewHolder> {
    private List<DetailStep> listDetailStep;
    private Context context;
    private GridImageClicked listener;

    public RecyclerGridImageAdapter(List<DetailStep> listDetailStep, Context context, GridImageClicked listener) {
        this.listDetailStep = listDetailStep;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The placeholder drawable shows while the image loads and stays if the load fails.
        GlideApp.with(context)
                .load(listDetailStep.get(i).getPhoto())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty grid.
        return listDetailStep.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.grid_image);
            // The listener is set once per holder, and the position is read at press time, so a
            // recycled holder reports the item it shows now.
            view.setOnLongClickListener(v -> {
                listener.onLongClick(listDetailStep.get(getAdapterPosition()));
                // Returning true consumes the long press.
                return true;
            });
        }
    }

    public interface GridImageClicked {
        void onLongClick(DetailStep detailStep);
    }
}
