/*
 * Tests the sign-in screen against a local service. Empty fields are caught locally with a toast,
 * and Enter moves from the email field to the password field and then submits. A refused password
 * shows a toast and opens nothing. A correct one finishes the screen, opens the main screen, saves
 * the user and the encrypted password, and sets the shared credentials.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gallenia.activities.MainContainerActivity;
import com.gallenia.activities.SignInActivity;
import com.gallenia.core.common.EncryptDecryptMd5;
import com.gallenia.core.data.MWConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Sends key-down then key-up as a real key press would, so a listener on either action fires;
     * SignUpActivityTest reuses it.
     */
    static void pressEnter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void refusedPasswordThenSuccessOpensTheMainScreen() throws Exception {
        StandIn.signUp("ann@example.org", "right-password");
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        EditText email = activity.findViewById(R.id.sign_in_user_email);
        EditText pass = activity.findViewById(R.id.sign_in_user_pass);

        // The user field is checked before the password, so each empty field gets its own toast
        // and no request is sent.
        activity.findViewById(R.id.sign_in_submit).performClick();
        assertEquals("User field is empty", ShadowToast.getTextOfLatestToast());
        email.setText("ann@example.org");
        activity.findViewById(R.id.sign_in_submit).performClick();
        assertEquals("Password field is empty", ShadowToast.getTextOfLatestToast());

        email.requestFocus();
        pressEnter(email);
        assertTrue(pass.isFocused());
        pass.setText("wrong-password");
        pressEnter(pass);
        // The waiting dialog is up as soon as Enter submits.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIn.await(() -> "Failed to log in. Bad password?".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        pass.setText("right-password");
        activity.findViewById(R.id.sign_in_submit).performClick();
        StandIn.await(activity::isFinishing);

        assertEquals(MainContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("ann@example.org", prefs.getString("user", null));
        // The password is stored as EncryptDecryptMd5.encrypt output, not as typed.
        assertEquals(EncryptDecryptMd5.encrypt("right-password"), prefs.getString("pass", null));
        assertEquals("ann@example.org", MWConstants.credentials.getUser());
    }

    @Test
    public void backCloses() {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        activity.findViewById(R.id.sign_in_back).performClick();
        // The back button just finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
