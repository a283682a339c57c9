/*
 * Text view that, when inflated from a layout, applies a bundled bold font and underlines its
 * whole text.
 */
package exito.photo.frame.forest.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import exito.photo.frame.forest.AppResources;

public class UnderlineTextView extends TextView
{

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public UnderlineTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * attrs is null only for the code-only constructor, which skips both the font and the
     * underline. The styled array is recycled without any value being read from it.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.MyTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf"));
            underlineText();
            a.recycle();
        }
    }

    /**
     * Underlines only the text present at construction, which is the layout's text. Text set later
     * with a plain setText call has no underline, and empty text gives a zero-length span.
     */
    private void underlineText()
    {
        SpannableString str = new SpannableString(getText());
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        setText(str);
    }

}
