/*
 * Finds the splash logo ImageView in a view tree and stores it on the activity; unbind clears the
 * field again, and a second unbind throws.
 */
package com.cynevio.cia5s.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

/**
 * ButterKnife binding for SplashActivity's logo; unbind clears it.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no root given, the window's decor view is used, so the whole activity content is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Throws, naming "field 'logo'", when the id is missing or the view is not an ImageView.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo_splash_screen, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Clearing target first makes unbind work once per binding; any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
  }
}
