/*
 * Connects the six view fields of a StepFragment to views in its inflated layout and releases them
 * again. The constructor looks each one up by id with its expected type, and unbind clears them.
 */
package com.cynevio.cia5s.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class StepFragment_ViewBinding implements Unbinder {
  private StepFragment target;

  @UiThread
  public StepFragment_ViewBinding(StepFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, quoting the field name, if the id is missing from
    // the layout or the view has a different type.
    target.fabAddDetail = Utils.findRequiredViewAsType(source, R.id.fab_add_detail, "field 'fabAddDetail'", FloatingActionButton.class);
    target.fabPrint = Utils.findRequiredViewAsType(source, R.id.fab_print, "field 'fabPrint'", FloatingActionButton.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.menu_labels_right, "field 'fabMenu'", FloatingActionMenu.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_detail_step, "field 'recyclerView'", RecyclerView.class);
    target.rcvKriteria = Utils.findRequiredViewAsType(source, R.id.list_kriteria, "field 'rcvKriteria'", RecyclerView.class);
    target.txtPointStep = Utils.findRequiredViewAsType(source, R.id.point_step, "field 'txtPointStep'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepFragment target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind call on the same
    // binding throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAddDetail = null;
    target.fabPrint = null;
    target.fabMenu = null;
    target.recyclerView = null;
    target.rcvKriteria = null;
    target.txtPointStep = null;
  }
}
