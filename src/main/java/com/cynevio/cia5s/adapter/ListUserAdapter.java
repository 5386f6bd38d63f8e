/*
 * Displays a read-only list of UserPerusahaan entries, showing each user's email and role in two
 * text views; the rows have no click handling.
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
import com.cynevio.cia5s.dto.response.UserPerusahaan;

import java.util.List;

public class ListUserAdapter extends RecyclerView.Adapter<ListUserAdapter.ViewHolder> {
    private List<UserPerusahaan> listUserPerusahaan;
    Context context;

    public ListUserAdapter(List<UserPerusahaan> listUserPerusahaan, Context context) {
        this.listUserPerusahaan = listUserPerusahaan;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_user, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        UserPerusahaan perusahaan = listUserPerusahaan.get(i);
        // Both texts are set on every bind, so a recycled row shows only the new user's values.
        viewHolder.setEmailDanRole(perusahaan.getEmail(), perusahaan.getRole());
    }

    @Override
    public int getItemCount() {
        return listUserPerusahaan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.email_user)
        TextView email;

        @BindView(R.id.role_user)
        TextView role;

        View view;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            // Assigns email and role; setEmailDanRole relies on this having run in the
            // constructor.
            ButterKnife.bind(this, this.view);
        }

        public void setEmailDanRole(String emailUser, String roleUser) {
            email.setText(emailUser);
            role.setText(roleUser);
        }
    }
}
