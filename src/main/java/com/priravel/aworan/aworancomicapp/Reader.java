/*
 * Shows one downloaded epub issue in a WebView. It opens the file named by the filename extra
 * under Documents/aworan on external storage, reads it with epublib and joins the spine sections,
 * in spine order, into one HTML page. Any failure, including a missing file, shows a toast and
 * closes the screen.
 */
package com.priravel.aworan.aworancomicapp;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.epub.EpubReader;

public class Reader extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        WebView webView = (WebView) findViewById(R.id.webview);

        // The issue as IssueAdaptar downloads it
        String filename = getIntent().getStringExtra("filename");
        // A missing filename extra gives the path ending in aworan/null, which fails to open and
        // ends in the catch.
        try (InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/Documents/aworan/" + filename)) {
            Book book = new EpubReader().readEpub(in);
            StringBuilder html = new StringBuilder();
            for (SpineReference section : book.getSpine().getSpineReferences()) {
                html.append(new String(section.getResource().getData(), "UTF-8"));
            }
            webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
        } catch (Exception e) {
            Toast.makeText(this, "Download the issue before reading it", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
