/*
 * Robolectric tests of the crop flow. One writes a coded PNG, opens the crop screen through
 * CropImage's builder, drags the fixed square window and checks the saved crop's size and corner
 * pixels. Another checks the error result for a missing file, and the last drives CropImageView
 * directly to check window placement and clamping.
 */
package exito.photo.frame.forest.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import exito.photo.frame.forest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void cropsTheMovedSquareOfTheFullSizePicture() throws Exception {
        // A 2048x60 picture, wider than the copy that is shown; pixel (x, y) tells x and y.
        Bitmap picture = Bitmap.createBitmap(2048, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 2048; x++) {
            for (int y = 0; y < 60; y++) {
                // Red holds x's low byte, blue its high byte and green y, so each pixel names its
                // place; x 984 gives red 216 and blue 3.
                picture.setPixel(x, y, Color.rgb(x & 255, y, x >> 8));
            }
        }
        File file = new File(app.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the coded colours survive the trip through the file.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImage.activity(Uri.fromFile(file)).setGuidelines(CropImageView.Guidelines.ON).setResizable(false)
                .setFixAspectRatio(true).setAspectRatio(1, 1).start(caller);
        // Robolectric only records the started intent, so the crop screen is built from it by
        // hand; 203 is the request code the builder's start used.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(203, started.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();

        // The 60x60 window starts centred at x 994; a drag of 10 picture pixels to the left.
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // Fit-inside scale from picture to view pixels, so a drag of 10 * scale view pixels moves
        // the window 10 picture pixels.
        float scale = Math.min(view.getWidth() / 2048f, view.getHeight() / 60f);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150 - 10 * scale, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150 - 10 * scale, 200, 0));
        crop.findViewById(R.id.btn_crop).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        assertEquals(60, result.getWidth());
        assertEquals(60, result.getHeight());
        // Left edge 994 - 10 = 984, top 0; exact colours show the crop was cut from the full-size
        // picture.
        assertEquals(Color.rgb(984 & 255, 0, 3), result.getPixel(0, 0));
        // Opposite corner x = 984 + 59 = 1043: red 1043 & 255 = 19, blue 4, green 59.
        assertEquals(Color.rgb(1043 & 255, 59, 4), result.getPixel(59, 59));
    }

    @Test
    public void unreadablePictureGives204() {
        Intent intent = new Intent(app, CropImageActivity.class).setData(Uri.fromFile(new File(app.getCacheDir(), "none.png")));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // The missing file ends the screen during setup with code 204 and no result URI.
        assertTrue(crop.isFinishing());
        assertEquals(204, shadowOf(crop).getResultCode());
        assertNull(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri());
    }

    @Test
    public void squareWindowFitsATallPictureAndStopsAtItsEdges() {
        // The app's window: fixed 1:1, not resizable.
        CropImageView view = new CropImageView(app);
        view.setOptions(CropImageView.Guidelines.ON, 1, 1, true, false);
        view.setImage(null, 60, 100);
        // For a 60 by 100 picture the square is centred vertically: top (100 - 60) / 2 = 20.
        assertEquals(new Rect(0, 20, 60, 80), view.getCropRect());
        view.moveBy(-50, 1000);
        // The move is clamped: x stays at 0 and the window stops at the bottom edge, top 100 - 60
        // = 40.
        assertEquals(new Rect(0, 40, 60, 100), view.getCropRect());
    }
}
