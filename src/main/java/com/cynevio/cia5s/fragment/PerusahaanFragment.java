/*
 * Shows a list of Perusahaan records loaded from the server in a RecyclerView, and lets the user
 * create, open and delete them. onCreateView binds the views, builds one shared loading dialog and
 * the adapter over the listPerusahaan field, then calls ambilDataPerusahaan. Creating and deleting
 * each go through a dialog, then simpanPerusahaan or hapusPerusahaan. These show the loading
 * dialog, enqueue a Retrofit call and call ambilDataPerusahaan to fetch the whole list again. The
 * adapter reports taps back through onClick and longClick.
 */
package com.cynevio.cia5s.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.activity.PerusahaanActivity;
import com.cynevio.cia5s.adapter.ListPerusahaanAdapter;
import com.cynevio.cia5s.dto.response.BaseResponse;
import com.cynevio.cia5s.dto.response.Perusahaan;
import com.cynevio.cia5s.dto.response.ResponsePerusahaanList;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment registers itself as the adapter's listener, so the adapter calls onClick and
 * longClick with the item that was tapped.
 */
public class PerusahaanFragment extends Fragment implements ListPerusahaanAdapter.OnPerusahaanClickedListener {

    @BindView(R.id.rcv_perusahaan) RecyclerView recyclerView;
    @BindView(R.id.fab_perusahaan) FloatingActionButton fab;

    /**
     * The adapter is built over this same list object. Refreshes therefore clear and refill it in
     * place and then call notifyDataSetChanged. Assigning a new list to the field would leave the
     * adapter showing the old one.
     */
    List<Perusahaan> listPerusahaan = new ArrayList<>();
    ListPerusahaanAdapter listPerusahaanAdapter;

    AlertDialog.Builder bldr;
    /**
     * One dialog is shared by every request: each request calls show before it enqueues and cancel
     * in its callbacks.
     */
    AlertDialog loadingScreen;
    /**
     * Set in onCreateView from getContext() and used later for dialogs, toasts, the service and
     * the Intent. It is null until onCreateView runs.
     */
    Context context;

    public PerusahaanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_perusahaan, container, false);
        // Fills recyclerView and fab through the generated binding class; both are null before
        // this call.
        ButterKnife.bind(this, v);

        bldr = new AlertDialog.Builder(getActivity());
        // The dialog is created once and reused, so its custom view and window settings are
        // applied only here.
        loadingScreen = bldr.create();
        View lv = inflater.inflate(R.layout.loading_screen, null);
        loadingScreen.setView(lv);
        loadingScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated loading_screen layout visible.
        loadingScreen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listPerusahaanAdapter = new ListPerusahaanAdapter(listPerusahaan, getContext(), this);
        // This must be assigned before ambilDataPerusahaan below, whose background task passes
        // context to ServiceGenerator.
        context = getContext();
        recyclerView.setAdapter(listPerusahaanAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A fetch starts each time the view is created, so recreating the view reloads the list.
        ambilDataPerusahaan();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_perusahaan();
            }
        });

        return v;
    }

    /**
     * Builds a dialog with a single name field. The new record carries only the name, and the
     * server's reply decides whether it was created.
     */
    private void add_perusahaan() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("ADD");
        builder.setMessage("Buat Perusahaan Baru");

        LayoutInflater inflater = LayoutInflater.from(context);
        View addMenuLayout = inflater.inflate(R.layout.form_add_perusahaan, null);
        EditText namaperusahaan = addMenuLayout.findViewById(R.id.form_nama_perusahaan);

        builder.setView(addMenuLayout);
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name sends nothing. The dialog still closes, because AlertDialog
                // buttons dismiss it after the listener returns.
                if(!TextUtils.isEmpty(namaperusahaan.getText().toString())) {
                    Perusahaan perusahaan = new Perusahaan();
                    perusahaan.setNama(namaperusahaan.getText().toString());
                    simpanPerusahaan(perusahaan);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button is hidden without animation and shown with animation 300 ms later. The slide
        // animations are installed only after that first show, so they apply to later hide and
        // show calls.
        fab.hide(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show(true);
                fab.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_slide_in_from_right));
                fab.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_slide_in_from_left));
            }
        }, 300);
    }

    private void ambilDataPerusahaan() {
        loadingScreen.show();
        // The AsyncTask only builds the service and enqueues the call. Retrofit runs the request
        // on its own thread and, on Android, delivers the callbacks on the main thread, which lets
        // them touch the adapter and the dialog.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                ApiService apiService = ServiceGenerator.createService(ApiService.class, context);
                Call<ResponsePerusahaanList> call = apiService.ambilListPerusahaan();
                call.enqueue(new Callback<ResponsePerusahaanList>() {
                    @Override
                    public void onResponse(Call<ResponsePerusahaanList> call, Response<ResponsePerusahaanList> response) {
                        // On a response that is not successful, the list is left unchanged.
                        if(response.isSuccessful()) {
                            ResponsePerusahaanList responsePerusahaanList = response.body();
                            // The contents are replaced rather than appended to, so a fetch after
                            // an add or a delete shows the server's list with nothing repeated
                            // from before.
                            listPerusahaan.clear();
                            for(Perusahaan p : responsePerusahaanList.getContent()) {
                                listPerusahaan.add(p);
                            }
                            listPerusahaanAdapter.notifyDataSetChanged();
                        }
                        // This runs after a success and after an HTTP error code alike, so the
                        // dialog closes in both cases. onFailure covers network errors.
                        loadingScreen.cancel();
                    }

                    @Override
                    public void onFailure(Call<ResponsePerusahaanList> call, Throwable t) {
                        loadingScreen.cancel();
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Sends the record built in add_perusahaan. What the user sees depends on the HTTP result
     * first and then on the status field in the body.
     */
    private void simpanPerusahaan(Perusahaan perusahaan) {
        loadingScreen.show();
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                ApiService apiService = ServiceGenerator.createService(ApiService.class, context);
                Call<BaseResponse> call = apiService.simpanPerusahaan(perusahaan);
                call.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The dialog is cancelled before the body is read, so every branch below
                        // starts with it closed.
                        loadingScreen.cancel();
                        if(response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            // The status inside the body decides success, separately from the HTTP
                            // code. With status 200 the list is reloaded, which shows the loading
                            // dialog again until the list arrives.
                            if(baseResponse.getStatus() == 200) {
                                ambilDataPerusahaan();
                            } else if(baseResponse.getError() != null) {
                                for(String errMsg : baseResponse.getError()) {
                                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // An HTTP error code shows the generic toast and does not reload the
                            // list.
                            Toast.makeText(context, "Telah terjadi kesalahan", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        loadingScreen.cancel();
                        // A network failure shows the same toast and also leaves the list as it
                        // was.
                        Toast.makeText(context, "Telah terjadi kesalahan", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public void onClick(Perusahaan p) {
        Bundle b = new Bundle();
        b.putString("id", p.getId());
        b.putString("nama", p.getNama());
        Intent intent = new Intent(context, PerusahaanActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void longClick(Perusahaan p) {
        hapusPerusahaanDialog(p);
    }

    private void hapusPerusahaanDialog(Perusahaan p) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Hapus ?");
        // The dialog shows the record's name so the user sees which record is meant, but only its
        // id is sent.
        builder.setMessage(p.getNama());
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hapusPerusahaan(p.getId());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes by id. The reply is taken as a raw ResponseBody and never parsed, so only the HTTP
     * code matters.
     */
    private void hapusPerusahaan(String id) {
        loadingScreen.show();
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                final ApiService apiService = ServiceGenerator.createService(ApiService.class, context);
                Call<ResponseBody> call = apiService.hapusPerusahaan(id);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An HTTP error code reports that the delete failed; the list is reloaded
                        // afterwards either way.
                        Toast.makeText(context, response.isSuccessful() ? "Berhasil menghapus perusahaan"
                                : "Gagal menghapus perusahaan", Toast.LENGTH_SHORT).show();
                        loadingScreen.cancel();
                        ambilDataPerusahaan();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Unlike the response path, a network failure does not reload the list.
                        Toast.makeText(context, "Gagal menghapus perusahaan", Toast.LENGTH_SHORT).show();
                        loadingScreen.cancel();
                    }
                });
                return null;
            }
        }.execute();
    }
}
