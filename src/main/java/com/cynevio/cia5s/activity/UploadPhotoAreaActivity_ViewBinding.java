/*
 * Wires the area upload screen's five views onto its fields and clears them again. Each view is
 * looked up by id in the given source view, or in the window decor view for the one-argument form.
 * It throws with a message naming the field if a view is missing or has the wrong type. unbind
 * nulls the same fields and detaches the target.
 */
package com.cynevio.cia5s.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynevio.cia5s.R;

public class UploadPhotoAreaActivity_ViewBinding implements Unbinder {
    private UploadPhotoAreaActivity target;

    @UiThread
    public UploadPhotoAreaActivity_ViewBinding(UploadPhotoAreaActivity target) {
        // Searches the whole window, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadPhotoAreaActivity_ViewBinding(UploadPhotoAreaActivity target, View source) {
        this.target = target;

        target.preview = Utils.findRequiredViewAsType(source, R.id.upload_preview, "field 'preview'", ImageView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_upload, "field 'linearLayout'", LinearLayout.class);
        target.btnSimpan = Utils.findRequiredViewAsType(source, R.id.btn_simpan_area, "field 'btnSimpan'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'progressBar'", ProgressBar.class);
        target.namaArea = Utils.findRequiredViewAsType(source, R.id.txt_nama_area, "field 'namaArea'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadPhotoAreaActivity target = this.target;
        // A second unbind finds target already null and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.preview = null;
        target.linearLayout = null;
        target.btnSimpan = null;
        target.progressBar = null;
        target.namaArea = null;
    }
}
