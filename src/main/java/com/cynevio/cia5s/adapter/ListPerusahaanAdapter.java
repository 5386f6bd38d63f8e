/*
 * Shows each Perusahaan as a card with its name and forwards taps and long presses on a card to
 * OnPerusahaanClickedListener. Binding a row also subscribes this device to a Firebase Cloud
 * Messaging topic named by that company's id.
 */
package com.cynevio.cia5s.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class ListPerusahaanAdapter extends RecyclerView.Adapter<ListPerusahaanAdapter.ViewHolder> {
    private List<Perusahaan> listPerusahaan;
    private Context context;
    private OnPerusahaanClickedListener listener;

    public ListPerusahaanAdapter(List<Perusahaan> perusahaan, Context context, OnPerusahaanClickedListener listener) {
        this.listPerusahaan = perusahaan;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_perusahaan, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // This runs on each bind, not once per company, so scrolling a card back into view repeats
        // the subscription to the same topic.
        FirebaseMessaging.getInstance().subscribeToTopic(listPerusahaan.get(i).getId());
        viewHolder.setNamaPerusahaan(listPerusahaan.get(i).getNama());
    }

    @Override
    public int getItemCount() {
        return listPerusahaan.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_nama_perusahaan)
        TextView textView;

        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            // Fills textView, which setNamaPerusahaan relies on.
            ButterKnife.bind(this, this.view);

            // The position is read at click time, so a recycled card reports the company it
            // currently shows.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(listPerusahaan.get(getAdapterPosition()));
                }
            });

            this.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.longClick(listPerusahaan.get(getAdapterPosition()));
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });
        }

        public void setNamaPerusahaan(String nama) {
            textView.setText(nama);
        }
    }

    public interface OnPerusahaanClickedListener {
        void onClick(Perusahaan perusahaan);
        void longClick(Perusahaan perusahaan);
    }
}
