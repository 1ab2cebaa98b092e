/*
 * Shows a comic's issues, one row per map built by ComicView, each row with a Download button and
 * a Read button. Each row uses only the map's "file" value. Download builds a URL from that value
 * and, unless the target file is already on external storage under Documents/aworan, queues it
 * with the system DownloadManager. Read opens Reader with the same value. Issue numbers shown to
 * the user are the list position plus one.
 */
package com.priravel.aworan.aworancomicapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class IssueAdaptar extends BaseAdapter {

    Context context;
    HashMap<String, String> resultp = new HashMap<String, String>();
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;

    public IssueAdaptar(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        // One row per issue map.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        // A new row is inflated from R.layout.issuelist on every call.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create a new view
        itemView = inflater.inflate(R.layout.issuelist, parent, false);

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

        // The server-side file name: it is appended to the download URL and passed to Reader, so
        // both features depend on this key being present.
        final String link = resultp.get("file");

        // Created for each call and only groups the button references; it is not stored on the row
        // view.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.downlaod = (Button) itemView.findViewById(R.id.download);
        viewHolder.read = (Button) itemView.findViewById(R.id.read);
        // Position 0 is labelled "Download Issue 1".
        viewHolder.downlaod.setText("Download Issue "+(position+1));

        viewHolder.downlaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is appended as is; no encoding is applied.
                String url="http://www.issuehub.example/admin/epubs/"+link;

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle("Downloading Issue "+(position+1));
                request.setDescription("File is being downloaded");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The local name is derived from the URL, so it matches the file the download
                // saves.
                String nameofFile = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));

                // The existence check builds the path itself; it must stay in step with the
                // destination on the next line, which points to Documents/aworan/<name> in public
                // external storage.
                File file = new File(Environment.getExternalStorageDirectory()+"/Documents/aworan/"+nameofFile);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, "aworan/"+nameofFile);


                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                // If the file is already present, nothing is queued and the user is told to use
                // Read instead.
                if (file.exists()) {
                    Toast.makeText(context, "Comic Already Exist Click Read to Open ", Toast.LENGTH_LONG).show();
                } else {
                    // DownloadManager does the transfer in the background and posts a notification
                    // when it completes.
                    manager.enqueue(request);
                    Toast.makeText(context, "Downloading Issue "+link, Toast.LENGTH_LONG).show();

                }
            }
        });
        viewHolder.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the issue in the reader
                Intent i = new Intent(context, Reader.class);
                // Reader receives only the bare file name from the server, not a local path.
                i.putExtra("filename", link);
                context.startActivity(i);
                Toast.makeText(context, "Openning Issue "+(position+1), Toast.LENGTH_LONG).show();
            }
        });
        // Tapping the row outside the buttons does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        return itemView;
    }

    /**
     * Holds the row's buttons; delete is never assigned in this adapter.
     */
    public class ViewHolder {
        Button downlaod;
        Button read;
        Button delete;
    }
}
