/*
 * In-memory cache of decoded images keyed by URL, used by Volley's ImageLoader. Capacity and entry
 * sizes are both measured in kilobytes.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int defaultCacheSize() {
        // One eighth of the VM heap limit, in KB. For example, a 256 MB limit gives 262144 / 8 =
        // 32768 KB.
        return (int)(Runtime.getRuntime().maxMemory()/1024)/8;
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // Row bytes times height gives the pixel buffer size. A 100x100 ARGB_8888 bitmap counts as
        // 400 * 100 / 1024 = 39 KB, and a bitmap under 1 KB counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url,bitmap);
    }
}
