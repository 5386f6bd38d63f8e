/*
 * Binds the four view fields of PerusahaanActivity to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType fails when an id is missing or the view has another type, so the layout
 * must contain all four views.
 */
package com.cynevio.cia5s.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;
import com.github.clans.fab.FloatingActionButton;

public class PerusahaanActivity_ViewBinding implements Unbinder {
  private PerusahaanActivity target;

  @UiThread
  public PerusahaanActivity_ViewBinding(PerusahaanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PerusahaanActivity_ViewBinding(PerusahaanActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.perusahaan_app_bar, "field 'toolbar'", Toolbar.class);
    target.namaPerusahaan = Utils.findRequiredViewAsType(source, R.id.nama_perusahaan, "field 'namaPerusahaan'", TextView.class);
    target.fabArea = Utils.findRequiredViewAsType(source, R.id.fab_tambah_area, "field 'fabArea'", FloatingActionButton.class);
    target.rvArea = Utils.findRequiredViewAsType(source, R.id.rv_area_perusahaan, "field 'rvArea'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerusahaanActivity target = this.target;
    // unbind works once. After it nulls target, a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.namaPerusahaan = null;
    target.fabArea = null;
    target.rvArea = null;
  }
}
