/*
 * Shows a list of comics, one row per map, and opens StoreView when a row is tapped. Each row map
 * is expected to hold the keys id, title, price, author, genre, thumbnail and desc. getView
 * inflates the row, fills the text views, loads the thumbnail with Picasso and sets a click
 * listener. The listener sends this row's values as Intent extras.
 */
package com.priravel.aworan.aworancomicapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdaptar extends BaseAdapter {

    Context context;
    /**
     * Set again on every getView call to the current row's map. The click listener uses final
     * locals taken from it, so each row keeps its own values.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;

    public CustomAdaptar(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        // One row for each map in the list passed to the constructor.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // Every call inflates a new row from R.layout.listview, so no earlier row's contents carry
        // over.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create a new view
        itemView = inflater.inflate(R.layout.listview, parent, false);

        // Get the position
        resultp = data.get(position);

        // Locate the TextViews in the item layout
        TextView id = (TextView) itemView.findViewById(R.id.id);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        TextView price = (TextView) itemView.findViewById(R.id.price);
        TextView author = (TextView) itemView.findViewById(R.id.author);
        TextView genre = (TextView) itemView.findViewById(R.id.genre);

        // Locate the ImageView in the item layout
        ImageView img = (ImageView) itemView.findViewById(R.id.thumbImage);

        // These values are copied into locals so the click listener, which runs later, captures
        // this row's values and not whatever resultp holds at that time.
        String Prices = resultp.get("price");
        String Titles = resultp.get("title");
        String Genre = resultp.get("genre");
        final String ID = resultp.get("id");
        final String Author = resultp.get("author");
        final String ImageThumb = resultp.get("thumbnail");
        final String Desc = resultp.get("desc");
        // Capture position and set to the TextViews
        id.setText(resultp.get("id"));
        title.setText(resultp.get("title"));
        // The price is compared as a string: "0" shows "Free", while "0.00" or "250" are shown
        // unchanged.
        if (Prices.equals("0")){
            price.setText("Free");
        }else {
            price.setText(resultp.get("price"));
        }

        genre.setText(resultp.get("genre"));
        author.setText(resultp.get("author"));



        // StoreView must read these exact extra names: postID, Author, Title, Desc, Price,
        // Thumbnail and Genre.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pass all data of the comic to the store view
                Intent intent = new Intent(context, StoreView.class);
                intent.putExtra("postID",
                        ID);
                intent.putExtra("Author",

                        Author);
                intent.putExtra("Title", Titles);
                intent.putExtra("Desc",

                        Desc);
                intent.putExtra("Price", Prices );
                intent.putExtra("Thumbnail", ImageThumb);
                intent.putExtra("Genre", Genre);


                // Start of new activity
                context.startActivity(intent);
            }
        });

        // Loaded asynchronously into the row's image, with the launcher icon as placeholder and as
        // the error image.
        Picasso.with(context).load(resultp.get("thumbnail"))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(img, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });


        return itemView;
    }
}
