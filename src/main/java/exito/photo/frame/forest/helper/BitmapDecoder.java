package exito.photo.frame.forest.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes the editor's pictures from their files.
 */
public class BitmapDecoder {

    /** Longest side, in pixels, that a decoded picture keeps at most. */
    private static final int MAX_SIDE = 1024;

    /**
     * Decodes the image file at the Uri's path, scaled down by a power of two until its longest
     * side fits MAX_SIDE. Null when the file can't be read as an image.
     */
    public static Bitmap decodeBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }
}
