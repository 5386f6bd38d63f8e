/*
 * Shows a paged list of Area rows, each with a photo, a name and a point total, and asks for more
 * data as the user nears the end. A scroll listener added in the constructor compares the last
 * visible position with the item count. It calls LoadMore once, then stays quiet through the
 * isLoading flag until the owner calls setLoaded. A null entry in the list is drawn as a loading
 * row instead of an area. Taps and long presses on an area row go to the AreaClicked listener.
 */
package com.cynevio.cia5s.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.constraint.LoadMore;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.plugins.GlideApp;
import com.cynevio.cia5s.util.LoadingViewHolder;

import java.util.List;

public class ListAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set true when a page is requested and cleared only by setLoaded; while it is true the scroll
     * listener requests nothing.
     */
    boolean isLoading;
    int lastVisibleItem;
    int totalItemCount;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_LOADING = 0;
    /**
     * How many rows from the end the last visible row may be before another page is requested.
     */
    int visibilityThreshold = 5;
    private List<Area> listArea;
    private Context context;
    private AreaClicked listener;
    LoadMore loadmore;

    public ListAreaAdapter(RecyclerView recyclerView, List<Area> listArea, Context context, AreaClicked listener, LoadMore loadmore) {
        this.listArea = listArea;
        this.context = context;
        this.listener = listener;
        this.loadmore = loadmore;

        // The RecyclerView must already have a LinearLayoutManager, because it is cast once here
        // and then used on every scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and row 15 the last visible one, 20 <= 15 + 5 holds and
                // one page is requested; with row 14 visible it does not.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // request the next page once the end of the list is within the threshold
                if (!isLoading && totalItemCount <= lastVisibleItem + visibilityThreshold) {
                    if (loadmore != null) {
                        loadmore.onLoadMore();
                    }
                    // Set even when no LoadMore is attached, so scrolling stops triggering until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry marks the loading row
        return listArea.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * The new callback is the one the scroll listener calls the next time the threshold is
     * reached.
     */
    public void setLoadMore(LoadMore loadmore) {
        this.loadmore = loadmore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any type other than VIEW_TYPE_ITEM, which here means a null loading entry, gets the
        // item_load layout.
        if (i == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_area, viewGroup, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_load, viewGroup, false);
        return new LoadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            Area area = listArea.get(i);
            holder.setNamaAreaPerusahaan(area.getNama());
            holder.setPhotoArea(area.getPhoto());
            // The point total follows a fixed label; for example, a total of 40 reads Total Point
            // : 40.
            holder.setDes("Total Point : "+area.getTotal_point());
        } else if (viewHolder instanceof LoadingViewHolder) {
            // the loading row needs no binding
        }
    }

    /**
     * Call this after a requested page has been handled, because without it the scroll listener
     * never asks for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // Null loading entries are counted too, since each one occupies a row.
        return listArea.size();
    }

    /**
     * Holds one area row. Its click handlers look up the area in the adapter list by position at
     * click time, so a recycled holder reports the area it currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        TextView namaAreaPerusahaan;

        TextView desArea;

        View view;

        public ViewHolder(@NonNull final View view) {
            super(view);
            this.view = view;

            imageView = view.findViewById(R.id.photo_area_perusahaan);
            namaAreaPerusahaan = view.findViewById(R.id.nama_area_perusahaan);
            desArea = view.findViewById(R.id.des_area_perusahaan);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's ImageView is passed along with the area.
                    listener.onClick(listArea.get(getAdapterPosition()), imageView);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.longClick(listArea.get(getAdapterPosition()));
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        public void setPhotoArea(String url) {
            // Any exception while parsing or loading is printed and swallowed, leaving the image
            // as it was. A missing URL loads nothing, so the placeholder replaces a recycled photo.
            try {
                Uri url_photo = url == null ? null : Uri.parse(url);

                GlideApp.with(imageView.getContext())
                        .load(url_photo)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(imageView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setNamaAreaPerusahaan(String text) {
            namaAreaPerusahaan.setText(text);
        }

        public void setDes(String des) {
            desArea.setText(des);
        }
    }

    /**
     * Receives taps and long presses on area rows; onClick also gets the row's photo view.
     */
    public interface AreaClicked {
        void longClick(Area area);
        void onClick(Area area, View imageView);
    }
}
