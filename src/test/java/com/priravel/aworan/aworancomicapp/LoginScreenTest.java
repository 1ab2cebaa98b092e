/*
 * Tests LoginScreen and SignUp against the local server's user store, which starts each test with
 * only the sample user. logIn fills in and submits the login form and waits for its task, and
 * prefs reads the preferences that LoginScreen saves the user into. The assertions then check what
 * was saved, which toast was shown and which activity was started.
 */
package com.priravel.aworan.aworancomicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTest {

    LoginScreen logIn(String email, String password) throws Exception {
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        awaitTask();
        return login;
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(LoginScreen.LOGGED, Context.MODE_PRIVATE);
    }

    @Test
    public void logInSavesTheUserAndOpensMainActivity() throws Exception {
        LoginScreen login = logIn(EMAIL, "secret");
        assertTrue(prefs().getBoolean("isSignedIn", false));
        assertEquals(EMAIL, prefs().getString("email", null));
        // These values come from the server's login reply for the sample user.
        assertEquals("08030000000", prefs().getString("phone", null));
        assertEquals("Ade", prefs().getString("fname", null));
        assertEquals("Reader", prefs().getString("lname", null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Welcome back, Ade", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLogInSavesNothing() throws Exception {
        LoginScreen login = logIn(EMAIL, "wrong");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // no server: JSONParser's empty answer has no message to toast
        server.stop(0);
        // Clears the earlier failure toast, so the null check below sees only what this attempt
        // shows.
        ShadowToast.reset();
        login = logIn(EMAIL, "secret");
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither attempt, the rejected password nor the one with no server, writes the signed-in
        // flag.
        assertFalse(prefs().contains("isSignedIn"));
    }

    @Test
    public void signedInUserGoesStraightToMainActivity() {
        // signedIn presets the preferences, so LoginScreen forwards to MainActivity without the
        // form being filled in.
        assertEquals(MainActivity.class.getName(), signedIn().getComponent().getClassName());
    }

    @Test
    public void forgotOpensTheBrowser() {
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        login.findViewById(R.id.forgot).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://issuehub.example/admin/users/forgot.php", browser.getDataString());
    }

    void signUp(SignUp signUp, String lastName) throws Exception {
        // The values line up with ids by index, and lastName varies so that a test can submit it
        // blank.
        String[] fields = {"Bola", lastName, "08031111111", "bola@example.com", "pass1"};
        int[] ids = {R.id.input_fname, R.id.input_lname, R.id.input_phone, R.id.input_email, R.id.input_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) signUp.findViewById(ids[i])).setText(fields[i]);
        }
        signUp.findViewById(R.id.btn_signup).performClick();
        awaitTask();
    }

    @Test
    public void signUpCreatesAnAccountThatLogsIn() throws Exception {
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        login.findViewById(R.id.link_signup).performClick();
        SignUp signUp = Robolectric.buildActivity(SignUp.class, shadowOf(login).getNextStartedActivity()).setup().get();
        signUp(signUp, "");
        // The server rejects a blank field with this message, and success 0 keeps SignUp open.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());

        // The same SignUp screen is submitted again, since the rejected attempt did not close it.
        signUp(signUp, "Ade");
        assertEquals("Account created, you can log in now", ShadowToast.getTextOfLatestToast());
        // success 1 makes SignUp finish.
        assertTrue(signUp.isFinishing());
        // Logs in on a new LoginScreen with the registered details. The server kept the new user
        // in memory for this test, so the first name saved comes from that registration.
        logIn("bola@example.com", "pass1");
        assertEquals("Bola", prefs().getString("fname", null));
    }
}
