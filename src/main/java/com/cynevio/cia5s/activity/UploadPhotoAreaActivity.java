/*
 * Creates an area from a photo. It previews the image file named by the intent's "uri" extra. When
 * save is pressed with a non-empty name, it uploads the file to Cloudinary, then posts the name,
 * the "perusahaan" extra and the returned image URL to the API. A 200 reply returns RESULT_OK and
 * closes the screen; error replies and failures restore the form with a toast.
 */
package com.cynevio.cia5s.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.cynevio.cia5s.dto.request.AreaDto;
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

public class UploadPhotoAreaActivity extends AppCompatActivity {

    @BindView(R.id.upload_preview) ImageView preview;
    @BindView(R.id.linear_layout_upload) LinearLayout linearLayout;
    @BindView(R.id.btn_simpan_area) Button btnSimpan;
    @BindView(R.id.spin_kit) ProgressBar progressBar;
    @BindView(R.id.txt_nama_area) EditText namaArea;
    /**
     * perusahaan comes from the intent and is sent unchanged; uploadedImageUrl stays null until
     * the upload succeeds.
     */
    private String uriImage, uploadedImageUrl, perusahaan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo_area);
        ButterKnife.bind(this);

        // The intent must carry extras with a "uri" string; a missing "perusahaan" leaves that
        // request field null.
        uriImage = getIntent().getExtras().getString("uri");
        perusahaan = getIntent().getExtras().getString("perusahaan");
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
                // An empty name only shows a toast; no upload starts.
                if (!TextUtils.isEmpty(namaArea.getText().toString())) {
                    // getCurrentFocus() is null when no view holds focus, and then there is no
                    // window token to hide the keyboard from.
                    if(getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // Saving has two steps: this upload first, then simpanArea from the upload's
                    // onSuccess callback.
                    uploadImageKeCloudinary(uri.getPath());
                } else {
                    Toast.makeText(UploadPhotoAreaActivity.this, "Isi nama area", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request body is built here on the calling thread before the task starts, capturing the
     * name as it is when the upload finishes. The task only enqueues the call and returns at once;
     * the reply is handled in the Retrofit callback.
     */
    private void simpanArea() {
        try {
            if(uploadedImageUrl != null) {
                final AreaDto area = new AreaDto();
                area.setPhoto(uploadedImageUrl);
                area.setNama(namaArea.getText().toString());
                area.setPerusahaan(perusahaan);
                @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... args) {
                        ApiService service = ServiceGenerator.createService(ApiService.class, UploadPhotoAreaActivity.this);
                        service.simpanAreaPerusahaan(area).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Non-200 replies, including 401, leave the screen open; an
                                // error code also tells the user.
                                if (response.isSuccessful()) {
                                    // Other 2xx codes, such as 201, skip both finish and the
                                    // toast, so only the form is restored.
                                    if (response.code() == 200) {
                                        Intent returnIntent = new Intent();
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(UploadPhotoAreaActivity.this, "Area gagal disimpan", Toast.LENGTH_SHORT).show();
                                }
                                // The form comes back once the save is answered, not before.
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Restores the form and reports the failure; pressing save again
                                // uploads the image anew.
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(UploadPhotoAreaActivity.this, "Area gagal disimpan", Toast.LENGTH_SHORT).show();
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
            // Only exceptions thrown on this thread while building or starting the task reach
            // here; the screen is left and the views reset.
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
                        // The "url" entry of the upload result becomes the area photo sent to the
                        // API.
                        uploadedImageUrl = resultData.get("url").toString();
                        simpanArea();
                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                        // The upload failed, so the API is not called; the form returns with the
                        // library's error description.
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(UploadPhotoAreaActivity.this, error.getDescription(), Toast.LENGTH_SHORT).show();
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
