/*
 * Shows one comic's title, id and cover picture, then loads that comic's list of issues from the
 * server and shows them in a list. onCreate reads the "title", "image" and "id" extras from the
 * launching Intent, fills the header views and starts LoadIssue. LoadIssue posts the id and the
 * signed-in email to the issue endpoint through JSONParser, turns each entry of the "posts" array
 * into a map, and then hands the rows to IssueAdaptar. The progress dialog is a field of the
 * activity: it is shown before the request and dismissed once the list is bound.
 */
package com.priravel.aworan.aworancomicapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicView extends ActionBarActivity {
    /**
     * Filled from the Intent in onCreate; id is later sent as the postid parameter by LoadIssue.
     */
    String param, Title, ImageLink, id;
    Context context;
    JSONParser jsonParser = new JSONParser();
    OkHttpClient client = new OkHttpClient();
    private ProgressDialog pDialog;
    /**
     * The endpoint answers with a JSON object whose "posts" array holds one entry per issue.
     */
    private static final String ISSUES_URL = "https://www.issuehub.example/admin/users/issuelist.php";
    //JSON data
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    /**
     * TAG_POST names the array in the response; LINK and FILE are the per-entry keys copied into
     * each row map.
     */
    static  final String TAG_POST = "posts";
    static final String LINK = "download";
    static final String FILE = "file";
    /**
     * SharedPreferences file name; it matches LoginScreen.LOGGED, where the email is saved at
     * sign-in.
     */
    public static final String LOGGED = "loggedIn";
    ListView listview;
    TextView title, author;
    ImageView thumbImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_view);

        context = this;
        title = (TextView)findViewById(R.id.textView5);
        author = (TextView)findViewById(R.id.textView6);
        thumbImage = (ImageView)findViewById(R.id.imageView2);

        Intent i = getIntent();
        Title = i.getStringExtra("title");
        ImageLink = i.getStringExtra("image");
        id = i.getStringExtra("id");
        title.setText(Title);
        // The author view shows the id extra.
        author.setText(id);
        // Picasso loads the cover off the main thread and shows the launcher icon while loading
        // and on failure; both callbacks do nothing.
        Picasso.with(context).load(ImageLink)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(thumbImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        // The request runs in the background; its rows are bound to the list in onPostExecute on
        // the UI thread.
        new LoadIssue().execute();


    }
    class LoadIssue extends AsyncTask<Void, Void, Void> {
        JSONArray TimeLineView = null;
        /**
         * Rebuilt in doInBackground and handed to the adapter in onPostExecute.
         */
        ArrayList<HashMap<String, String>> dataFromDB;
        IssueAdaptar adapter;
        Context c;
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onPostExecute can dismiss the same dialog.
            pDialog = new ProgressDialog(ComicView.this);
            pDialog.setMessage("Getting Issues...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Loading the issue list of the comic
         */
        protected Void doInBackground(Void... args) {
            dataFromDB = new ArrayList<>();
            SharedPreferences prefs2 = getSharedPreferences(LOGGED, Context.MODE_PRIVATE);
            // This is null if no sign-in has saved an email, and it is then posted as the email
            // parameter.
            String emailAddy = prefs2.getString("email", null);


            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("postid", id));
                params.add(new BasicNameValuePair("email", emailAddy ));
                Log.d("request!", "starting");
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(ISSUES_URL, "POST", params);
                // check log cat for response
                Log.d("Meeting attempt", json.toString());
                Log.d("Uptime!", json.toString());
                // If the response has no "posts" key, this throws and the outer catch runs, so
                // dataFromDB stays empty and the list shows zero rows.
                TimeLineView = json.getJSONArray(TAG_POST);
                // A bad entry ends the loop here, but rows added before it are kept and still
                // shown.
                try {


                    //loop through  JSONArrays
                    for (int i = 0; i < TimeLineView.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();

                        JSONObject c = TimeLineView.getJSONObject(i);
                        String link = c.getString(LINK);
                        String file = c.getString(FILE);
                        map.put("link", link);
                        // IssueAdaptar reads only the "file" key, to build the download URL and
                        // the reader's filename; "link" is stored but is not read there.
                        map.put("file", file);
                        dataFromDB.add(map);

                        Log.d("Downtime!", json.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(Void result) {

            // The list is bound even when no rows were parsed, which gives an empty list.
            listview = (ListView)findViewById(R.id.comiclistview);
            adapter = new IssueAdaptar(ComicView.this, dataFromDB);

            listview.setAdapter(adapter);
            // dismiss the dialog once done

            pDialog.dismiss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comic_view, menu);
        // Returning true makes the inflated menu visible.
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
            // The settings item is treated as handled, with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
