package exito.photo.frame.forest.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A sticker showing an image picked on the sticker screen.
 */
public class ClipArt extends StickerView {

    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationMenu, LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        ImageView image = new ImageView(context);
        image.setImageDrawable(drawable);
        setMainView(image);
        // The editor adds clip art without layout params, so it starts as a 300 pixel square.
        setLayoutParams(new ViewGroup.LayoutParams(300, 300));
    }

    public void deselect() {
        setControlItemsHidden();
    }
}
