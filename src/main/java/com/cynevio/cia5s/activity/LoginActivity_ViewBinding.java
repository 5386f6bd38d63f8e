/*
 * Binds LoginActivity's five view fields by id under a root view: the email and password inputs,
 * the logo, the login button and the form card. It sets them all back to null on unbind. Every
 * lookup is required, so a missing id or a wrong view type throws with the field named. The first
 * constructor uses the window's decor view, so binding must follow setContentView.
 */
package com.cynevio.cia5s.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_login_email, "field 'txtEmail'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_login_password, "field 'txtPassword'", EditText.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo_form_login, "field 'logo'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'btnLogin'", Button.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view_login_form, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Because target is cleared right after this check, a second unbind call throws here instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;
    target.txtPassword = null;
    target.logo = null;
    target.btnLogin = null;
    target.cardView = null;
  }
}
