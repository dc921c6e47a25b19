/*
 * Runs ExampleGameActivity under Robolectric against an SdkServer built with the game's API key.
 * It waits for the first activity that login starts and prints that activity's class name. The
 * server is stopped however the run ends.
 */
package org.example.game;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the server stand-in: prints the init result
 * and the screen that login opened. Started by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(ExampleGameActivity.API_KEY);
        // server.start() returns an address. That address is set as the mksdk.api.url property
        // before the activity is built.
        System.setProperty("mksdk.api.url", server.start());
        // Both storage permissions are granted before the activity starts, so checks for them
        // succeed under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            Intent screen = null;
            // The loop polls for up to 10000 ms, sleeping 10 ms between tries. Each try runs the
            // queued main-looper work and then checks for a started activity. It stops at the
            // first one it finds or when time runs out, leaving screen null in that case.
            for (long end = System.currentTimeMillis() + 10000; screen == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("login opened: " + (screen == null ? "nothing" : screen.getComponent().getClassName()));
        } finally {
            // This runs in finally, so the server is stopped even when setup or the wait throws.
            server.stop();
        }
    }
}
