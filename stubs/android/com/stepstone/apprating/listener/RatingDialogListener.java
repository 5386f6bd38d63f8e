/*
 * Stand-in for the rating dialog library com.stepstone.apprating (not served by any registry
 * here): what the dialog's buttons report to its target fragment.
 */
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
