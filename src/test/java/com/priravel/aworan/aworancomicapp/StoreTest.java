/*
 * Tests the main screen's store and My Comics lists, and StoreView, against the local server's two
 * comics and the local comics database. Each test reaches MainActivity through the signed-in
 * LoginScreen and waits for LoadComics before reading store rows. Each click is followed through
 * the next started intent into StoreView or ComicView.
 */
package com.priravel.aworan.aworancomicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoreTest extends AppTest {

    View storeRow(MainActivity main, int position) throws Exception {
        // Calling this again after the task is done costs nothing: the dialog is already
        // dismissed, so the wait loop ends at once.
        awaitTask();
        ListView store = (ListView) main.findViewById(R.id.storelist);
        // The server lists two comics: Eru Legends with price 0 and City Watch with price 500.
        assertEquals(2, store.getAdapter().getCount());
        return store.getAdapter().getView(position, null, store);
    }

    static void assertOpens(String title, String image, String id, Intent comic) {
        assertEquals(ComicView.class.getName(), comic.getComponent().getClassName());
        assertEquals(title, comic.getStringExtra("title"));
        assertEquals(image, comic.getStringExtra("image"));
        assertEquals(id, comic.getStringExtra("id"));
    }

    @Test
    public void storeListsTheComicsAndOpensStoreView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn()).setup().get();
        View free = storeRow(main, 0);
        assertEquals("Eru Legends", text(free, R.id.title));
        // A price of 0 is expected to read Free in the store row.
        assertEquals("Free", text(free, R.id.price));
        assertEquals("500", text(storeRow(main, 1), R.id.price));

        free.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreView.class.getName(), details.getComponent().getClassName());
        // StoreView receives the id under postID and the title under Title, keys that differ from
        // ComicView's.
        assertEquals("1", details.getStringExtra("postID"));
        assertEquals("Eru Legends", details.getStringExtra("Title"));
    }

    @Test
    public void storeViewAddsTheComicToMyComics() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signedIn()).setup();
        storeRow(main.get(), 1).performClick();
        StoreView details = Robolectric.buildActivity(StoreView.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View page = details.findViewById(android.R.id.content);
        assertEquals("City Watch", text(page, R.id.title));
        assertEquals("Tunde Bello", text(page, R.id.author));
        assertEquals("500", text(page, R.id.price));
        assertEquals("Night patrols in a city that never sleeps.", text(page, R.id.desc));

        details.findViewById(R.id.add).performClick();
        // The thumbnail keeps the server's host, since JSONParser rewrites only request URLs and
        // not values in the reply.
        String thumbnail = "https://www.issuehub.example/admin/thumbs/2.png";
        assertOpens("City Watch", thumbnail, "2", shadowOf(details).getNextStartedActivity());
        // back on the main screen, My Comics has it from comics.db
        main.pause().resume();
        ((ListView) main.get().findViewById(R.id.mycomiclist)).performItemClick(null, 0, 0);
        // Pausing and then resuming runs onResume, which rereads the database, so the comic just
        // saved is the first row.
        assertOpens("City Watch", thumbnail, "2", shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void myComicsListsSavedComicsAndOpensComicView() throws Exception {
        MyDBHandler dbHandler = new MyDBHandler(context);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        // Saved before MainActivity starts, so its first onResume already lists both comics.
        dbHandler.addcomicInfo("1", "Eru Legends", "eru.png", db);
        dbHandler.addcomicInfo("2", "City Watch", "watch.png", db);
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn()).setup().get();
        ListView mine = (ListView) main.findViewById(R.id.mycomiclist);
        assertEquals(2, mine.getAdapter().getCount());
        // The items are the title strings that the ArrayAdapter holds, in the order the database
        // cursor returns them.
        assertEquals("Eru Legends", mine.getAdapter().getItem(0));

        // Position 1 indexes the comics list built alongside the titles, which gives City Watch's
        // image and id.
        mine.performItemClick(null, 1, 1);
        assertOpens("City Watch", "watch.png", "2", shadowOf(main).getNextStartedActivity());
    }
}
