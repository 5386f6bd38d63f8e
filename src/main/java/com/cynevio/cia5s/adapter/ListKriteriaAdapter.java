/*
 * Lists Kriteria rows, each with a description text and a row of five star images that show its
 * star count. Each ViewHolder gets its views filled in by ButterKnife.bind and redraws the stars
 * on every bind through fillBintang. A tap on the star panel passes that row's Kriteria to the
 * BintangDiclick callback.
 */
package com.cynevio.cia5s.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.dto.response.Kriteria;
import com.cynevio.cia5s.dto.response.StepArea;

import java.util.List;

public class ListKriteriaAdapter extends RecyclerView.Adapter<ListKriteriaAdapter.ViewHolder> {
    Context context;
    FragmentActivity fragmentActivity;
    List<Kriteria> listKriteria;
    StepArea stepArea;
    BintangDiclick bintangDiclick;

    public ListKriteriaAdapter(Context context, List<Kriteria> listKriteria, StepArea stepArea, BintangDiclick bintangDiclick) {
        this.context = context;
        this.listKriteria = listKriteria;
        this.stepArea = stepArea;
        this.bintangDiclick = bintangDiclick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_kriteria, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Every bind rebuilds the star panel, so a recycled holder never keeps the stars of its
        // previous row.
        Kriteria kriteria = listKriteria.get(i);
        viewHolder.setDesc(kriteria.getKeterangan());
        viewHolder.fillBintang(kriteria.getBintang());
    }

    @Override
    public int getItemCount() {
        return listKriteria.size();
    }

    public interface BintangDiclick {
        void clickBintang(Kriteria kriteria);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_deskripsi)
        TextView deskripsi;

        @BindView(R.id.panel_star)
        LinearLayout panelStar;

        View view;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            // This must run before the listener below is set, because it is what assigns panelStar
            // and deskripsi.
            ButterKnife.bind(this, this.view);

            // Only the star panel is clickable, and the Kriteria is read by the current adapter
            // position when it is tapped.
            panelStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bintangDiclick.clickBintang(listKriteria.get(getAdapterPosition()));
                }
            });
        }

        public void setDesc(String desc) {
            deskripsi.setText(desc);
        }

        /**
         * Always adds exactly five images: a value of 0 or less gives all empty stars, and a value
         * above 5 gives all full ones.
         */
        private void fillBintang(int bintang) {
            try {
                // hapus semua childview nya dulu
                panelStar.removeAllViews();

                // Example: bintang 3 adds full, full, full, empty, empty in that order to the
                // panel.
                for (int i = 1; i <= 5; i++) {
                    if (i <= bintang) {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.star_full);
                        panelStar.addView(imageView);
                    } else {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.star_empty);
                        panelStar.addView(imageView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
