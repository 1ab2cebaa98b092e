/*
 * Signs the user in against the server and saves their profile for the rest of the app. On start,
 * if the "loggedIn" preferences already say isSignedIn, it goes straight to MainActivity. The
 * login button runs AttemptLogin, which posts the email and password with JSONParser. When the
 * reply has success 1, it writes the profile and the signed-in flag to preferences and opens
 * MainActivity. The server's message is shown as a toast. The sign-up link opens SignUp, and the
 * forgot link opens a web page in the browser.
 */
package com.priravel.aworan.aworancomicapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends ActionBarActivity implements View.OnClickListener{
    EditText email,password;
    TextView regLink, forgotpass;
    Button loginBtn;
    JSONParser jsonParser = new JSONParser();
    OkHttpClient client = new OkHttpClient();
    private ProgressDialog pDialog;
    //URL of server
    private static final String LOGIN_URL = "https://www.issuehub.example/admin/users/login.php";
    //JSON data
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_FNAME = "firstname";
    private static final String TAG_LNAME = "lastname";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_EMAIL = "email";
    /**
     * Points to the same "loggedIn" file that AttemptLogin writes and that ComicView reads the
     * email from.
     */
    SharedPreferences prefs2;
    public static final String LOGGED = "loggedIn";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        email = (EditText)findViewById(R.id.input_email);
        password = (EditText) findViewById(R.id.input_password);
        regLink = (TextView) findViewById(R.id.link_signup);
        forgotpass = (TextView)findViewById(R.id.forgot);
        loginBtn = (Button)findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);

        regLink.setOnClickListener(this);
        forgotpass.setOnClickListener(this);
        // Get shared preference
        prefs2 = getSharedPreferences(LOGGED, Context.MODE_PRIVATE);
        // The default is false, so a first launch or a never-saved flag stays on the login form.
        if (prefs2.getBoolean("isSignedIn", false)){
            Intent i = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen from the back stack, so Back
            // does not return to the login form.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        //Click handlers
        Intent i;
        // Dispatch by view id; only the three views registered in onCreate send clicks here.
        switch (v.getId()){
            case R.id.btn_login:
                // Log the user in
                new AttemptLogin().execute();
                break;
            case R.id.link_signup:
                // Register the user
                i = new Intent(LoginScreen.this, SignUp.class);
                startActivity(i);
                break;
            case R.id.forgot:
                // Open the forgot password link
                Forgot();
                break;
        }
    }
    /**
     * Opens the reset page in an external browser rather than in this app.
     */
    public void Forgot(){
        String url = "http://issuehub.example/admin/users/forgot.php";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
    class AttemptLogin extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so onPostExecute dismisses the same dialog.
            pDialog = new ProgressDialog(LoginScreen.this);
            pDialog.setMessage("Logging You In...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            // Get 1st input
            String emailAddy = email.getText().toString();
            // Get second input
            String passwordNow = password.getText().toString();
            int success;
            // This stays null if parsing throws, and onPostExecute then skips the toast.
            String responseMsg = null;

            try {
                 //Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                //add the variable to the post request
                params.add(new BasicNameValuePair("email", emailAddy));
                params.add(new BasicNameValuePair("password", passwordNow));
                Log.d("request!", "starting");
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);
                // check log cat for response
                Log.d("Login attempt", json.toString());
                // check for success tag
                success = json.getInt(TAG_SUCCESS);

                // Any value other than 1 counts as a failure, and the server's message is shown.
                if (success == 1){
                    // Get stored preference
                    SharedPreferences prefs = getSharedPreferences(LOGGED, Context.MODE_PRIVATE);
                    // Now make an editor
                    SharedPreferences.Editor editor = prefs.edit();

                    // All four keys must be present. A missing one throws before commit, so no
                    // preference is written and sign-in stays false.
                    String fname = json.getString(TAG_FNAME);
                    String lname = json.getString(TAG_LNAME);
                    String phone = json.getString(TAG_PHONE);
                    // This local variable hides the email EditText field inside this block.
                    String email = json.getString(TAG_EMAIL);

                    editor.putString("email", email);
                    editor.putString("phone", phone);
                    editor.putString("fname", fname);
                    editor.putString("lname", lname);
                    editor.putBoolean("isSignedIn", true);
                    // commit writes synchronously, so isSignedIn and email are already saved when
                    // MainActivity and later ComicView read them.
                    editor.commit();

                    // Open new activity after successful login
                    Intent i = new Intent(LoginScreen.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                    // This is read after MainActivity is started. If "message" is missing, the
                    // exception leaves the result null, so no toast appears, but the navigation
                    // has already happened.
                    responseMsg = json.getString(TAG_MESSAGE);

                }else {
                    // Login error show failure
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    responseMsg = json.getString(TAG_MESSAGE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss dialog once done
            pDialog.dismiss();
            // The result is null only when parsing the reply failed.
            if (result!=null){
                // Show toast
                Toast.makeText(LoginScreen.this, result, Toast.LENGTH_LONG).show();
            }

        }
    }
}
