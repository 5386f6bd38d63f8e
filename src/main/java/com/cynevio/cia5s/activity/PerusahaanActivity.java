/*
 * Shows one company's areas, whose id and name come from the launching intent, and loads them page
 * by page from the API into listArea, which ListAreaAdapter displays. onResume clears the list,
 * resets page to 1 and loads the first page. The adapter calls onLoadMore for each later page, and
 * every load appends to the shared list and advances page. The add button opens the Pix picker,
 * and the chosen image goes to UploadPhotoAreaActivity with the company id. Deleting an area
 * reloads from page 1, and a 401 on a load sends the user to LoginActivity.
 */
package com.cynevio.cia5s.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.adapter.ListAreaAdapter;
import com.cynevio.cia5s.constraint.LoadMore;
import com.cynevio.cia5s.constraint.Role;
import com.cynevio.cia5s.decorator.MyDividerItemDecoration;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.dto.response.ResponseAreaPerusahaan;
import com.cynevio.cia5s.dto.response.User;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.GantiPassword;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.fxn.utility.ImageQuality;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerusahaanActivity extends AppCompatActivity implements ListAreaAdapter.AreaClicked, LoadMore {

    /**
     * Request code for the Pix picker; its result arrives in onActivityResult with the picked
     * image paths.
     */
    private static final int AMBIL_GAMBAR = 200;
    /**
     * Request code for UploadPhotoAreaActivity; an OK result from it empties the list so the next
     * onResume reloads every area.
     */
    private static final int AMBIL_NAMA_AREA = 300;
    @BindView(R.id.perusahaan_app_bar)
    Toolbar toolbar;
    @BindView(R.id.nama_perusahaan)
    TextView namaPerusahaan;
    @BindView(R.id.fab_tambah_area)
    FloatingActionButton fabArea;

    AlertDialog.Builder bldr;
    /**
     * Built once in onCreate and reused: each request shows it, and every response or failure
     * callback cancels it.
     */
    AlertDialog loadingScreen;
    @BindView(R.id.rv_area_perusahaan)
    RecyclerView rvArea;
    /**
     * Company id and name are read from the intent extras in onResume, not onCreate, so they stay
     * null until the first resume.
     */
    String id;
    String nama;
    private SharedPrefsMgr sharedPrefsMgr;
    ListAreaAdapter listAreaAdapter;
    /**
     * The adapter receives this same list object, so every add or clear here must be followed by
     * notifyDataSetChanged.
     */
    List<Area> listArea = new ArrayList<>();
    /**
     * Read once in onCreate; it decides which menu is inflated and whether a long click can delete
     * an area.
     */
    private User user;
    /**
     * Number of the next page to request. ambilDataAreaPerusahaan reads and then increments it,
     * and each reset sets it back to 1.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perusahaan);
        // The session user is loaded before the options menu is built, because onCreateOptionsMenu
        // reads its role.
        sharedPrefsMgr = new SharedPrefsMgr(this);
        user = sharedPrefsMgr.getSessionUser();
        // Views must be bound before setSupportActionBar and the RecyclerView setup below use
        // them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        bldr = new AlertDialog.Builder(this);
        loadingScreen = bldr.create();
        View v = getLayoutInflater().inflate(R.layout.loading_screen, null);
        loadingScreen.setView(v);
        // The title is removed before the dialog is first shown, and the transparent background
        // lets the inflated layout draw on its own.
        loadingScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingScreen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rvArea.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed three times; it implements AreaClicked and LoadMore, so it serves
        // as the listener for row clicks, long clicks and paging.
        listAreaAdapter = new ListAreaAdapter(
                rvArea,
                listArea,
                this,
                this,
                this
        );

        rvArea.setAdapter(listAreaAdapter);
        rvArea.setItemAnimator(new DefaultItemAnimator());
        rvArea.addItemDecoration(
                new MyDividerItemDecoration(
                        this,
                        DividerItemDecoration.VERTICAL,
                        36));

        fabArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Asks for one high-quality image from the back camera at 1024 by 800. The
                    // result comes back to onActivityResult under AMBIL_GAMBAR.
                    Options options = Options.init()
                            .setRequestCode(AMBIL_GAMBAR)
                            .setCount(1)
                            .setFrontfacing(false)
                            .setImageQuality(ImageQuality.HIGH)
                            .setImageResolution(1024, 800)
                            .setScreenOrientation(Options.SCREEN_ORIENTATION_FULL_SENSOR)
                            .setPath("/pix/images");

                    Pix.start(PerusahaanActivity.this, options);


            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AMBIL_GAMBAR: {
                // A cancelled pick is ignored. Only RESULT_OK with at least one path moves on to
                // the upload screen.
                if (resultCode == Activity.RESULT_OK && requestCode == AMBIL_GAMBAR){
                    ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                    if (returnValue.size() > 0) {

                        Bundle b = new Bundle();
                        // Only the first path is used. It goes out as "uri", together with the
                        // company id as "perusahaan".
                        b.putString("uri", returnValue.get(0));
                        b.putString("perusahaan", id);
                        Intent uploadPhoto = new Intent(this, UploadPhotoAreaActivity.class);
                        uploadPhoto.putExtras(b);
                        // Started for a result so that a successful upload comes back under
                        // AMBIL_NAMA_AREA and triggers the list reset.
                        startActivityForResult(uploadPhoto, AMBIL_NAMA_AREA);
                    } else {
                        Toast.makeText(this, "Pilih gambar", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }
            case AMBIL_NAMA_AREA: {

                if (resultCode == Activity.RESULT_OK && requestCode == AMBIL_NAMA_AREA){
                    // Reset page and clear; onResume, which runs next, reloads from page 1, so a
                    // load here as well would show every row twice.
                    page=1;
                    listArea.clear();
                    listAreaAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(Area area, View v) {
        // The tapped Area object and the company name travel to AreaActivity as extras.
        Intent areaIntent = new Intent(this, AreaActivity.class);
        areaIntent.putExtra("area", area);
        areaIntent.putExtra("perusahaan", nama);
        // On API 23 and later the screen opens with a clip reveal from the tapped row; older
        // devices use a scale-up from the same bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(
                    areaIntent,
                    ActivityOptions.makeClipRevealAnimation(
                            v,
                            0,
                            0,
                            v.getWidth(),
                            v.getHeight()).toBundle());
        } else {
            startActivity(
                    areaIntent,
                    ActivityOptions.makeScaleUpAnimation(
                            v,
                            0,
                            0,
                            v.getWidth(),
                            v.getHeight()).toBundle());
        }
    }

    /**
     * Appends one page of areas to listArea; callers that want a fresh list must clear it and
     * reset page before calling.
     */
    private void ambilDataAreaPerusahaan() {
        loadingScreen.show();
        // Post-increment on the main thread, where resets happen too: the request uses the current
        // page, and the next call asks for the following one. After a reset, the first load asks
        // for page 1 and leaves page at 2, so the next onLoadMore asks for page 2.
        final int halaman = page++;
        // The background task only builds the service and enqueues the call. Retrofit's enqueue
        // runs the request itself and delivers the callbacks on the main thread, so the list and
        // views can be touched there.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(ApiService.class, PerusahaanActivity.this);
                Call<ResponseAreaPerusahaan> areaPerusahaan = api.ambilAreaPerusahaan(id, halaman);
                areaPerusahaan.enqueue(new Callback<ResponseAreaPerusahaan>() {
                    @Override
                    public void onResponse(Call<ResponseAreaPerusahaan> call, Response<ResponseAreaPerusahaan> response) {
                        // Results are appended, not replaced. For example, after pages 1 and 2 the
                        // list holds both pages in order.
                        if (response.isSuccessful() && response.code() == 200) {
                            for (Area a : response.body().getContent()) {
                                listArea.add(a);
                            }
                            listAreaAdapter.notifyDataSetChanged();
                            // Lets scrolling ask for the page after this one.
                            listAreaAdapter.setLoaded();
                        }
                        // An expired or rejected session sends the user to LoginActivity and
                        // closes this screen.
                        if (response.code() == 401) {

                            Intent intent = new Intent(PerusahaanActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // The loading dialog is cancelled for every response code, including
                        // errors other than 401 that add nothing to the list.
                        loadingScreen.cancel();
                    }

                    @Override
                    public void onFailure(Call<ResponseAreaPerusahaan> call, Throwable t) {
                        loadingScreen.cancel();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // KONSULTAN and ADMIN get the admin menu. Any other role, or no stored session user, gets
        // the user menu.
        if (user != null && (user.getRole() == Role.KONSULTAN || user.getRole() == Role.ADMIN)) {
            getMenuInflater().inflate(R.menu.menu_admin, menu);
        }else {
            getMenuInflater().inflate(R.menu.menu_user, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout: {
                // The stored token is overwritten and the app restarts at SplashActivity, which
                // checks the session again before routing.
                sharedPrefsMgr.setToken("logout");
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
            }
            case R.id.change_password: {
                new GantiPassword(this).ganti();
                break;
            }
            case R.id.add_user: {
                // The user screen receives the same company id and name this screen read from its
                // own extras.
                Intent intent = new Intent(this, UserActivity.class);
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("nama", nama);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
        // Every case falls through to the superclass result, so handled items still return what
        // the superclass decides.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume; the launching intent must carry extras with "id" and "nama", as
        // SplashActivity provides.
        id = getIntent().getExtras().getString("id");
        nama = getIntent().getExtras().getString("nama");
        namaPerusahaan.setText(nama);
        // The clear, notify and page reset happen before the load, so each resume shows exactly
        // page 1 and leaves page at 2.
        listArea.clear();
        listAreaAdapter.notifyDataSetChanged();
        page = 1;
        ambilDataAreaPerusahaan();
    }

    @Override
    public void longClick(Area area) {
        // Only KONSULTAN may delete; ADMIN and other roles get no dialog on a long click.
        if (user.getRole() == Role.KONSULTAN) {
            hapusAreaDialog(area);
        }
    }

    private void hapusAreaDialog(Area area) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hapus ?");
        builder.setMessage(area.getNama());
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The delete request is queued first, then the confirmation dialog is dismissed.
                hapusArea(area);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void hapusArea(Area area) {
        loadingScreen.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(
                        ApiService.class,
                        PerusahaanActivity.this.getApplicationContext());
                // The area is deleted by its id; the area's name was only shown in the dialog.
                Call<ResponseBody> hapusArea = api.hapusArea(area.getId());
                hapusArea.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any HTTP response, success or not, shows a toast and then reloads from
                        // page 1. A network failure only shows the toast and leaves the list as it
                        // was.
                        loadingScreen.cancel();
                        Toast.makeText(
                                PerusahaanActivity.this.getApplicationContext(),
                                response.isSuccessful() ? "Berhasil menghapus area" : "Gagal menghapus area",
                                Toast.LENGTH_SHORT).show();
                        listArea.clear();
                        page=1;
                        listAreaAdapter.notifyDataSetChanged();
                        ambilDataAreaPerusahaan();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loadingScreen.cancel();
                        Toast.makeText(
                                PerusahaanActivity.this.getApplicationContext(),
                                "Gagal menghapus area",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public void onLoadMore() {
        // The adapter calls this when more rows are needed, and the load uses the current page
        // value.
        ambilDataAreaPerusahaan();
    }
}
