/*
 * Signs a user in by email and password, then loads the user's profile and opens the screen for
 * that user's role. A click validates the fields, hides the form and sends the login request.
 * Success stores the token and starts the profile request. The profile's success saves the session
 * user and navigates. Any failure at either step returns to the form through loginGagal. Admins
 * and consultants go to MainActivity. Every other role goes to PerusahaanActivity for its company
 * and is subscribed to that company's messaging topic.
 */
package com.cynevio.cia5s.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.constraint.Role;
import com.cynevio.cia5s.dto.request.LoginRequest;
import com.cynevio.cia5s.dto.response.InfoLogin;
import com.cynevio.cia5s.dto.response.ResponseLogin;
import com.cynevio.cia5s.dto.response.User;
import com.cynevio.cia5s.remote.ApiService;
import com.cynevio.cia5s.remote.ServiceGenerator;
import com.cynevio.cia5s.util.SharedPrefsMgr;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.edit_text_login_email)
    EditText txtEmail;

    @BindView(R.id.edit_text_login_password)
    EditText txtPassword;

    @BindView(R.id.logo_form_login)
    ImageView logo;

    /**
     * Null until the profile request succeeds, and loginBerhasil reads it to choose the next
     * screen.
     */
    User user;

    /**
     * Kept so onDestroy can release the bound views.
     */
    private Unbinder unbinder;

    @BindView(R.id.button_login)
    Button btnLogin;

    @BindView(R.id.card_view_login_form)
    CardView cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        unbinder = ButterKnife.bind(this);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // Disabled first so repeated taps cannot start parallel requests. loginGagal enables it
        // again, and on success the activity finishes instead.
        btnLogin.setEnabled(false);

        if (!validate()) {
            loginGagal();
            return;
        }

        // The form stays hidden while the requests run, and only loginGagal shows it again.
        cardView.setVisibility(View.GONE);
        btnLogin.setVisibility(View.GONE);

        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();

        final LoginRequest loginRequest = new LoginRequest(email, password);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService apiService =
                        ServiceGenerator.createService(ApiService.class, LoginActivity.this);

                Call<ResponseLogin> call = apiService.login(loginRequest);

                call.enqueue(new Callback<ResponseLogin>() {
                    @Override
                    public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                        if (response.isSuccessful()) {
                            ResponseLogin responseLogin = response.body();
                            SharedPrefsMgr sharedPrefsMgr = new SharedPrefsMgr(LoginActivity.this);
                            // The token is saved before ambilDataUser, so it is already stored
                            // when the profile request is built.
                            sharedPrefsMgr.setToken(responseLogin.getContent().getToken());

                            ambilDataUser();
                        } else {
                            loginGagal();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseLogin> call, Throwable t) {
                        t.printStackTrace();
                        loginGagal();
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Shared failure path for invalid input, a non-2xx reply or a network error from either
     * request. It shows one message and restores the form and the button.
     */
    private void loginGagal() {
        Toast.makeText(this, "Isi data login anda dengan benar", Toast.LENGTH_SHORT).show();

        cardView.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.VISIBLE);
        btnLogin.setEnabled(true);
    }

    private void loginBerhasil() {
        Intent intent;
        // The else branch covers every role other than ADMIN and KONSULTAN. It passes the company
        // id and name as the "id" and "nama" extras, and the same id serves as the messaging
        // topic.
        if (user != null && (user.getRole() == Role.ADMIN || user.getRole() == Role.KONSULTAN)) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", user.getPerusahaan().getId());
            bundle.putString("nama", user.getPerusahaan().getNama());
            intent = new Intent(this, PerusahaanActivity.class);
            intent.putExtras(bundle);

            FirebaseMessaging.getInstance().subscribeToTopic(user.getPerusahaan().getId());
        }

        // API 23 and later gets a clip-reveal transition from the logo's bounds, older versions a
        // scale-up. Both branches finish, so pressing back does not return to the login form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityOptions options = ActivityOptions
                    .makeClipRevealAnimation(logo, 0, 0, logo.getWidth(), logo.getHeight());
            startActivity(intent, options.toBundle());
            finish();
        } else {
            ActivityOptions options = ActivityOptions
                    .makeScaleUpAnimation(logo, 0, 0, logo.getWidth(), logo.getHeight());
            startActivity(intent, options.toBundle());
            finish();
        }
    }

    private void ambilDataUser() {
        getUserInfo();
    }

    /**
     * Requests the signed-in user's profile. On success it keeps the user in the field and in
     * SharedPrefsMgr before navigating, so later screens can read the session user.
     */
    private void getUserInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ApiService apiService =
                        ServiceGenerator.createService(ApiService.class, LoginActivity.this);

                Call<InfoLogin> call = apiService.myInfoLogin();
                call.enqueue(new Callback<InfoLogin>() {
                    @Override
                    public void onResponse(Call<InfoLogin> call, Response<InfoLogin> response) {
                        if (response.isSuccessful()) {
                            InfoLogin responseUser = response.body();

                            user = responseUser.getContent();

                            SharedPrefsMgr sharedPrefsMgr = new SharedPrefsMgr(LoginActivity.this);
                            sharedPrefsMgr.saveSessionUser(user);

                            loginBerhasil();
                        } else {
                            loginGagal();
                        }
                    }

                    @Override
                    public void onFailure(Call<InfoLogin> call, Throwable t) {
                        t.printStackTrace();
                        loginGagal();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls the bound views. The binding throws if unbind is
        // called a second time.
        unbinder.unbind();
    }

    /**
     * Checks both fields and sets or clears each error, so both messages can show at once, and
     * returns false if either check fails. The email must match Patterns.EMAIL_ADDRESS. The
     * password only has to be non-empty, with no length or character rule applied.
     */
    private boolean validate() {

        boolean valid = true;

        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            txtEmail.setError("enter a valid email address");
            valid = false;
        } else {
            txtEmail.setError(null);
        }

        if (password.isEmpty()) {
            txtPassword.setError("between 6 and 10 alphanumeric characters");
            valid = false;
        } else {
            txtPassword.setError(null);
        }

        return valid;
    }
}
