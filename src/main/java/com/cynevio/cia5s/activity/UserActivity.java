/*
 * Lets a user view and add user accounts tied to the id passed in the launching intent. onCreate
 * binds the views, fills the role spinner, wires the save button and starts the first list load.
 * The save button checks the form, builds a RegisterUser and passes it to simpanUser, which posts
 * it and, on success, reloads the list through ambilDataUserPerusahaan. Both network methods
 * enqueue Retrofit calls whose callbacks update the shared listUserPerusahaan, its adapter and the
 * form and progress visibility. A 401 on save, or the logout item, sends the user to
 * SplashActivity and finishes this screen.
 */
package com.cynevio.cia5s.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.adapter.ListUserAdapter;
import com.cynevio.cia5s.decorator.MyDividerItemDecoration;
import com.cynevio.cia5s.dto.request.RegisterUser;
import com.cynevio.cia5s.dto.response.ResponseUserPerusahaan;
import com.cynevio.cia5s.dto.response.User;
import com.cynevio.cia5s.dto.response.UserPerusahaan;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.GantiPassword;
import com.cynevio.cia5s.util.SharedPrefsMgr;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActivity extends AppCompatActivity {
    @BindView(R.id.add_user_app_bar)
    Toolbar toolbar;
    @BindView(R.id.spin_kit)
    ProgressBar progressBar;
    @BindView(R.id.linear_layout_form_add_user)
    LinearLayout formAdd;
    @BindView(R.id.txt_register_email)
    EditText email;
    @BindView(R.id.txt_register_password)
    EditText password;
    @BindView(R.id.txt_register_ulangi_password)
    EditText ulangiPassword;
    @BindView(R.id.spinner_role)
    Spinner spinner;
    @BindView(R.id.btn_simpan_user)
    Button btnSimpan;

    @BindView(R.id.rcv_list_user)
    RecyclerView recyclerView;


    ArrayAdapter<String> spinRoleAdapter;

    /**
     * Spinner entries in display order; the selected string is sent unchanged as the role of the
     * new account.
     */
    final String[] roles = {"AKK", "AUDITOR", "LEADER", "KOMITE"};

    /**
     * Read from the launching intent; it is sent as the perusahaan of each new user, used to load
     * the list, and written back into the intent on back.
     */
    String id;
    String nama;

    SharedPrefsMgr sharedPrefsMgr;
    User user;
    /**
     * Backing list shared with listUserAdapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    List<UserPerusahaan> listUserPerusahaan = new ArrayList<>();
    ListUserAdapter listUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        sharedPrefsMgr = new SharedPrefsMgr(this);
        user = sharedPrefsMgr.getSessionUser();

        // getExtras() must be non-null, so this activity needs an intent that carries the id and
        // nama extras.
        this.id = getIntent().getExtras().getString("id");
        this.nama = getIntent().getExtras().getString("nama");

        // Binding must come after setContentView and before any use of the @BindView fields below.
        ButterKnife.bind(this);


        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initialize spinner
        spinRoleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roles);
        spinRoleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinRoleAdapter);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, so only one toast shows. An
                // email field that already has an error set also counts as invalid.
                if (TextUtils.isEmpty(email.getText().toString()) || email.getError() != null) {
                    Toast.makeText(UserActivity.this, "Isi email dengan benar", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(ulangiPassword.getText().toString()) || !password.getText().toString().equals(ulangiPassword.getText().toString())) {
                    Toast.makeText(UserActivity.this, "Isi password dengan benar", Toast.LENGTH_SHORT).show();
                } else if (spinner.getSelectedItem() == null) {
                    Toast.makeText(UserActivity.this, "Pilih role", Toast.LENGTH_SHORT).show();
                } else {

                    RegisterUser registerUser = new RegisterUser();
                    registerUser.setEmail(email.getText().toString());
                    registerUser.setPassword(password.getText().toString());
                    registerUser.setUlangiPassword(ulangiPassword.getText().toString());
                    registerUser.setPerusahaan(id);
                    registerUser.setRole(spinner.getSelectedItem().toString());

                    simpanUser(registerUser);

                }

            }
        });
        // The adapter is given listUserPerusahaan itself, so later loads must change that list
        // rather than assign a new one.
        listUserAdapter = new ListUserAdapter(listUserPerusahaan, this);
        recyclerView.setAdapter(listUserAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 36));

        // First load of the user list; it runs again after each successful save.
        ambilDataUserPerusahaan(id);

    }

    private void simpanUser(RegisterUser registerUser) {
        // Hides the form while the request runs. Every callback branch below restores both views
        // once a response or failure arrives.
        progressBar.setVisibility(View.VISIBLE);
        formAdd.setVisibility(View.GONE);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // enqueue returns at once and Retrofit delivers the result to the callback, so
                // doInBackground ends straight away and the callbacks below do all the UI work.
                ApiService apiService = ServiceGenerator.createService(ApiService.class, UserActivity.this);
                Call<ResponseBody> call = apiService.simpanUser(registerUser);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // On success the text fields are cleared but the spinner keeps its
                        // selection, and then the list is reloaded so it shows the new account.
                        if (response.isSuccessful()) {
                            email.setText(null);
                            password.setText(null);
                            ulangiPassword.setText(null);

                            progressBar.setVisibility(View.GONE);
                            formAdd.setVisibility(View.VISIBLE);

                            ambilDataUserPerusahaan(id);

                        } else if (response.code() == 401) {
                            // A 401 is treated as an ended session: a toast is shown,
                            // SplashActivity is started and this activity finishes.
                            Toast.makeText(UserActivity.this, "Sesi telah berakhir, Silahkan login", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(UserActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();

                            progressBar.setVisibility(View.GONE);
                            formAdd.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                // Expects a JSON error body with an "error" array and shows only
                                // its first entry. An empty array shows nothing, and any read or
                                // parse failure goes to the catch, which shows a generic toast.
                                String errorBodyString = response.errorBody().string();
                                System.out.println(errorBodyString);
                                JSONObject errorBody = new JSONObject(errorBodyString);
                                JSONArray errors = errorBody.getJSONArray("error");
                                if (errors.length() > 0) {
                                    Toast.makeText(UserActivity.this, errors.get(0).toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(UserActivity.this, "telah Terjadi kesalahan (code : excd22)", Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                            formAdd.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(UserActivity.this, "telah Terjadi kesalahan", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        formAdd.setVisibility(View.VISIBLE);
                    }

                });
                return null;
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Writes id and nama back into this activity's own intent before the default back handling
        // runs.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("nama", nama);
        getIntent().putExtras(bundle);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // add_user does nothing here, and every case still returns the superclass result.
        switch (item.getItemId()) {
            case R.id.home:
                this.onBackPressed();
                break;
            case R.id.add_user:
                break;
            case R.id.change_password:
                GantiPassword gantiPassword = new GantiPassword(UserActivity.this);
                gantiPassword.ganti();
                break;
            case R.id.logout:
                // Replaces the stored token with the literal "logout", then starts SplashActivity
                // and finishes this screen.
                sharedPrefsMgr.setToken("logout");

                Intent intent = new Intent(UserActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses onBackPressed, so the intent extras are rewritten the same way.
        this.onBackPressed();
        return true;
    }

    /**
     * Loads the users for the given id and replaces the contents of listUserPerusahaan with the
     * response content. On an error status it shows the first message from the error body. A
     * network failure leaves the list as it was and shows no message.
     */
    private void ambilDataUserPerusahaan(String id) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                ApiService apiService = ServiceGenerator.createService(ApiService.class, UserActivity.this);
                Call<ResponseUserPerusahaan> call = apiService.ambilDataUserByPerusahaan(id);

                call.enqueue(new Callback<ResponseUserPerusahaan>() {
                    @Override
                    public void onResponse(Call<ResponseUserPerusahaan> call, Response<ResponseUserPerusahaan> response) {
                        if (response.isSuccessful()) {
                            ResponseUserPerusahaan responseBody = response.body();

                            // Clearing, adding everything and then a full notify keeps the adapter
                            // in step with the server. This expects a successful response to carry
                            // a body whose content is a list.
                            listUserPerusahaan.clear();
                            listUserPerusahaan.addAll(responseBody.getContent());

                            listUserAdapter.notifyDataSetChanged();


                        } else {
                            try {
                                String errorBodyString = response.errorBody().string();
                                System.out.println(errorBodyString);
                                JSONObject errorBody = new JSONObject(errorBodyString);
                                JSONArray errors = errorBody.getJSONArray("error");
                                if (errors.length() > 0) {
                                    Toast.makeText(UserActivity.this, errors.get(0).toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(UserActivity.this, "telah Terjadi kesalahan (code : excd22)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseUserPerusahaan> call, Throwable t) {

                    }

                });
                return null;
            }
        }.execute();
    }

}
