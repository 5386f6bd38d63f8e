/*
 * Lets the user attach a description to a photo for one step. It previews the image file named by
 * the intent's "uri" extra. When save is pressed with non-empty text, it uploads that file to
 * Cloudinary, then posts the step id, the text and the returned image URL to the API. The form and
 * the progress bar swap visibility as each stage starts and ends. A 200 reply returns RESULT_OK to
 * the caller and closes the screen, while a 401 reply opens the login screen instead.
 */
package com.cynevio.cia5s.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.dto.request.DetailStep;
import com.cynevio.cia5s.dto.response.StepArea;
import com.cynevio.cia5s.plugins.GlideApp;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.cloudinary.android.policy.TimeWindow;
import com.cloudinary.android.policy.UploadPolicy;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadDetailStepActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; these fields are null until that call and are used by
     * the upload and API callbacks below.
     */
    @BindView(R.id.upload_preview) ImageView preview;
    @BindView(R.id.linear_layout_upload) LinearLayout linearLayout;
    @BindView(R.id.btn_simpan_detail) Button btnSimpan;
    @BindView(R.id.spin_kit) ProgressBar progressBar;
    @BindView(R.id.txt_keteragan) EditText keterangan;
    /**
     * Step read from the "step" extra; only its id goes into the request.
     */
    private StepArea stepArea;
    /**
     * uriImage holds the raw "uri" extra; uploadedImageUrl stays null until the Cloudinary upload
     * succeeds, and simpanDetailStep sends nothing while it is null.
     */
    private String uriImage, uploadedImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_detail_step);
        ButterKnife.bind(this);

        // The launching intent must carry extras with a "uri" string, since getExtras() and the
        // parsed value are used without checks.
        stepArea = (StepArea) getIntent().getSerializableExtra("step");
        uriImage = getIntent().getExtras().getString("uri");
        final Uri uri = Uri.parse(uriImage);
        // A URI with no path makes new File(null) throw, and the catch leaves the preview unset
        // instead of ending onCreate.
        try {
            GlideApp.with(this)
                    .load(new File(uri.getPath()))
                    .dontAnimate()
                    .placeholder(R.drawable.splash_background)
                    .into(preview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Stays hidden until the upload's onStart callback shows it.
        progressBar.setVisibility(View.GONE);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description only shows a toast; no upload starts.
                if (!TextUtils.isEmpty(keterangan.getText().toString())) {
                    // getCurrentFocus() is null when no view holds focus, and then there is no
                    // window token to hide the keyboard from.
                    if(getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // Saving has two steps: this upload first, then simpanDetailStep from the
                    // upload's onSuccess callback.
                    uploadImageKeCloudinary(uri.getPath());
                } else {
                    Toast.makeText(UploadDetailStepActivity.this, "Isi keterangan", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the step detail once an uploaded image URL exists. doInBackground only builds the
     * request and enqueues it, so the task returns at once and the reply is handled in the
     * Retrofit callback.
     */
    private void simpanDetailStep() {
        try {
            if(uploadedImageUrl != null) {
                @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... args) {
                        // The description is read when the task runs, not when the button was
                        // pressed.
                        final DetailStep detailStep = new DetailStep();
                        detailStep.setStep(stepArea.getId());
                        detailStep.setKeterangan(keterangan.getText().toString());
                        detailStep.setPhoto(uploadedImageUrl);
                        ApiService service = ServiceGenerator.createService(ApiService.class, UploadDetailStepActivity.this);
                        service.simpanDetailStep(detailStep).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    // isSuccessful covers every 2xx code, but only 200 closes the
                                    // screen; a 204, for example, shows no toast and only restores
                                    // the form.
                                    if (response.code() == 200) {
                                        Intent returnIntent = new Intent();
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                    }
                                } else if (response.code() != 401) {
                                    Toast.makeText(UploadDetailStepActivity.this, "Area gagal disimpan", Toast.LENGTH_SHORT).show();
                                }
                                // The form comes back once the save is answered, not before.
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);

                                // Unauthorized: send the user back to the login screen
                                if (response.code() == 401) {
                                    Intent intent = new Intent(UploadDetailStepActivity.this, LoginActivity.class);
                                    // makeClipRevealAnimation exists only from API 23; older
                                    // devices get a scale-up from the same preview bounds, and
                                    // both branches open login and close this screen.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        ActivityOptions options =
                                                ActivityOptions.makeClipRevealAnimation(preview, 0, 0, preview.getWidth(), preview.getHeight());
                                        startActivity(intent, options.toBundle());
                                        finish();
                                    } else {
                                        ActivityOptions options =
                                                ActivityOptions.makeScaleUpAnimation(preview, 0, 0, preview.getWidth(), preview.getHeight());
                                        startActivity(intent, options.toBundle());
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Restores the form and reports the failure; pressing save again
                                // uploads the image anew.
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(UploadDetailStepActivity.this, "Area gagal disimpan", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The task produces no value; completion is signalled only through the
                        // enqueued callback.
                        return null;
                    }
                };
                asyncTask.execute();
            }
        } catch (Exception ex) {
            // Only exceptions thrown on this thread while creating or starting the task reach
            // here, not ones inside doInBackground; the screen is left and the views reset.
            ex.printStackTrace();
            onBackPressed();
            progressBar.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the local file into the audit5s/ folder, replacing any asset with the same public
     * ID. The policy allows two retries with linear backoff from 100000 ms, runs only on an
     * unmetered network, and asks to start immediately.
     */
    private void uploadImageKeCloudinary(final String uri) {
        MediaManager.get().upload(uri)
                .option("folder", "audit5s/")
                .option("overwrite", true)
                .policy(new UploadPolicy.Builder()
                        .maxRetries(2)
                        .backoffCriteria(100000L, UploadPolicy.BackoffPolicy.LINEAR)
                        .networkPolicy(UploadPolicy.NetworkType.UNMETERED)
                        .build())
                .callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) {
                        // Swaps the form for the progress bar for the whole upload-and-save
                        // sequence; the error and API callbacks swap them back.
                        linearLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {
                        // Integer percentage: 250 of 1000 bytes gives 25.
                        final long i = ((bytes * 100) / totalBytes);
                    }

                    @Override
                    public void onSuccess(String requestId, Map resultData) {
                        // The "url" entry of the upload result becomes the photo sent to the API.
                        uploadedImageUrl = resultData.get("url").toString();
                        simpanDetailStep();
                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                        // The upload failed, so the API is not called; the form returns with the
                        // library's error description.
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(UploadDetailStepActivity.this, error.getDescription(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                        // A rescheduled upload, waiting for a retry or an unmetered network, keeps
                        // the progress bar showing.
                        progressBar.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                    }
                })
                .constrain(TimeWindow.immediate())
                .dispatch(this);
    }
}
