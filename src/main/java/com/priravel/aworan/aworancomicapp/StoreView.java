/*
 * Detail page for one store comic. It shows the fields passed as extras and loads the thumbnail
 * with Picasso. Its add button saves the comic through MyDBHandler and then opens ComicView with
 * the same title, image and id keys that MainActivity's My Comics list uses.
 */
package com.priravel.aworan.aworancomicapp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class StoreView extends ActionBarActivity implements View.OnClickListener {
    /**
     * Kept from onCreate for onClick, which saves and forwards them.
     */
    String id, Title, Thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_view);

        // The comic that CustomAdaptar passes
        Intent i = getIntent();
        id = i.getStringExtra("postID");
        Title = i.getStringExtra("Title");
        Thumbnail = i.getStringExtra("Thumbnail");
        String Prices = i.getStringExtra("Price");
        ((TextView) findViewById(R.id.title)).setText(Title);
        ((TextView) findViewById(R.id.author)).setText(i.getStringExtra("Author"));
        ((TextView) findViewById(R.id.genre)).setText(i.getStringExtra("Genre"));
        ((TextView) findViewById(R.id.desc)).setText(i.getStringExtra("Desc"));
        ((TextView) findViewById(R.id.price)).setText(Prices.equals("0") ? "Free" : Prices);
        Picasso.with(this).load(Thumbnail)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into((ImageView) findViewById(R.id.thumbImage));
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Save the comic to My Comics and open its issues
        MyDBHandler dbHandler = new MyDBHandler(this);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        dbHandler.addcomicInfo(id, Title, Thumbnail, db);
        db.close();
        Intent i = new Intent(this, ComicView.class);
        i.putExtra("title", Title);
        i.putExtra("image", Thumbnail);
        i.putExtra("id", id);
        startActivity(i);
    }
}
