/*
 * Shows one area, passed in as the "area" Intent extra, with its total point, banner photo, name
 * and company name. After the header is filled, it requests the area's steps and builds one
 * StepFragment tab per step in a ViewPager. Through StepFragment.OnUpdatePointArea, a fragment
 * reports a point change. The screen then shows an estimated total at once and reloads the area
 * from the server to replace it. The options menu offers logout, password change and opening the
 * user screen.
 */
package com.cynevio.cia5s.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.adapter.ViewPagerAdapter;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.dto.response.ResponseSingleArea;
import com.cynevio.cia5s.dto.response.ResponseStepArea;
import com.cynevio.cia5s.dto.response.StepArea;
import com.cynevio.cia5s.dto.response.User;
import com.cynevio.cia5s.fragment.StepFragment;
import com.cynevio.cia5s.plugins.GlideApp;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.GantiPassword;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.google.android.material.tabs.TabLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaActivity extends AppCompatActivity implements StepFragment.OnUpdatePointArea {

    @BindView(R.id.detail_tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.detail_view_pager)
    ViewPager viewPager;

    @BindView(R.id.banner_photo_area)
    ImageView bannerImage;

    @BindView(R.id.txt_point_area)
    TextView pointArea;

    @BindView(R.id.nama_area)
    TextView namaArea;

    @BindView(R.id.nama_perusahaan)
    TextView namaPerusahaan;

    /**
     * Set from the Intent in onCreate and replaced by the server copy in ambilDataSingleArea. Both
     * requests read its id, and each StepFragment receives it as an argument.
     */
    private Area area;

    SharedPrefsMgr sharedPrefsMgr;
    User user;

    ViewPagerAdapter viewPagerAdapter;
    /**
     * Filled only by the step response and read by setupViewPager, which builds its pages in this
     * order.
     */
    List<StepArea> listStepArea = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

        sharedPrefsMgr = new SharedPrefsMgr(this);
        user = sharedPrefsMgr.getSessionUser();

        ButterKnife.bind(this);
        try {
            // The area extra is required: if it is missing, getTotal_point throws, the error toast
            // is shown and the screen backs out without asking for steps.
            area = (Area) getIntent().getSerializableExtra("area");
            pointArea.setText(area.getTotal_point() + "");
            GlideApp.with(this)
                    .load(area.getPhoto())
                    .placeholder(R.drawable.logo)
                    .into(bannerImage);
            namaArea.setText(area.getNama());
            namaPerusahaan.setText(getIntent().getStringExtra("perusahaan"));
        } catch (Exception e) {
            Toast.makeText(this, "Terjadi kesalahan", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        // The tabs follow the pager's adapter, so they stay empty until setupViewPager hands the
        // adapter its pages.
        tabLayout.setupWithViewPager(viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();

        ambilDataStepArea();
    }

    /**
     * Builds one StepFragment per step with "step" and "area" arguments, and takes the tab title
     * from getStep, so tab i names step i. All pages are then replaced in one call. With an empty
     * list, the adapter receives two empty lists.
     */
    private void setupViewPager() {
        List<Fragment> listFragment = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();

        for (StepArea step : listStepArea) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("step", step);
            // Each fragment keeps the area object that was current when the pages were built. A
            // later reload in ambilDataSingleArea assigns a new object to the field and does not
            // reach fragments that already exist.
            bundle.putSerializable("area", area);

            StepFragment fragment = new StepFragment();
            fragment.setArguments(bundle);

            listFragment.add(fragment);
            listTitle.add(step.getStep());
        }


        viewPagerAdapter.tambahDanReplaceFragmentAll(listFragment, listTitle);
    }

    /**
     * The AsyncTask only builds the service and enqueues the call. Retrofit runs the request
     * itself and on Android delivers the callbacks on the main thread, which is why the views and
     * pager can be touched inside them.
     */
    private void ambilDataStepArea() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService apiService = ServiceGenerator.createService(
                        ApiService.class, AreaActivity.this);

                Call<ResponseStepArea> call = apiService.ambilDataStepByArea(area.getId());

                call.enqueue(new Callback<ResponseStepArea>() {
                    @Override
                    public void onResponse(Call<ResponseStepArea> call, Response<ResponseStepArea> response) {
                        // A non-2xx reply changes nothing on screen. Only onFailure, which covers
                        // network or conversion errors, shows the toast.
                        if (response.isSuccessful()) {
                            ResponseStepArea responseStepArea = response.body();

                            // Clearing before addAll replaces the list instead of appending to it,
                            // so a repeated response does not duplicate tabs.
                            listStepArea.clear();
                            listStepArea.addAll(responseStepArea.getContent());

                            setupViewPager();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseStepArea> call, Throwable t) {
                        Toast.makeText(AreaActivity.this, "Terjadi kesalahan", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_area, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Stores the string "logout" as the token, opens SplashActivity and finishes this
            // screen.
            case R.id.logout:
                sharedPrefsMgr.setToken("logout");
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;

            case R.id.change_password:
                GantiPassword gantiPassword = new GantiPassword(this);
                gantiPassword.ganti();
                break;

            // This area screen is finished, so leaving UserActivity does not come back here.
            case R.id.add_user:
                startActivity(new Intent(this, UserActivity.class));
                finish();
                break;
        }

        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an estimate from the area's stored total. For a total of 80 with pointLama 5 and
     * pointBaru 8, it shows "83". The "#.##" pattern keeps at most two decimals and drops trailing
     * zeros, so 83.456 shows "83.46" and 83.50 shows "83.5".
     */
    public void updateTotalPoint(double pointLama, double pointBaru) {
        DecimalFormat df = new DecimalFormat("#.##");
        // area's stored total is not changed here; selesaiUpdate then reloads the area, so the
        // next call starts from the fresh total.
        double newTotalPoint = area.getTotal_point() - pointLama + pointBaru;
        pointArea.setText(df.format(newTotalPoint));
    }

    /**
     * Called by a StepFragment after it saves a step's points. The estimate appears immediately,
     * and the reload then overwrites it with the server's value.
     */
    @Override
    public void selesaiUpdate(double pointLama, double pointBaru) {
        updateTotalPoint(pointLama, pointBaru);
        ambilDataSingleArea();
    }

    /**
     * Fetches the current area by id. On success it replaces the area field and shows its total by
     * string concatenation, not through DecimalFormat, so the text can differ in form from the
     * estimate.
     */
    private void ambilDataSingleArea() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService apiService = ServiceGenerator.createService(
                        ApiService.class, AreaActivity.this);

                Call<ResponseSingleArea> call = apiService.ambilDataSingleArea(area.getId());

                call.enqueue(new Callback<ResponseSingleArea>() {
                    @Override
                    public void onResponse(Call<ResponseSingleArea> call, Response<ResponseSingleArea> response) {
                        if (response.isSuccessful()) {
                            ResponseSingleArea responseSingleArea = response.body();
                            // From here on, later requests and updateTotalPoint calls start from
                            // this fresh area and its total.
                            area = responseSingleArea.getContent();
                            pointArea.setText(area.getTotal_point() + "");
                        }
                    }

                    // On failure nothing happens, and the estimate from updateTotalPoint stays on
                    // screen.
                    @Override
                    public void onFailure(Call<ResponseSingleArea> call, Throwable t) {

                    }
                });
                return null;
            }
        }.execute();
    }
}
