/*
 * Full-screen dialog that shows the waiting layout over a translucent background and can tint its
 * spinner.
 */
package com.gallenia.dialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import com.gallenia.R;

public class FullScreenWaitingDialog extends FullScreenDialog {

    ProgressBar progressBar;

    public FullScreenWaitingDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_waiting);

        getWindow().setBackgroundDrawableResource(R.drawable.background_translucent);

        // Must follow setContentView, since the view is looked up in the layout just set.
        progressBar = findViewById(R.id.progressBar);
    }

    public FullScreenWaitingDialog(Context context, int color) {
        super(context);

        setContentView(R.layout.dialog_waiting);

        getWindow().setBackgroundDrawableResource(R.drawable.background_translucent);

        progressBar = findViewById(R.id.progressBar);
        // MULTIPLY combines the color with the spinner drawable's own pixels, so it tints them
        // rather than replacing them.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
