/*
 * Loads the native MakSekure library when the class is first used and exposes two native methods
 * that return strings. AdsManager takes its service base URL from MitAdsService.
 */
package exito.photo.frame.forest.MitUtils;

import android.content.Context;

public class LoadMakSekure
{
    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context)
    {
        this.context=context;
    }

    public native String MitAdsService();
    public native String xsdjzfrop();
}
