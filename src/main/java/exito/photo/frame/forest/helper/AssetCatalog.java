package exito.photo.frame.forest.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import exito.photo.frame.forest.ShapeUtils.PatternItem;
import exito.photo.frame.forest.ShapeUtils.ShapeItem;

import java.util.ArrayList;

/**
 * State and assets shared between the editor, the text screen and the final screen.
 */
public class AssetCatalog {

    /** The photos placed in the editor, in the order they were added. */
    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();

    /** The composed picture that the editor hands to the final screen. */
    public static Bitmap finalBitmap;

    /** Text fonts, files in the assets folder "style/". */
    public static String[] fontFiles = {"DejaVuSansMono.ttf", "DejaVuSerifCondensed-Bold.ttf",
            "DejaVuSansMono-Oblique.ttf", "DejaVuSansMono-BoldOblique.ttf"};

    /** Text patterns, filled by AddtextActivity. */
    public static ArrayList<PatternItem> patterns = new ArrayList<>();

    /**
     * Draws the photo layer, then the sticker layer over it, into one bitmap of the photo
     * layer's size.
     */
    public static Bitmap composeLayers(RelativeLayout photoLayer, RelativeLayout stickerLayer) {
        Bitmap bitmap = Bitmap.createBitmap(photoLayer.getWidth(), photoLayer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        photoLayer.draw(canvas);
        stickerLayer.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes a resource scaled down by a power of two to about the asked size, never smaller.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
