/*
 * Links the textView field of a ListPerusahaanAdapter.ViewHolder to the cv_nama_perusahaan view in
 * the card, and unbind clears it again.
 */
package com.cynevio.cia5s.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

public class ListPerusahaanAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ListPerusahaanAdapter.ViewHolder target;

    @UiThread
    public ListPerusahaanAdapter$ViewHolder_ViewBinding(ListPerusahaanAdapter.ViewHolder target, View source) {
        this.target = target;

        // Fails at once, naming the field, if the card has no such TextView.
        target.textView = Utils.findRequiredViewAsType(source, R.id.cv_nama_perusahaan, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        ListPerusahaanAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
