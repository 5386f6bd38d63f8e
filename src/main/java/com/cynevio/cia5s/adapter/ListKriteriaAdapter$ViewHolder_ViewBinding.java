/*
 * Connects the panelStar and deskripsi fields of a ListKriteriaAdapter.ViewHolder to the views
 * with ids panel_star and text_deskripsi in the row. unbind later sets both fields back to null.
 */
package com.cynevio.cia5s.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

public class ListKriteriaAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ListKriteriaAdapter.ViewHolder target;

    @UiThread
    public ListKriteriaAdapter$ViewHolder_ViewBinding(ListKriteriaAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the view is missing or has another type, naming the field
        // in its message.
        target.panelStar = Utils.findRequiredViewAsType(source, R.id.panel_star, "field 'panelStar'", LinearLayout.class);
        target.deskripsi = Utils.findRequiredViewAsType(source, R.id.text_deskripsi, "field 'deskripsi'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        ListKriteriaAdapter.ViewHolder target = this.target;
        // A second unbind throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.panelStar = null;
        target.deskripsi = null;
    }
}
