/*
 * Builds a movable sticker as a FrameLayout of stacked children: the content, an outline inset by
 * MARGIN, and two corner circles. Touches on the sticker body go to onTouchEvent, which tells a
 * drag, a tap and a long press apart using the touch slop and a delayed Runnable. Touches on the
 * resize handle are consumed by its own listener, which changes the layout size instead. Both
 * paths share the down fields, and each resets them on its own ACTION_DOWN. Subclasses supply the
 * content through setMainView.
 */
package exito.photo.frame.forest.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import exito.photo.frame.forest.ShapeUtils.ShapeView;

/**
 * Base of the movable stickers: a content view inside an outline, with a delete control on the
 * top left corner and a resize handle on the bottom right one. A drag moves the sticker, a tap
 * performs its click and shows the controls, and a long press opens the opacity panel for it.
 */
public abstract class StickerView extends FrameLayout {

    /** Room around the content for the controls that sit on its corners, in pixels. */
    private static final int MARGIN = 30;

    private final View outline, deleteControl, resizeControl;
    private final SeekBar opacitySeekBar;
    private final LinearLayout opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout;
    /**
     * Distance in pixels a finger may move before a press counts as a drag rather than a tap or
     * long press.
     */
    private final int touchSlop;
    /**
     * Finger position in screen coordinates and sticker position (or size) at the last
     * ACTION_DOWN; moves are measured from these as totals, not step by step.
     */
    private float downRawX, downRawY, downX, downY;
    private int downWidth, downHeight;
    /**
     * moved turns true once the finger passes the slop, and longPressed once the long-press
     * Runnable has run; either one stops ACTION_UP from counting as a tap.
     */
    private boolean moved, longPressed;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            // The bar starts at the view alpha scaled to 0 to 255, e.g. 0.5 gives round(127.5) =
            // 128, and each change maps back, so 128 sets 128/255, about 0.502.
            ShapeView.showOpacityPanel(opacitySeekBar, Math.round(getAlpha() * 255), new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    setAlpha(progress / 255f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            }, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        }
    };

    public StickerView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityLayout = opacityLayout;
        this.navigationMenu = navigationMenu;
        this.shapeLayout = shapeLayout;
        this.frameLayout = frameLayout;
        this.effectLayout = effectLayout;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        outline = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(3, Color.parseColor("#FF9800"));
        outline.setBackground(border);
        LayoutParams outlineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        outlineParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        // The controls are 2 * MARGIN wide and sit in the corners, so with the outline inset by
        // MARGIN each circle is centred on an outline corner.
        addView(outline, outlineParams);

        deleteControl = addControl(context, "X", Color.parseColor("#D32F2F"), Gravity.TOP | Gravity.LEFT);
        // Removal goes through the parent, so it needs the sticker to have been added to a
        // ViewGroup.
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resizeControl = addControl(context, "\u2198", Color.parseColor("#1976D2"), Gravity.BOTTOM | Gravity.RIGHT);
        // Returning true consumes the handle's touches, so a resize never also reaches the
        // sticker's onTouchEvent as a drag or a tap.
        resizeControl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downWidth = getWidth();
                    downHeight = getHeight();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The box never gets smaller than its two corner controls.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Example: a 300-pixel box dragged 50 pixels right becomes 350; dragged 250
                    // pixels left it would be 50, so it is held at 120, four times MARGIN.
                    params.width = Math.max(4 * MARGIN, Math.round(downWidth + event.getRawX() - downRawX));
                    params.height = Math.max(4 * MARGIN, Math.round(downHeight + event.getRawY() - downRawY));
                    setLayoutParams(params);
                }
                return true;
            }
        });
    }

    private View addControl(Context context, String word, int color, int gravity) {
        TextView control = new TextView(context);
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        control.setBackground(circle);
        addView(control, new LayoutParams(2 * MARGIN, 2 * MARGIN, gravity));
        return control;
    }

    /** Puts the sticker's content inside the outline, under the controls. */
    protected void setMainView(View mainView) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        // Index 0 puts the content first in drawing order, so the outline and controls added in
        // the constructor draw over it.
        addView(mainView, 0, params);
    }

    public void setControlItemsHidden() {
        setControlsVisibility(View.GONE);
    }

    private void setControlsVisibility(int visibility) {
        outline.setVisibility(visibility);
        deleteControl.setVisibility(visibility);
        resizeControl.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                longPressed = false;
                // If nothing cancels it within the long-press timeout, the Runnable opens the
                // opacity panel.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once the slop is passed, the pending long press is cancelled, and this check is
                // not repeated for the rest of the gesture.
                if (!moved && Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (moved) {
                    // The new position is the one at down plus the total raw offset, e.g. down at
                    // x 100 and a finger 40 pixels right gives x 140.
                    setX(downX + dx);
                    setY(downY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // The editor's click listener hides every sticker's controls, so this sticker's
                // controls are shown after it has run.
                if (!moved && !longPressed) {
                    performClick();
                    setControlsVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }
}
