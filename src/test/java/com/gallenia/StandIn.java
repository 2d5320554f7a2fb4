package com.gallenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.gallenia.core.common.EncryptDecryptMd5;
import com.gallenia.core.utils.AccountUtils;
import com.gallenia.stubs.ServiceStandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the services' stand-in around each test and points the app's host names at it. */
public final class StandIn extends ExternalResource {

    private ServiceStandIn standIn;

    @Override
    protected void before() throws IOException {
        standIn = ServiceStandIn.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(standIn.getPort()));
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        standIn.stop();
    }

    /** Signs an account up through the app's own AccountUtils and waits for the answer. */
    public static void signUp(String email, String password) throws InterruptedException {
        final String[] result = new String[1];
        AccountUtils.signUp(email, password, answer -> result[0] = answer);
        await(() -> result[0] != null);
        assertTrue(result[0], result[0].contains("\"code\":100"));
    }

    /** Saves the credentials as sign-in and sign-up do, for the launcher's auto sign-in. */
    public static void saveCredentials(String email, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user", email).putString("pass", EncryptDecryptMd5.encrypt(password)).commit();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (10 s at most). Frames
     * wait for the clock, else a spinning progress bar keeps the looper busy for ever.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
