/*
 * Shows one audit step of an area: a three-column grid of detail photos and a list of scoring
 * criteria, both loaded from the API by the step id, with the step's total point in a text view.
 * The step and area come in through the fragment arguments, and the host activity must implement
 * OnUpdatePointArea. Auditors tap a criterion's stars to open a rating dialog; the chosen rating
 * is sent to the server and, on success, the step total is recomputed locally, reported to the
 * host and the criteria reloaded. One floating button picks a photo and hands it to an upload
 * activity, after which the grid reloads; another prints the area's web page.
 */
package com.cynevio.cia5s.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.activity.LoginActivity;
import com.cynevio.cia5s.activity.UploadDetailStepActivity;
import com.cynevio.cia5s.adapter.ListKriteriaAdapter;
import com.cynevio.cia5s.adapter.RecyclerGridImageAdapter;
import com.cynevio.cia5s.constraint.Role;
import com.cynevio.cia5s.constraint.Setelan;
import com.cynevio.cia5s.dto.request.KriteriaPoint;
import com.cynevio.cia5s.dto.request.UpdatePoint;
import com.cynevio.cia5s.dto.response.Area;
import com.cynevio.cia5s.dto.response.DetailStep;
import com.cynevio.cia5s.dto.response.Kriteria;
import com.cynevio.cia5s.dto.response.ResponseDetailStep;
import com.cynevio.cia5s.dto.response.ResponseKriteria;
import com.cynevio.cia5s.dto.response.StepArea;
import com.cynevio.cia5s.dto.response.User;
import com.cynevio.cia5s.plugins.GlideApp;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.fxn.utility.ImageQuality;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepFragment extends Fragment implements RecyclerGridImageAdapter.GridImageClicked, RatingDialogListener, ListKriteriaAdapter.BintangDiclick {


    /**
     * Backing list for the photo grid; the adapter gets this same instance, so it is cleared and
     * refilled in place before each notifyDataSetChanged.
     */
    List<DetailStep> listDetailStep = new ArrayList<>();
    @BindView(R.id.rcv_detail_step)
    RecyclerView recyclerView;
    RecyclerGridImageAdapter adapter;
    /**
     * Request codes that onActivityResult uses to tell the photo picker result (400) from the
     * upload activity result (500).
     */
    private static final int AMBIL_GAMBAR = 400;
    private static final int AMBIL_DETAIL = 500;

    @BindView(R.id.menu_labels_right)
    FloatingActionMenu fabMenu;

    @BindView(R.id.fab_add_detail)
    FloatingActionButton fabAddDetail;

    @BindView(R.id.fab_print)
    FloatingActionButton fabPrint;

    private StepArea stepArea;
    Area area;

    /**
     * One loading dialog shared by every request and by the rating dialog; each path that shows it
     * is expected to cancel it in its callback.
     */
    AlertDialog.Builder bldr;
    AlertDialog loadingScreen;

    @BindView(R.id.list_kriteria)
    RecyclerView rcvKriteria;

    @BindView(R.id.point_step)
    TextView txtPointStep;

    List<Kriteria> listKriteria = new ArrayList<>();

    ListKriteriaAdapter listKriteriaAdapter;

    /**
     * The host activity, cast in onAttach; it receives the step total before and after each
     * successful rating.
     */
    OnUpdatePointArea onUpdatePointArea;

    /**
     * Holds the print WebView while its page loads, and is cleared once the print job is created.
     */
    private WebView webView;

    SharedPrefsMgr sharedPrefsMgr;
    User user;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Build the loading dialog first, because ambilDataDetail below shows it before this
        // method returns.
        View view = inflater.inflate(R.layout.fragment_step, container, false);

        bldr = new AlertDialog.Builder(getActivity());
        loadingScreen = bldr.create();
        View vloader = inflater.inflate(R.layout.loading_screen, null);
        loadingScreen.setView(vloader);
        loadingScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingScreen.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        sharedPrefsMgr = new SharedPrefsMgr(getContext());
        user = sharedPrefsMgr.getSessionUser();

        // Bound views are null until this call, so every use of txtPointStep, the buttons and the
        // recycler views must come after it.
        ButterKnife.bind(this, view);

        // Both arguments are required: getArguments() must be non-null and hold serialized "step"
        // and "area" entries, or the lines below fail.
        stepArea = (StepArea) getArguments().getSerializable("step");
        area = (Area) getArguments().getSerializable("area");

        txtPointStep.setText(stepArea.getPoint() + "");

        fabAddDetail.setOnClickListener(v -> {
            // Picker set to return exactly one back-camera image at 1024 by 800, with its result
            // delivered to this fragment under AMBIL_GAMBAR.
            Options options = Options.init()
                    .setRequestCode(AMBIL_GAMBAR)
                    .setCount(1)
                    .setFrontfacing(false)
                    .setImageQuality(ImageQuality.HIGH)
                    .setImageResolution(1024,  800)
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
                    .setPath("/pix/images");

            Pix.start(StepFragment.this,options);
        });

        fabPrint.setOnClickListener(v -> {
            printWebView(area);
        });


        // The photo adapter reports long clicks back to this fragment through onLongClick.
        adapter = new RecyclerGridImageAdapter(listDetailStep, getContext(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ambilDataDetail();

        // The criteria adapter gets the step as well and calls clickBintang on this fragment when
        // stars are tapped.
        listKriteriaAdapter = new ListKriteriaAdapter(getContext(), listKriteria, stepArea, this);
        rcvKriteria.setAdapter(listKriteriaAdapter);
        rcvKriteria.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvKriteria.setItemAnimator(new DefaultItemAnimator());

        ambilDataKriteria();

        return view;
    }

    /**
     * Fetches the criteria of the current step and replaces listKriteria with them; on failure or
     * a non-success code the list stays as it was and only the loading dialog is cancelled.
     */
    private void ambilDataKriteria() {
        loadingScreen.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(ApiService.class, getContext());
                // enqueue returns at once, so the background task only starts the call; Retrofit
                // runs onResponse and onFailure later, on Android's main thread.
                api.ambilKriteriaBerdasarkanStep(stepArea.getId())
                        .enqueue(new Callback<ResponseKriteria>() {
                            @Override
                            public void onResponse(Call<ResponseKriteria> call, Response<ResponseKriteria> response) {
                                if (response.isSuccessful()) {
                                    ResponseKriteria responseKriteria = response.body();
                                    listKriteria.clear();
                                    listKriteria.addAll(responseKriteria.getContent());
                                    listKriteriaAdapter.notifyDataSetChanged();
                                }
                                loadingScreen.cancel();
                            }

                            @Override
                            public void onFailure(Call<ResponseKriteria> call, Throwable t) {
                                loadingScreen.cancel();
                            }
                        });
                return null;
            }
        }.execute();
    }


    /**
     * Loads the area's page from the server into an off-screen WebView and starts a print job once
     * loading finishes.
     */
    private void printWebView(Area area) {
        WebView wv = new WebView(getActivity());
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView follow redirects itself, so onPageFinished
                // fires for the final page.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                createPrintJob(view);
                webView = null;
            }
        });

        // The page address is the configured base URL plus "area?id=" and the area id.
        String url = Setelan.BASE_URL_PREFERENCE + "area?id=" + area.getId();
        wv.loadUrl(url);
        // The field keeps a strong reference to the WebView for as long as the page is loading.
        webView = wv;
    }


    private void createPrintJob(WebView view) {
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + " Document";

        // On API 21 and later the adapter takes the job name, and on older versions the
        // no-argument form is used; default print attributes let the system dialog choose paper
        // and the rest.
        printManager.print(jobName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        view.createPrintDocumentAdapter(jobName) : view.createPrintDocumentAdapter(),
                new PrintAttributes.Builder().build());
    }


    /**
     * Opens a five-star rating dialog that starts at the criterion's current star count and shows
     * its description. setTargetFragment routes the button callbacks to this fragment's
     * RatingDialogListener methods. The loading dialog stays up behind it until a button callback
     * or the save request cancels it.
     */
    private void showDialogPoint(Kriteria kriteria) {
        loadingScreen.show();
        new AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                .setDefaultRating(kriteria.getBintang())
                .setTitle("Berikan point rating ke area ini")
                .setDescription(kriteria.getKeterangan())
                .setCommentInputEnabled(false)
                .setStarColor(R.color.starColor)
                .setWindowAnimation(R.style.MyDialogFadeAnimation)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create(getActivity())
                .setTargetFragment(this, 0)
                .show();
    }

    /**
     * Sends a point for the whole step. A 401 reply sends the user to LoginActivity and finishes
     * the host activity; other errors expect a JSON body with an "error" array and show its first
     * entry.
     */
    private void simpanStepPoint(int point, String keterangan) {
        UpdatePoint upd = new UpdatePoint();
        upd.setPoint(point);
        upd.setStep(stepArea.getId());

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(ApiService.class, getContext());
                api.updatePointStep(upd).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            berhasilUpdatePoint(point);
                        } else {
                            if (response.code() == 401) {
                                Intent i = new Intent(getContext(), LoginActivity.class);
                                startActivity(i);
                                getActivity().finish();
                                Toast.makeText(getContext(), "Request 401", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    String pesan = response.errorBody().string();
                                    JSONObject error = new JSONObject(pesan);
                                    JSONArray arr = error.getJSONArray("error");

                                    if (arr.length() > 0) {
                                        String msg = arr.getString(0);
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    // A body that is missing, not JSON or has no "error" array is
                                    // only logged, and no message is shown.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(getContext(), "Telah terjadi kesalahan", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The picker returns file paths in Pix.IMAGE_RESULTS; only the first is passed on,
        // together with the step, to UploadDetailStepActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == AMBIL_GAMBAR) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            if (returnValue.size() > 0) {
                Bundle b = new Bundle();
                b.putString("uri", returnValue.get(0));

                Intent intent = new Intent(getActivity(), UploadDetailStepActivity.class);
                intent.putExtras(b);
                intent.putExtra("step", stepArea);
                startActivityForResult(intent, AMBIL_DETAIL);
            } else {
                Toast.makeText(getActivity(), "Pilih gambar", Toast.LENGTH_SHORT).show();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == AMBIL_DETAIL) {
            // A successful upload reloads the grid so the new photo appears.
            ambilDataDetail();
        }
    }

    /**
     * Fetches the detail photos of the current step into listDetailStep, in the same way that
     * ambilDataKriteria fetches criteria.
     */
    private void ambilDataDetail() {
        loadingScreen.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(ApiService.class, getContext());
                api.ambilDetailBerdasarkanStep(stepArea.getId())
                        .enqueue(new Callback<ResponseDetailStep>() {
                            @Override
                            public void onResponse(Call<ResponseDetailStep> call, Response<ResponseDetailStep> response) {
                                if (response.isSuccessful()) {
                                    ResponseDetailStep detailStep = response.body();
                                    listDetailStep.clear();
                                    listDetailStep.addAll(detailStep.getContent());

                                    adapter.notifyDataSetChanged();
                                }
                                loadingScreen.cancel();
                            }

                            @Override
                            public void onFailure(Call<ResponseDetailStep> call, Throwable t) {
                                loadingScreen.cancel();
                            }
                        });
                return null;
            }
        }.execute();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Shows a dialog with one photo and its note. The views are looked up in the show listener
     * because the dialog's content is only there once it is shown.
     */
    private void lihatGambarDetail(String keterangan, String uri) {
        AlertDialog detailGambar = new AlertDialog.Builder(getActivity()).create();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.lihat_gambar_detail, null);
        detailGambar.setView(dialogView);
        detailGambar.requestWindowFeature(Window.FEATURE_NO_TITLE);

        detailGambar.setOnShowListener(dialog -> {
            TextView txtKeterangan = detailGambar.findViewById(R.id.keterangan_detail);
            ImageView img = detailGambar.findViewById(R.id.img_detail);
            txtKeterangan.setText(keterangan);

            GlideApp.with(getActivity())
                    .load(Uri.parse(uri))
                    .placeholder(R.drawable.logo)
                    .into(img);

        });

        // A failure to show the dialog is logged and not thrown.
        try {
            detailGambar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLongClick(DetailStep detailStep) {
        lihatGambarDetail(detailStep.getKeterangan(), detailStep.getPhoto());
    }

    /**
     * The criterion being rated: set by clickBintang, read by simpanKriteriaPoint and
     * berhasilUpdatePoint, and reset to null once the dialog is dismissed or the update succeeds.
     */
    Kriteria kriteria;

    @Override
    public void onNegativeButtonClicked() {
        kriteria = null;
        loadingScreen.cancel();
    }

    @Override
    public void onNeutralButtonClicked() {
        kriteria = null;
        loadingScreen.cancel();
    }

    @Override
    public void onPositiveButtonClicked(int i, @NotNull String point_note) {
        // Saves only while a criterion is selected; the rating i is the star count picked in the
        // dialog.
        if (kriteria != null)
            simpanKriteriaPoint(i);
    }

    /**
     * Posts the star count for the selected criterion within this step, then handles the reply the
     * same way simpanStepPoint does, but also cancels the loading dialog on every path.
     */
    private void simpanKriteriaPoint(int bintang) {
        loadingScreen.show();

        KriteriaPoint kp = new KriteriaPoint();
        kp.setBintang(bintang);
        kp.setKriteria(kriteria.getId());
        kp.setStep(stepArea.getId());


        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService api = ServiceGenerator.createService(ApiService.class, getContext());
                api.updatePointKriteria(kp).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            berhasilUpdatePoint(bintang);
                        } else {
                            if (response.code() == 401) {
                                Intent i = new Intent(getContext(), LoginActivity.class);
                                startActivity(i);
                                getActivity().finish();
                                Toast.makeText(getContext(), "Request 401", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    String pesan = response.errorBody().string();
                                    JSONObject error = new JSONObject(pesan);
                                    JSONArray arr = error.getJSONArray("error");

                                    if (arr.length() > 0) {
                                        String msg = arr.getString(0);
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        loadingScreen.cancel();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loadingScreen.cancel();
                        Toast.makeText(getContext(), "Telah terjadi kesalahan", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Reloads the criteria from the server and updates the step total locally. For example, with a
     * step total of 10, a previous criterion point of 2, weight 1.5 and 4 stars, after = 6 and the
     * new total = 10 - 2 + 6 = 14; the host then gets selesaiUpdate(10, 14). This reads kriteria,
     * so it relies on a criterion being selected.
     */
    private void berhasilUpdatePoint(int bintang) {
        ambilDataKriteria();

        double totalPointBaru;
        double before, after;

        // replace the criterion's previous contribution with the newly weighted rating
        before = kriteria.getPoint();
        after = kriteria.getBobot() * bintang;

        double sp = stepArea.getPoint();
        totalPointBaru = sp - before + after;

        stepArea.setPoint(totalPointBaru);

        onUpdatePointArea.selesaiUpdate(sp, totalPointBaru);

        txtPointStep.setText(stepArea.getPoint() + "");

        kriteria = null;

        Toast.makeText(getContext(), "Point berhasil ditambahkan", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnUpdatePointArea.
        onUpdatePointArea = (OnUpdatePointArea) context;
    }

    @Override
    public void clickBintang(Kriteria kriteria) {
        // Only users with the AUDITOR role can rate; for any other role, taps on the stars do
        // nothing.
        if (user.getRole() == Role.AUDITOR) {
            this.kriteria = kriteria;
            showDialogPoint(kriteria);
        }
    }

    /**
     * Implemented by the host activity so it can adjust totals that depend on this step's point.
     */
    public interface OnUpdatePointArea {
        void selesaiUpdate(double point_sebelum, double point_sesudah);
    }
}
