/*
 * Ties the email and role fields of a ListUserAdapter.ViewHolder to the email_user and role_user
 * views, and unbind sets both back to null.
 */
package com.cynevio.cia5s.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

public class ListUserAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ListUserAdapter.ViewHolder target;

    @UiThread
    public ListUserAdapter$ViewHolder_ViewBinding(ListUserAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws right away, naming the field, if a view is missing or is not a TextView.
        target.email = Utils.findRequiredViewAsType(source, R.id.email_user, "field 'email'", TextView.class);
        target.role = Utils.findRequiredViewAsType(source, R.id.role_user, "field 'role'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        ListUserAdapter.ViewHolder target = this.target;
        // Calling unbind a second time throws, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.role = null;
    }
}
