/*
 * One test builds the final screen and then the creations viewer under Robolectric, idling the
 * main looper after each so layout has run, and compares each banner's height to 50 dp at the
 * screen's density.
 */
package exito.photo.frame.forest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;
import exito.photo.frame.forest.helper.AssetCatalog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banner and interstitial ads go through the ads SDK stand-in and block no screen. */
@RunWith(RobolectricTestRunner.class)
public class AdStandInScreensTest {

    @Test
    public void bannerLeavesRoomForThePictureAndViewerBackLeavesAtOnce() throws Exception {
        // The final screen's banner takes a banner's height; the picture above it keeps the rest.
        AssetCatalog.finalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FinalActivity last = Robolectric.buildActivity(FinalActivity.class).setup().get();
        // Idling runs pending main-thread work, so the views have been measured before their
        // heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        float density = last.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), last.findViewById(R.id.adView).getHeight());
        assertTrue(last.findViewById(R.id.img_next).getHeight() > 0);

        // The viewer's pager shows beside its banner; the interstitial never loads, so back and
        // the back button finish it at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picture file goes in the creations folder under external storage, created first with
        // mkdirs; it holds one byte, and the assertions below read only the count label, banner
        // and pager.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        folder.mkdirs();
        File picture = new File(folder, "IMG_1.png");
        Files.write(picture.toPath(), new byte[]{1});
        // The extras describe a one-picture list opened at its first picture, which the label
        // check below expects as 1/1.
        Intent intent = new Intent(last, CreationViewActivity.class)
                .putExtra("position", 0).putExtra("filepath", new String[]{picture.getPath()}).putExtra("size", 1);
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.lbl_count)).getText().toString());
        assertEquals(Math.round(50 * density), viewer.findViewById(R.id.adView).getHeight());
        assertTrue(viewer.findViewById(R.id.viewpager).getHeight() > 0);
        // The on-screen back button is tried on the first viewer.
        viewer.findViewById(R.id.img_backfullgallery).performClick();
        assertTrue(viewer.isFinishing());
        // A second viewer is built from the same intent because the first is already finishing, so
        // the system back is tested on a fresh screen.
        CreationViewActivity viewer2 = Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
        viewer2.onBackPressed();
        assertTrue(viewer2.isFinishing());
    }
}
