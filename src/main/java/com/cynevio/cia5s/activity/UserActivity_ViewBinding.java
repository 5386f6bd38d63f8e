/*
 * Sets UserActivity's view fields to views found by id, and sets them back to null on unbind. The
 * one-argument constructor searches the window's decor view, while the two-argument one searches
 * the given source view. Each lookup fails with an error if an id is missing or its view is not of
 * the expected class.
 */
package com.cynevio.cia5s.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

public class UserActivity_ViewBinding implements Unbinder {

    /**
     * Kept so unbind can clear the same activity; it is null after unbind.
     */
    private UserActivity target;

    @UiThread
    public UserActivity_ViewBinding(UserActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserActivity_ViewBinding(UserActivity target, View source) {
        this.target = target;

        // Each string names the field in the error that is raised when its view is missing or of
        // the wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.add_user_app_bar, "field 'toolbar'", Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'progressBar'", ProgressBar.class);
        target.formAdd = Utils.findRequiredViewAsType(source, R.id.linear_layout_form_add_user, "field 'formAdd'", LinearLayout.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.txt_register_email, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.txt_register_password, "field 'password'", EditText.class);
        target.ulangiPassword = Utils.findRequiredViewAsType(source, R.id.txt_register_ulangi_password, "field 'ulangiPassword'", EditText.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner_role, "field 'spinner'", Spinner.class);
        target.btnSimpan = Utils.findRequiredViewAsType(source, R.id.btn_simpan_user, "field 'btnSimpan'", Button.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_list_user, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.progressBar = null;
        target.formAdd = null;
        target.email = null;
        target.password = null;
        target.ulangiPassword = null;
        target.spinner = null;
        target.btnSimpan = null;
        target.recyclerView = null;
    }
}
