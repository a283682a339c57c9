/*
 * Decodes a frame drawable into a bitmap on demand, looked up by its place in a fixed table of
 * twenty resource ids and read through the activity's resources.
 */
package exito.photo.frame.forest.MitUtils.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import exito.photo.frame.forest.R;

/**
 * The editor's frames: a border picture each, clear inside, so the photos show through.
 */
public class FrameBitmapProvider {

    /**
     * Index order is the position callers pass, so frame_1 is at 0.
     */
    private static final int[] frameResIds = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8,
            R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13,
            R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18,
            R.drawable.frame_19, R.drawable.frame_20};

    private Activity activity;

    public FrameBitmapProvider(Activity activity) {
        this.activity = activity;
    }

    /** Decodes the frame at position 0 to 19. */
    public Bitmap getFrameBitmap(int position) {
        // Each call decodes a new bitmap; a position below 0 or above 19 throws
        // ArrayIndexOutOfBoundsException.
        return BitmapFactory.decodeResource(activity.getResources(), frameResIds[position]);
    }
}
