/*
 * Registration screen: the sign-up button starts an AttemptSignUp task, which posts the five form
 * fields to the server's register page through JSONParser. The task shows a progress dialog and
 * reads success and message from the reply. It toasts the message and closes the screen only when
 * success is 1.
 */
package com.priravel.aworan.aworancomicapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends ActionBarActivity implements View.OnClickListener {
    EditText fname, lname, phone, email, password;
    JSONParser jsonParser = new JSONParser();
    private ProgressDialog pDialog;
    private static final String REGISTER_URL = "https://www.issuehub.example/admin/users/register.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        fname = (EditText) findViewById(R.id.input_fname);
        lname = (EditText) findViewById(R.id.input_lname);
        phone = (EditText) findViewById(R.id.input_phone);
        email = (EditText) findViewById(R.id.input_email);
        password = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btn_signup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new task, because an AsyncTask instance can be executed only once.
        new AttemptSignUp().execute();
    }

    class AttemptSignUp extends AsyncTask<String, String, String> {
        /**
         * Stays 0 unless the reply's success field was read, so a failed request never closes the
         * screen.
         */
        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SignUp.this);
            pDialog.setMessage("Creating Your Account...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // The names that LoginScreen reads back at log-in
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("firstname", fname.getText().toString()));
            params.add(new BasicNameValuePair("lastname", lname.getText().toString()));
            params.add(new BasicNameValuePair("phone", phone.getText().toString()));
            params.add(new BasicNameValuePair("email", email.getText().toString()));
            params.add(new BasicNameValuePair("password", password.getText().toString()));
            JSONObject json = jsonParser.makeHttpRequest(REGISTER_URL, "POST", params);
            try {
                // If success parses but message is missing, success keeps the value read while
                // null is returned, so the screen can close without a toast.
                success = json.getInt("success");
                return json.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any toast or finish, so the dialog closes on every path.
            pDialog.dismiss();
            // null means the reply lacked success or message, which includes the empty object
            // JSONParser returns on failure.
            if (result != null) {
                Toast.makeText(SignUp.this, result, Toast.LENGTH_LONG).show();
            }
            if (success == 1) {
                // Back to the login screen
                finish();
            }
        }
    }
}
