/*
 * A RecyclerView holder that only wraps the given item view, with no fields or binding.
 */
package com.cynevio.cia5s.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
