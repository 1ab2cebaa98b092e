/*
 * Main screen with two lists: the store, which the LoadComics task fetches from the server's comic
 * list, and My Comics, which is read from the local database through MyDBHandler. LoadComics runs
 * once from onCreate. It shows a progress dialog while JSONParser posts in the background, then
 * hands the parsed rows to CustomAdaptar. My Comics is rebuilt on every onResume, which Android
 * calls after onCreate, so dbHandler is already set when loadMyComics reads it. Tapping a saved
 * comic opens ComicView with its title, image and id.
 */
package com.priravel.aworan.aworancomicapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {
    JSONParser jsonParser = new JSONParser();
    MyDBHandler dbHandler;
    private ProgressDialog pDialog;
    private static final String COMICS_URL = "https://www.issuehub.example/admin/users/comiclist.php";
    static final String TAG_POST = "posts";
    //Fields of each comic, kept under the same keys for CustomAdaptar
    static final String[] FIELDS = {"id", "title", "author", "genre", "price", "desc", "thumbnail"};
    ListView storeList, myComicsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        storeList = (ListView) findViewById(R.id.storelist);
        myComicsList = (ListView) findViewById(R.id.mycomiclist);
        dbHandler = new MyDBHandler(this);
        new LoadComics().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read My Comics again, so that a comic just added shows
        loadMyComics();
    }

    void loadMyComics() {
        // Each entry is {title, image, id} and is added in the same loop as titles, so one list
        // position indexes both lists alike.
        final ArrayList<String[]> comics = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        SQLiteDatabase db = dbHandler.getReadableDatabase();
        Cursor cursor = dbHandler.getInformation(db);
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex(Comics.ComicsInfo.COMIC_TITLE));
            comics.add(new String[]{title, cursor.getString(cursor.getColumnIndex(Comics.ComicsInfo.COMIC_IMAGE)),
                    cursor.getString(cursor.getColumnIndex(Comics.ComicsInfo.COMIC_ID))});
            titles.add(title);
        }
        // The cursor and database are closed here, and the click listener uses only the strings
        // copied into comics.
        cursor.close();
        db.close();
        myComicsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        myComicsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Open the comic's issues
                Intent i = new Intent(MainActivity.this, ComicView.class);
                i.putExtra("title", comics.get(position)[0]);
                i.putExtra("image", comics.get(position)[1]);
                i.putExtra("id", comics.get(position)[2]);
                startActivity(i);
            }
        });
    }

    class LoadComics extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> dataFromDB;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is the activity's field, so onPostExecute can dismiss the dialog shown here.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Getting Comics...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Loading the comics of the store
         */
        protected Void doInBackground(Void... args) {
            dataFromDB = new ArrayList<>();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jsonParser.makeHttpRequest(COMICS_URL, "POST", params);
            try {
                // An empty answer from JSONParser has no posts, so this throws and the store list
                // stays empty.
                JSONArray comics = json.getJSONArray(TAG_POST);
                for (int i = 0; i < comics.length(); i++) {
                    JSONObject c = comics.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    for (String field : FIELDS) {
                        // getString throws on a comic that lacks any of the fields, which ends the
                        // loop: comics read before it are kept and the rest are dropped.
                        map.put(field, c.getString(field));
                    }
                    dataFromDB.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground, and AppTest.awaitTask waits for the
            // dialog dismissal that follows.
            storeList.setAdapter(new CustomAdaptar(MainActivity.this, dataFromDB));
            pDialog.dismiss();
        }
    }
}
