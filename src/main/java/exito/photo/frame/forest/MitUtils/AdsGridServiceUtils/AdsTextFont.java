/*
 * Text view that switches to a bold font bundled in the app's assets when it is inflated from a
 * layout.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import exito.photo.frame.forest.AppResources;

public class AdsTextFont extends AppCompatTextView
{

    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AdsTextFont(Context context) {
        super(context);
        applyAttributes(null);
    }

    /**
     * Only layout inflation supplies attrs, so the code-only constructor passes null and keeps the
     * default typeface. The styled attribute array is obtained and recycled without any value
     * being read. If the font asset is missing, createFromAsset throws while the view is being
     * constructed.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.MyMainTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            a.recycle();
        }
    }

}
