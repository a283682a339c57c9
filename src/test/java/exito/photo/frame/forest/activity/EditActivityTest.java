/*
 * Exercises the photo editor under Robolectric. Each test writes a square PNG into the cache,
 * opens EditActivity with its file Uri in the FINAL_URI extra, and waits until the photo view has
 * been added to the edit layout. Photos are then reached through the static
 * AssetCatalog.shapeItems list, which the editor fills and which clear() empties after every test,
 * since it outlives the activity. Helpers turn taps, drags, button clicks and row clicks into real
 * view events and idle the main looper after each one, so listener work posted there has run
 * before the assertions.
 */
package exito.photo.frame.forest.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import exito.photo.frame.forest.ShapeUtils.ShapeItem;
import exito.photo.frame.forest.helper.AssetCatalog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    EditActivity activity;

    @After
    public void clear() {
        // shapeItems is static and outlives the activity, so it is emptied after every test.
        AssetCatalog.shapeItems.clear();
    }

    File png(int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Colour varies by index mod 64 so an effect has pixels to change; adding at most 63 to
        // the low byte 0x99 gives at most 0xD8, so only blue changes. For example, pixel 65 gets
        // 0xFF33669A.
        for (int i = 0; i < size * size; i++) image.setRGB(i % size, i / size, 0xFF336699 + i % 64);
        // The size is in the file name, so pictures of different sizes never overwrite each other.
        File file = new File(app.getCacheDir(), "photo" + size + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Opens the editor as the start screen does and waits for the picture to load. */
    void open(File file) throws Exception {
        Intent intent = new Intent(app, EditActivity.class).putExtra("FINAL_URI", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The edit layout starts with one child. The loop ends once the photo view is added, or
        // after 500 rounds of 20 ms, about ten seconds.
        for (int i = 0; i < 500 && activity.editLayout.getChildCount() == 1; i++) {
            idle();
            // Sleeping gives work off the main thread time to finish between idles.
            Thread.sleep(20);
        }
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; long presses are made by advancing the looper
        // clock instead.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(View view) {
        // Down and up at one spot with nothing between counts as a tap, not a drag.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        idle();
    }

    void click(View button) {
        button.performClick();
        idle();
    }

    void clickRow(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind the row, so findViewHolderForAdapterPosition
        // finds a holder even for rows that start off screen.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    ShapeItem photo(int i) {
        return AssetCatalog.shapeItems.get(i);
    }

    int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the whole bitmap row by row, with the stride equal to its width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void opensPhotoMaskedInFrameAndShowsTappedFrame() throws Exception {
        open(png(64));
        // Opening with one picture makes exactly one photo entry, placed at child index 1 after
        // the layout's first child.
        assertEquals(1, AssetCatalog.shapeItems.size());
        ImageView view = photo(0).getImageView();
        assertSame(view, activity.editLayout.getChildAt(1));
        assertEquals(0, photo(0).getShapeIndex());
        // The masked background keeps the source width of 64.
        assertEquals(64, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
        // The frame image sits above the photo in z order so the frame is drawn over it.
        assertTrue(activity.frameImage.getZ() > view.getZ());
        assertSame(activity.frameBitmaps.get(0), ((BitmapDrawable) activity.frameImage.getDrawable()).getBitmap());

        click(activity.frameButton);
        // Row 2 of the frame list selects frameBitmaps entry 2.
        clickRow(activity.frameRecyclerView, 2);
        assertSame(activity.frameBitmaps.get(2), ((BitmapDrawable) activity.frameImage.getDrawable()).getBitmap());
    }

    void addPhoto(File file) {
        click(activity.addButton);
        // Request code 1 is the gallery pick; its result starts the crop screen under request code
        // 203, and that result adds the photo.
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, gallery.requestCode);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals("exito.photo.frame.forest.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void addsCroppedPhotosUpToThree() throws Exception {
        File file = png(64);
        open(file);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two adds on top of the opened photo give three entries.
        addPhoto(file);
        addPhoto(file);
        assertEquals(3, AssetCatalog.shapeItems.size());
        // Three photo views plus the layout's first child make four.
        assertEquals(4, activity.editLayout.getChildCount());
        assertTrue(photo(2).getImageView().getBackground() instanceof BitmapDrawable);

        // The fourth attempt is refused with a toast before any gallery intent is started.
        click(activity.addButton);
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void tappedPhotoTakesChosenShape() throws Exception {
        open(png(64));
        click(activity.shapeButton);
        // With nothing selected the shape button only shows a hint and keeps the shape panel
        // hidden.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.shapeLayout.getVisibility());

        ImageView view = photo(0).getImageView();
        Drawable before = view.getBackground();
        tap(view);
        click(activity.shapeButton);
        assertEquals(View.VISIBLE, activity.shapeLayout.getVisibility());
        // Row 2 sets shape index 2 and installs a newly masked background.
        clickRow(activity.shapeRecyclerView, 2);
        assertEquals(2, photo(0).getShapeIndex());
        assertNotSame(before, view.getBackground());
    }

    @Test
    public void effectChangesPixelsAndLastEntryRestoresThem() throws Exception {
        open(png(64));
        tap(photo(0).getImageView());
        click(activity.effectButton);
        // getSourceBitmap holds the untouched picture and getBitmap the one with the current
        // effect.
        int[] source = pixels(photo(0).getSourceBitmap());
        clickRow(activity.effectRecyclerView, 2);
        int[] effected = pixels(photo(0).getBitmap());
        assertFalse(java.util.Arrays.equals(source, effected));

        // Effects replace each other: going back to the first gives the same pixels.
        clickRow(activity.effectRecyclerView, 5);
        // Applying effect 2 again after effect 5 gives the same pixels, so each effect starts from
        // the source rather than from the last result.
        clickRow(activity.effectRecyclerView, 2);
        assertArrayEquals(effected, pixels(photo(0).getBitmap()));

        // Row 34 must bring back the source pixels exactly.
        clickRow(activity.effectRecyclerView, 34);
        assertArrayEquals(source, pixels(photo(0).getBitmap()));
    }

    @Test
    public void longPressOpensOpacityPanelForThatPhoto() throws Exception {
        open(png(64));
        ImageView view = photo(0).getImageView();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving the looper clock past the long-press timeout fires the pending long press with no
        // ACTION_UP sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // A long press shows the opacity panel and hides the navigation menu.
        assertEquals(View.VISIBLE, activity.opacityShapeLayout.getVisibility());
        assertEquals(View.GONE, activity.navigationMenu.getVisibility());
        activity.opacitySeekBar.setProgress(100);
        // Progress 100 becomes background alpha 100 unchanged.
        assertEquals(100, view.getBackground().getAlpha());
    }

    @Test
    public void confirmComposesPictureAndOpensFinalScreen() throws Exception {
        open(png(64));
        click(activity.confirmButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(FinalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Width must be above zero, or the size checks below would pass on an empty picture.
        assertTrue(activity.editLayout.getWidth() > 0);
        // The composed finalBitmap has exactly the edit layout's width and height.
        assertEquals(activity.editLayout.getWidth(), AssetCatalog.finalBitmap.getWidth());
        assertEquals(activity.editLayout.getHeight(), AssetCatalog.finalBitmap.getHeight());
    }

    @Test
    public void largePictureIsScaledDownToFit() throws Exception {
        open(png(2500));
        // A 2500-pixel picture comes out 625 wide, a quarter of its size.
        assertEquals(625, photo(0).getSourceBitmap().getWidth());
    }

    @Test
    public void tapSelectsDragMovesAndCanvasTapDeselects() throws Exception {
        open(png(64));
        ImageView view = photo(0).getImageView();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10,10) to (40,30) moves the view by the difference.
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        // The translation is 40-10 = 30 across and 30-10 = 20 down.
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(20, view.getTranslationY(), 0.01);
        // A drag alone does not select: no selection drawable is set.
        assertNull(view.getDrawable());

        tap(view);
        // A tap selects and sets the selection drawable.
        assertNotNull(view.getDrawable());
        // A click on the edit layout itself clears the selection.
        click(activity.editLayout);
        assertNull(view.getDrawable());
        click(activity.shapeButton);
        // Once deselected, the shape button falls back to the hint.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newShapeKeepsOpacityAndTapClosesOpacityPanel() throws Exception {
        open(png(64));
        ImageView view = photo(0).getImageView();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // One second is past the long-press timeout, so the opacity panel opens for this photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        // Set while the panel is open for this photo.
        activity.opacitySeekBar.setProgress(80);
        // A tap closes the opacity panel and brings back the navigation menu.
        tap(view);
        assertEquals(View.GONE, activity.opacityShapeLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.navigationMenu.getVisibility());
        click(activity.shapeButton);
        clickRow(activity.shapeRecyclerView, 1);
        // The newly masked background keeps the alpha of 80 set earlier.
        assertEquals(80, view.getBackground().getAlpha());
    }
}
