/*
 * Drives the saved-creations list and its full-screen viewer against three one-byte PNG files that
 * setUp writes into the app's external folder before every test. setUp also registers MediaRows
 * under the "media" authority, so the viewer's media-store deletes can be checked through its
 * static path set, and then starts the list. Each test opens the second picture from the grid and
 * checks the extras handed to the viewer. It then pages, shares or deletes in the viewer and
 * re-checks the list after a pause and resume.
 */
package exito.photo.frame.forest.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {
    /**
     * Built from the same AppConstants.FOLDER_NAME the activities use, so the files written here
     * are the ones they list.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    /**
     * Filled in listFiles order, not name order; paths keeps that same order, and the viewer is
     * expected to receive exactly that array.
     */
    private File[] saved;
    private String[] paths;
    private ActivityController<CreationActivity> list;
    private CreationViewActivity viewer;

    /** The media store as a target-28 app sees it: a row per saved file, by path. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static and shared by every instance and test; setUp refills it with the three paths so
         * each delete can be checked by membership.
         */
        static final Set<String> paths = new HashSet<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Only deletes are modelled: the first selection argument is taken as the file path, and 1
         * is returned only when that path was still in the set.
         */
        public int delete(Uri u, String s, String[] a) { return paths.remove(a[0]) ? 1 : 0; }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per authority; each test gets new storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Storage must read as mounted before the activities start; one test switches it to
        // removed and back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            // One byte is enough, as the tests only count, open and delete these files and never
            // decode them.
            Files.write(new File(folder, "IMG_" + i + ".png").toPath(), new byte[]{1});
        }
        // The tests compare against this order, so saved[i] and paths[i] always name the same
        // file.
        saved = folder.listFiles();
        paths = new String[]{saved[0].getPath(), saved[1].getPath(), saved[2].getPath()};
        MediaRows.paths.clear();
        MediaRows.paths.addAll(Arrays.asList(paths));
        // Registered under the "media" authority so media-store deletes issued by the viewer reach
        // MediaRows.
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        // setup() runs create, start and resume, so the grid is already filled when a test body
        // begins.
        list = Robolectric.buildActivity(CreationActivity.class).setup();
    }

    private int shown() {
        // Counts adapter entries rather than child views, so it follows the data even when no
        // layout pass has run.
        return ((GridView) list.get().findViewById(R.id.grid_creation)).getAdapter().getCount();
    }

    private String counter() {
        return ((TextView) viewer.findViewById(R.id.lbl_count)).getText().toString();
    }

    private void openSecond() {
        // Position 1 is the second file in paths order.
        shadowOf((GridView) list.get().findViewById(R.id.grid_creation)).performItemClick(1);
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", -1));
        assertArrayEquals(paths, open.getStringArrayExtra("filepath"));
        assertEquals(3, open.getIntExtra("size", 0));
        // The viewer is built from the very intent the list started, so it sees the same extras a
        // real launch would.
        viewer = Robolectric.buildActivity(CreationViewActivity.class, open).setup().get();
    }

    private AlertDialog delete() {
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // Returns the latest dialog, which is still an earlier one if the click built no new
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work posted by the button, so the deletion and page refresh are done
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOpensPagesAndSharesTheSavedPictures() {
        // Without storage the viewer closes rather than paging through an earlier list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Carries a position and paths but no size; with storage removed the viewer must finish at
        // once.
        Intent noStorage = new Intent().putExtra("position", 1).putExtra("filepath", paths);
        assertTrue(Robolectric.buildActivity(CreationViewActivity.class, noStorage).setup().get().isFinishing());
        // Restored so the rest of the test runs on mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertEquals(3, shown());
        openSecond();
        // The counter is position plus one over the total: opening index 1 of 3 shows 2/3.
        assertEquals("2/3", counter());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", counter());
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream extra holds the content Uri.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("exito.photo.frame.forest.provider", uri.getAuthority());
        // The last path segment is the file name, so the shared Uri points at the third file, the
        // page now showing.
        assertEquals(saved[2].getName(), uri.getLastPathSegment());
    }

    @Test
    public void deletesFilesAndPagesAskingUntilDontAskAgainIsTicked() {
        openSecond();
        // A negative answer leaves the file in place.
        press(delete(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved[1].exists());
        // The dialog is shown again because the don't-ask box was never ticked.
        press(delete(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved[1].exists());
        assertFalse(MediaRows.paths.contains(paths[1]));
        // After index 1 of 3 is deleted the pager stays at index 1, now the former third file, so
        // it reads 2/2.
        assertEquals("2/2", counter());
        // The static filePaths array now holds the survivors in their original order.
        assertArrayEquals(new String[]{paths[0], paths[2]}, CreationViewActivity.filePaths);
        // Pause and resume make the list reload from disk.
        list.pause().resume();
        assertEquals(2, shown());

        AlertDialog asked = delete();
        // The dialog is still asked here, now with the checkbox to be ticked.
        assertTrue(asked.isShowing());
        ((CheckBox) asked.findViewById(R.id.chk_deletecreation)).setChecked(true);
        // Deletes the page now at index 1, which is paths[2], leaving one file: 1/1.
        press(asked, DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved[2].exists());
        assertEquals("1/1", counter());

        // With the box ticked no new dialog is built, so the latest is still the old one; the last
        // file goes at once and the viewer finishes with nothing left to show.
        assertSame(asked, delete());
        assertFalse(saved[0].exists());
        assertTrue(viewer.isFinishing());
        assertEmptyShown();
    }

    private void assertEmptyShown() {
        list.pause().resume();
        assertEquals(0, shown());
        // An empty list shows the no-creation message.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.txt_nocreation).getVisibility());
    }

    @Test
    public void saysSoBeforeAnythingWasSaved() {
        // Removing both the files and the folder checks that a missing folder is treated like an
        // empty one.
        for (File file : saved) {
            file.delete();
        }
        folder.delete();
        assertEmptyShown();
    }
}
