package exito.photo.frame.forest.StickUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import exito.photo.frame.forest.helper.AssetCatalog;
import exito.photo.frame.forest.utils.GradientColors;

/**
 * A sticker showing the text made on the text screen, with its font and either a solid colour, a
 * tiled pattern or a gradient.
 */
public class StickerTextView extends StickerView {

    private final TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        textView = new FitTextView(context);
        setMainView(textView);
    }

    public void settext(String text) {
        textView.setText(text);
    }

    public void settextcolor(int color) {
        textView.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Tiles the pattern at patternPos of AssetCatalog.patterns over the text, as the preview does. */
    public void setshader(int patternPos, boolean enabled) {
        if (enabled) {
            Bitmap pattern = BitmapFactory.decodeResource(getResources(), AssetCatalog.patterns.get(patternPos).getDrawableId());
            textView.getPaint().setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** Draws the text with the gradient at colorPos, built as the text screen's preview builds it. */
    public void setColorCombinationShaderAddText(int colorPos, boolean enabled) {
        if (enabled) {
            Shader shader = new LinearGradient(0, 0, 0, 150, GradientColors.getGradient(colorPos), null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            shader.setLocalMatrix(matrix);
            textView.setLayerType(LAYER_TYPE_SOFTWARE, textView.getPaint());
            textView.getPaint().setShader(shader);
        }
    }

    /** One line of text sized to fill its box, so the text grows and shrinks with the sticker. */
    private static class FitTextView extends TextView {

        FitTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            Paint probe = new Paint(getPaint());
            probe.setTextSize(100);
            float widthAt100 = probe.measureText(getText().toString());
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(h * 0.7f, 100 * w / widthAt100));
        }
    }
}
