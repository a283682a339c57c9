package exito.photo.frame.forest.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * A photo on the editor's canvas. The masked picture is this view's background (the editor
 * replaces it when the shape or effect changes); the selection outline is its image, drawn over
 * it. One finger drags the photo, two fingers scale it, a tap clicks it and a long press opens
 * the opacity panel for it.
 */
public class ShapeView extends ImageView {

    private SeekBar opacitySeekBar;
    private LinearLayout opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean dragging;

    public ShapeView(Context context, Bitmap bitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout,
                     LinearLayout effectLayout) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityLayout = opacityLayout;
        this.navigationMenu = navigationMenu;
        this.shapeLayout = shapeLayout;
        this.frameLayout = frameLayout;
        this.effectLayout = effectLayout;
        setBackground(new BitmapDrawable(context.getResources(), bitmap));
        setScaleType(ScaleType.FIT_XY);
        // The editor adds the view without layout params; these centre it on the canvas.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The editor's click listener clears every outline first, so the outline is
                // shown after it has run.
                performClick();
                GradientDrawable outline = new GradientDrawable();
                outline.setStroke(4, Color.WHITE);
                setImageDrawable(outline);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                showOpacityPanel(ShapeView.this.opacitySeekBar, getBackground().getAlpha(), new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        getBackground().setAlpha(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }, ShapeView.this.opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScaleX(getScaleX() * detector.getScaleFactor());
                setScaleY(getScaleY() * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** This view: its background is the masked picture. */
    public ImageView getImageView() {
        return this;
    }

    /** Hides the selection outline. */
    public void deselect() {
        setImageDrawable(null);
    }

    /**
     * Shows the opacity panel in place of the menu and the other panels, its bar (0 to 255) at
     * alpha and reporting to listener.
     */
    public static void showOpacityPanel(SeekBar seekBar, int alpha, SeekBar.OnSeekBarChangeListener listener,
                                        LinearLayout opacityLayout, LinearLayout navigationMenu,
                                        LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        // The listener goes first: moving the bar must not reach the previous item's listener.
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setMax(255);
        seekBar.setProgress(alpha);
        opacityLayout.setVisibility(View.VISIBLE);
        navigationMenu.setVisibility(View.GONE);
        shapeLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
    }

    /** Fits the photo inside the canvas at its own aspect ratio. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable photo = getBackground();
        float scale = Math.min((float) MeasureSpec.getSize(widthMeasureSpec) / photo.getIntrinsicWidth(),
                (float) MeasureSpec.getSize(heightMeasureSpec) / photo.getIntrinsicHeight());
        setMeasuredDimension(Math.round(photo.getIntrinsicWidth() * scale), Math.round(photo.getIntrinsicHeight() * scale));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read in the canvas's coordinates: in this view's own ones the finger hardly moves
        // while the view follows it, and they shrink as the view grows.
        MotionEvent canvasEvent = MotionEvent.obtain(event);
        canvasEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(canvasEvent);
        gestureDetector.onTouchEvent(canvasEvent);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            setTranslationX(getTranslationX() + canvasEvent.getX() - lastX);
            setTranslationY(getTranslationY() + canvasEvent.getY() - lastY);
        }
        // Only one finger drags. After a two-finger scale the finger left may have another
        // index, so dragging restarts from its next move.
        dragging = event.getPointerCount() == 1;
        lastX = canvasEvent.getX();
        lastY = canvasEvent.getY();
        canvasEvent.recycle();
        return true;
    }
}
