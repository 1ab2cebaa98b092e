/*
 * Base for the Robolectric tests. Before each test it starts IssueHubServer on a free local port
 * and points JSONParser at it through the issuehub.server property, and after each test it stops
 * the server. Helpers wait for a screen's background task, sign the sample user in and read a
 * TextView's text.
 */
package com.priravel.aworan.aworancomicapp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.IssueHubServer;

/** Runs the app against the server's stand-in, started anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "reader@issuehub.example";
    final Context context = RuntimeEnvironment.getApplication();
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from getAddress.
        server = IssueHubServer.start(0, Paths.get("stubs/epubs"));
        System.setProperty("issuehub.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits until the screen's background task has dismissed its progress dialog. */
    static void awaitTask() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds. Each sleep lets the worker thread finish,
        // and each idle runs the onPostExecute that dismisses the dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs the sample user in and returns what LoginScreen then starts. */
    Intent signedIn() {
        context.getSharedPreferences(LoginScreen.LOGGED, Context.MODE_PRIVATE).edit()
                .putString("email", EMAIL).putBoolean("isSignedIn", true).commit();
        return shadowOf(Robolectric.setupActivity(LoginScreen.class)).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
