/*
 * Tests ComicView's issue list for comic 1, and Reader, against the issues that the local server
 * lists. Each test signs in, opens ComicView with the extras that StoreView and My Comics pass,
 * and waits for the progress dialog to close before it reads rows. The download and read checks
 * then use the epub path that Reader opens.
 */
package com.priravel.aworan.aworancomicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class IssuesTest extends AppTest {
    /**
     * The same path that Reader builds from Documents/aworan, with the file name of comic 1's
     * first issue.
     */
    final File downloaded = new File(Environment.getExternalStorageDirectory(), "Documents/aworan/eru-1.epub");

    /** The issues of comic 1, opened with the extras that StoreView and My Comics pass */
    ComicView open() throws Exception {
        signedIn();
        Intent intent = new Intent(context, ComicView.class)
                .putExtra("title", "Eru Legends").putExtra("image", "eru.png").putExtra("id", "1");
        ComicView comic = Robolectric.buildActivity(ComicView.class, intent).setup().get();
        awaitTask();
        return comic;
    }

    static View row(ComicView comic, int position) {
        ListView issues = (ListView) comic.findViewById(R.id.comiclistview);
        // Comic 1 has two issue files on the server, eru-1 and eru-2, so every row lookup first
        // checks that count.
        assertEquals(2, issues.getAdapter().getCount());
        // getView builds the row directly, with no layout pass, so its buttons can be clicked at
        // once.
        return issues.getAdapter().getView(position, null, issues);
    }

    @Test
    public void issueListShowsTheComicsIssues() throws Exception {
        ComicView comic = open();
        assertEquals("Eru Legends", comic.title.getText().toString());
        assertEquals("1", comic.author.getText().toString());
        assertEquals("Download Issue 1", text(row(comic, 0), R.id.download));
        assertEquals("Download Issue 2", text(row(comic, 1), R.id.download));
    }

    @Test
    public void downloadEnqueuesTheIssueOnce() throws Exception {
        ComicView comic = open();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        row(comic, 0).findViewById(R.id.download).performClick();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://www.issuehub.example/admin/epubs/eru-1.epub",
                shadowOf(downloads.getRequest(0)).getUri().toString());

        // An empty file at the download path is enough for the second click to treat the issue as
        // already there.
        downloaded.getParentFile().mkdirs();
        downloaded.createNewFile();
        row(comic, 0).findViewById(R.id.download).performClick();
        assertEquals("Comic Already Exist Click Read to Open ", ShadowToast.getTextOfLatestToast());
        // Still one request, because the second click only showed a toast.
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void readShowsTheDownloadedIssue() throws Exception {
        ComicView comic = open();
        row(comic, 0).findViewById(R.id.read).performClick();
        Intent read = shadowOf(comic).getNextStartedActivity();
        // With no file yet, Reader reaches its catch, shows a toast and finishes.
        assertTrue(Robolectric.buildActivity(Reader.class, read).setup().get().isFinishing());
        assertEquals("Download the issue before reading it", ShadowToast.getTextOfLatestToast());

        // the download service's part: fetch the issue from the stand-in
        downloaded.getParentFile().mkdirs();
        try (InputStream in = new URL(System.getProperty("issuehub.server") + "/admin/epubs/eru-1.epub").openStream()) {
            // Files.copy throws if the target already exists, so this needs the path to be absent
            // at this point.
            Files.copy(in, downloaded.toPath());
        }
        // Built again from the same intent, so the same filename extra now finds the copied epub.
        Reader reader = Robolectric.buildActivity(Reader.class, read).setup().get();
        assertFalse(reader.isFinishing());
        String html = shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Eru Legends"));
        // Page 1 must come before page 2, which matches the spine order in which Reader joins the
        // sections.
        assertTrue(html, html.indexOf("Issue 1, page 1") < html.indexOf("Issue 1, page 2"));
    }

    @Test
    public void optionsMenusHaveSettings() throws Exception {
        // The same checks run on LoginScreen and on a ComicView from open, which signs in and
        // waits for its task first.
        for (ActionBarActivity screen : new ActionBarActivity[]{Robolectric.setupActivity(LoginScreen.class), open()}) {
            MenuBuilder menu = new MenuBuilder(screen);
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
            // onOptionsItemSelected must report the settings item as handled.
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
