/*
 * Connects PerusahaanFragment's fab and recyclerView fields to views found by id in the inflated
 * layout, and unbind sets those fields back to null.
 */
package com.cynevio.cia5s.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;
import com.github.clans.fab.FloatingActionButton;

public class PerusahaanFragment_ViewBinding implements Unbinder {
  private PerusahaanFragment target;

  @UiThread
  public PerusahaanFragment_ViewBinding(PerusahaanFragment target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it has another type; the quoted field name appears
    // in that error message.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_perusahaan, "field 'fab'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_perusahaan, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerusahaanFragment target = this.target;
    // unbind can succeed only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.recyclerView = null;
  }
}
