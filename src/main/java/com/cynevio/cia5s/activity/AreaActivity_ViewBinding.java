/*
 * Connects AreaActivity's six view fields to views found by id under a root view, and clears them
 * on unbind. The one-argument constructor uses the window's decor view as the root. Every lookup
 * is required: a missing id or a view of the wrong type throws, and the message names the field.
 * unbind works once, because it nulls target before clearing the fields.
 */
package com.cynevio.cia5s.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;
import com.google.android.material.tabs.TabLayout;

public class AreaActivity_ViewBinding implements Unbinder {
  private AreaActivity target;

  @UiThread
  public AreaActivity_ViewBinding(AreaActivity target) {
    // The decor view holds the views only after setContentView, so the activity must bind after
    // inflating its layout, as AreaActivity does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaActivity_ViewBinding(AreaActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.detail_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.detail_view_pager, "field 'viewPager'", ViewPager.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_photo_area, "field 'bannerImage'", ImageView.class);
    target.pointArea = Utils.findRequiredViewAsType(source, R.id.txt_point_area, "field 'pointArea'", TextView.class);
    target.namaArea = Utils.findRequiredViewAsType(source, R.id.nama_area, "field 'namaArea'", TextView.class);
    target.namaPerusahaan = Utils.findRequiredViewAsType(source, R.id.nama_perusahaan, "field 'namaPerusahaan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaActivity target = this.target;
    // A second unbind finds target already null and fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.bannerImage = null;
    target.pointArea = null;
    target.namaArea = null;
    target.namaPerusahaan = null;
  }
}
