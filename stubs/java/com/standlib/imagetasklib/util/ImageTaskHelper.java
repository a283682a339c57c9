package com.standlib.imagetasklib.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the image-task library's helper (not served by any registry), with the two modes
 * the final screen runs: "1" saves the picture as a new PNG in the named folder on external
 * storage and adds it to the media store, "3" sets it as the wallpaper.
 */
public class ImageTaskHelper {

    private final Activity activity;
    private final String folderName;

    /** The share text is taken for the library's share mode, which the app does not run. */
    public ImageTaskHelper(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
    }

    public void runTask(Bitmap bitmap, String mode) {
        if ("1".equals(mode)) {
            save(bitmap);
        } else if ("3".equals(mode)) {
            setWallpaper(bitmap);
        }
    }

    private void save(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(activity, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        // The time stamp keeps every save a new file.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                    new String[]{"image/png"}, null);
            Toast.makeText(activity, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(activity, "Could not save the picture", Toast.LENGTH_SHORT).show();
        }
    }

    private void setWallpaper(Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
            Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(activity, "Could not set the wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
}
