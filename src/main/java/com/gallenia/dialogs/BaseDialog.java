/*
 * Dialog base that shows without dimming what is behind it, controls which keys it reports as
 * handled, and can be shown after a delay.
 */
package com.gallenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, Enter, Home and Menu return false, so they are reported as unhandled and left to
        // other handling; every other key returns true and is consumed. super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_HOME ||
                keyCode == KeyEvent.KEYCODE_MENU) {

            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_HOME ||
                keyCode == KeyEvent.KEYCODE_MENU) {

            return false;
        }
        return true;
    }

    public void showDelayed(long delay) {
        // The Handler binds to the calling thread's Looper, so call this on a thread that has one,
        // usually the main thread; delay is in milliseconds.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delay);
    }

}
