/*
 * Stand-in for the rating dialog library com.stepstone.apprating (not served by any registry
 * here): a small dialog with a five-star bar whose buttons report to the target fragment's
 * RatingDialogListener.
 */
package com.stepstone.apprating;

import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog {
    private final FragmentActivity activity;
    private final Builder builder;
    private RatingDialogListener listener;

    private AppRatingDialog(FragmentActivity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public AppRatingDialog setTargetFragment(Fragment fragment, int requestCode) {
        this.listener = (RatingDialogListener) fragment;
        return this;
    }

    public AlertDialog show() {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(builder.noteDescriptions.isEmpty() ? 5 : builder.noteDescriptions.size());
        ratingBar.setStepSize(1);
        ratingBar.setRating(builder.defaultRating);
        if (builder.starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, builder.starColor)));
        }
        TextView note = new TextView(activity);
        showNote(note, builder.defaultRating);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> showNote(note, (int) rating));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(ratingBar, new LinearLayout.LayoutParams(-2, -2));
        content.addView(note);

        // commentInputEnabled is never read and the positive button always passes an empty
        // comment, so no comment field is shown; the library adds a comment box when that option
        // is on and passes its text to onPositiveButtonClicked.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.description)
                .setView(content)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveButtonText,
                        (d, w) -> listener.onPositiveButtonClicked((int) ratingBar.getRating(), ""))
                .setNegativeButton(builder.negativeButtonText, (d, w) -> listener.onNegativeButtonClicked());
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.windowAnimation != 0 && alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = builder.windowAnimation;
        }
        alertDialog.show();
        return alertDialog;
    }

    private void showNote(TextView note, int rating) {
        List<String> notes = builder.noteDescriptions;
        note.setText(rating > 0 && rating <= notes.size() ? notes.get(rating - 1) : "");
    }

    public static class Builder {
        private String positiveButtonText = "Ok";
        private String negativeButtonText = "Cancel";
        private List<String> noteDescriptions = new ArrayList<>();
        private int defaultRating;
        private String title;
        private String description;
        private boolean commentInputEnabled;
        private int starColor;
        private int windowAnimation;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = new ArrayList<>(notes);
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentInputEnabled = enabled;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder setWindowAnimation(int styleRes) {
            windowAnimation = styleRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            canceledOnTouchOutside = canceled;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
