/*
 * A BaseDialog using the platform full-screen theme with no title bar.
 */
package com.gallenia.dialogs;

import android.content.Context;

public class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
