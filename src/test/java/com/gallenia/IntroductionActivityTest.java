package com.gallenia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.gallenia.activities.IntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void withoutCredentialsShowsSignInAndSignUp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gallenia");
        assertEquals(IntroductionActivity.class.getName(), launch.getComponent().getClassName());

        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_up_button).getVisibility());
    }
}
