/*
 * Tests the sign-up screen against a local service. Length and confirmation checks run before any
 * request, and Enter on the confirmation field submits. A successful sign-up also signs in, saves
 * the user and the encrypted password, and opens the main screen. An unreachable service leaves
 * preferences empty and opens no screen.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.gallenia.activities.MainContainerActivity;
import com.gallenia.activities.SignUpActivity;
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
public class SignUpActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void checksFieldsThenSignsUpAndInToTheMainScreen() throws Exception {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        EditText email = activity.findViewById(R.id.sign_up_user_email);
        EditText pass = activity.findViewById(R.id.sign_up_user_pass);
        EditText confirm = activity.findViewById(R.id.sign_up_user_confirm);

        email.setText("bob@example.org");
        // "short" has 5 characters, below the minimum of 8, so the length toast comes even though
        // both fields match.
        pass.setText("short");
        confirm.setText("short");
        activity.findViewById(R.id.sign_up_submit).performClick();
        assertEquals("Password must have 8 characters at least", ShadowToast.getTextOfLatestToast());
        pass.setText("long-enough");
        // The two entries differ only in the last letter's case, so the match check is
        // case-sensitive.
        confirm.setText("long-enougH");
        activity.findViewById(R.id.sign_up_submit).performClick();
        assertEquals("The confirmation password does not match with your password.", ShadowToast.getTextOfLatestToast());
        // Neither failed check starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing the session means a non-null header afterwards proves that sign-up also signed
        // in.
        MWConstants.credentials.setSession(null);
        confirm.setText("long-enough");
        SignInActivityTest.pressEnter(confirm);
        // peek leaves the intent queued for getNextStartedActivity below.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MWConstants.credentials.getAuthorizationHeader().startsWith("Session null"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("bob@example.org", prefs.getString("user", null));
        // Stored as EncryptDecryptMd5.encrypt output, the same as on sign-in.
        assertEquals(EncryptDecryptMd5.encrypt("long-enough"), prefs.getString("pass", null));
    }

    @Test
    public void unreachableServiceSavesNothingAndOpensNothing() throws Exception {
        // Stopping the service before submitting makes the request fail.
        standIn.stop();
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) activity.findViewById(R.id.sign_up_user_email)).setText("dan@example.org");
        ((EditText) activity.findViewById(R.id.sign_up_user_pass)).setText("long-enough");
        ((EditText) activity.findViewById(R.id.sign_up_user_confirm)).setText("long-enough");
        activity.findViewById(R.id.sign_up_submit).performClick();
        // The waiting dialog being dismissed marks the end of the failed attempt.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertNull(shadowOf(activity).getNextStartedActivity());
        // No user key means nothing was saved.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("user"));
    }

    @Test
    public void backCloses() {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        // The back button just finishes the screen.
        activity.findViewById(R.id.sign_up_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
