/*
 * Tests the launcher screen against a local service. Without saved credentials it shows the
 * sign-in and sign-up buttons. With saved ones it shows a waiting dialog and signs in, then either
 * opens the main screen or, when refused, dismisses the dialog and shows the buttons again.
 */
package com.gallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallenia.activities.IntroductionActivity;
import com.gallenia.activities.MainContainerActivity;
import com.gallenia.core.data.MWConstants;
import com.gallenia.dialogs.FullScreenWaitingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Starts from the package's launch intent, so the manifest's launcher entry is checked along
     * with the activity.
     */
    private IntroductionActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gallenia");
        assertEquals(IntroductionActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(IntroductionActivity.class, launch).setup().get();
    }

    @Test
    public void withoutCredentialsShowsSignInAndSignUp() {
        IntroductionActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_up_button).getVisibility());
    }

    @Test
    public void savedCredentialsSignInAndOpenTheMainScreen() throws Exception {
        StandIn.signUp("saved@example.org", "saved-password");
        StandIn.saveCredentials("saved@example.org", "saved-password");
        // Clearing the session first means a non-null header afterwards proves that this launch
        // signed in.
        MWConstants.credentials.setSession(null);

        IntroductionActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // The waiting dialog appears while sign-in runs and must be dismissed before the activity
        // finishes.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof FullScreenWaitingDialog);
        StandIn.await(activity::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MWConstants.credentials.getAuthorizationHeader().startsWith("Session null"));
        // The buttons stay hidden on the automatic sign-in path.
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void refusedSavedPasswordDismissesTheDialogAndShowsTheButtons() throws Exception {
        // No signUp call here, so the service refuses these credentials.
        StandIn.saveCredentials("nobody@example.org", "any-password");

        IntroductionActivity activity = launch();
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof FullScreenWaitingDialog);
        StandIn.await(() -> activity.findViewById(R.id.sign_in_button).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_up_button).getVisibility());
        // A refused sign-in keeps the launcher open.
        assertFalse(activity.isFinishing());
    }
}
