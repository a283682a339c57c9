/*
 * Checks the result screen, which shows the composed picture handed over in the static
 * AssetCatalog.finalBitmap and can save, share or set it as wallpaper. setUp marks one red pixel
 * in a 40 by 30 bitmap, publishes it and starts FinalActivity, so each output can be matched by
 * that pixel. Saving and setting the wallpaper go through a confirmation dialog. Saving also waits
 * for the storage permission answer, which answerPermission feeds back by hand.
 */
package exito.photo.frame.forest.activity;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;
import exito.photo.frame.forest.helper.AssetCatalog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    /**
     * A transparent bitmap with one known pixel, so a decoded copy can be matched by its size and
     * that pixel.
     */
    private final Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    private final File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
    private FinalActivity activity;

    @Before
    public void setUp() {
        // Set before the activity starts, so the shown, saved and shared copies all carry it.
        picture.setPixel(3, 4, Color.RED);
        // FileProvider keeps its roots per authority; each test gets new storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The static field is how the picture reaches the activity; the share test later sets it
        // to null.
        AssetCatalog.finalBitmap = picture;
        activity = Robolectric.buildActivity(FinalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class)).setup().get();
    }

    private void confirm(int button) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermission(int result) {
        // Takes the activity's most recent permission request; a result of 0 grants it and
        // anything else denies it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 0 is PackageManager.PERMISSION_GRANTED; the permissions are granted first so any later
        // check by the activity agrees with the result.
        if (result == 0) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Two results are sent, one for each permission the request is expected to name.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result, result});
    }

    @Test
    public void savesThePictureIntoTheCreationsFolderOnlyOnceStorageIsGranted() {
        assertSame(picture, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_next)).getDrawable()).getBitmap());
        confirm(R.id.btn_save);
        // When denied, nothing is written and the folder is not even created, so listFiles returns
        // null.
        answerPermission(-1);
        assertNull(folder.listFiles());

        // Saving is asked for again and this time granted, so the pending save runs.
        confirm(R.id.btn_save);
        answerPermission(0);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, written.getWidth());
        assertEquals(30, written.getHeight());
        // Red at (3,4) survives the round trip, so the file holds this picture and not a blank
        // one.
        assertEquals(Color.RED, written.getPixel(3, 4));
    }

    @Test
    public void sharesThePictureThroughTheFileProvider() throws Exception {
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser that wraps the send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("exito.photo.frame.forest.provider", uri.getAuthority());
        // Reading through the content resolver shows that the Uri resolves to a real file holding
        // the picture.
        assertEquals(Color.RED, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)).getPixel(3, 4));

        // With no picture kept, as after the process was recreated, share says so.
        AssetCatalog.finalBitmap = null;
        // Rebuilt with no picture kept and no intent.
        activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsThePictureAsWallpaper() {
        confirm(R.id.btn_setWall);
        // The wallpaper shadow holds the very same bitmap instance.
        assertSame(picture, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
