package exito.photo.frame.forest.helper;

import android.content.Context;

/**
 * Turns the path part of a picture's Uri into the file path that BitmapDecoder opens.
 */
public class UriPathResolver {

    /**
     * The editor's pictures come as file Uris (the crop screen writes its result to a file), and
     * the path of a file Uri already is the file's path, so it is returned as it is.
     */
    public static String resolvePath(Context context, String path) {
        return path;
    }
}
