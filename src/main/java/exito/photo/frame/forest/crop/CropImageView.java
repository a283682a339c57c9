package exito.photo.frame.forest.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture scaled to fit, with a crop window on top that the user drags. The window is
 * kept in the picture's own pixel coordinates, so the shown bitmap may be a smaller copy and the
 * crop is still cut from the full-size picture.
 */
public class CropImageView extends View {

    /** When the guidelines (thirds of the crop window) are drawn. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    // Smallest side, in picture pixels, that resizing leaves the window.
    private static final float MIN_SIZE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private boolean resizable = true;
    private boolean touching;
    private boolean resizing;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Set before setImage, which places the window by these options. */
    public void setOptions(Guidelines guidelines, int aspectRatioX, int aspectRatioY, boolean fixAspectRatio, boolean resizable) {
        this.guidelines = guidelines;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = fixAspectRatio;
        this.resizable = resizable;
    }

    /**
     * Shows bitmap (possibly a scaled-down copy) for a picture of width x height pixels. The window
     * starts centred: the largest one of the aspect ratio that fits, or the whole picture when the
     * ratio isn't fixed.
     */
    public void setImage(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        imageWidth = width;
        imageHeight = height;
        float w = width;
        float h = height;
        if (fixAspectRatio) {
            w = Math.min(width, height * aspectRatioX / (float) aspectRatioY);
            h = Math.min(height, w * aspectRatioY / aspectRatioX);
        }
        cropRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        invalidate();
    }

    /** The crop window in whole picture pixels, inside the picture. */
    public Rect getCropRect() {
        int w = Math.round(cropRect.width());
        int h = Math.round(cropRect.height());
        int x = Math.min(Math.round(cropRect.left), imageWidth - w);
        int y = Math.min(Math.round(cropRect.top), imageHeight - h);
        return new Rect(x, y, x + w, y + h);
    }

    /** Moves the window by dx, dy picture pixels, stopping at the picture's edges. */
    void moveBy(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(dx, imageWidth - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, imageHeight - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /** Moves the bottom-right corner by dx, dy picture pixels, keeping the ratio if it is fixed. */
    void resizeBy(float dx, float dy) {
        float maxW = imageWidth - cropRect.left;
        float maxH = imageHeight - cropRect.top;
        float w = cropRect.width() + dx;
        float h = cropRect.height() + dy;
        if (fixAspectRatio) {
            w = Math.min(Math.max(w, MIN_SIZE), Math.min(maxW, maxH * aspectRatioX / aspectRatioY));
            h = w * aspectRatioY / aspectRatioX;
        } else {
            w = Math.min(Math.max(w, MIN_SIZE), maxW);
            h = Math.min(Math.max(h, MIN_SIZE), maxH);
        }
        cropRect.right = cropRect.left + w;
        cropRect.bottom = cropRect.top + h;
    }

    // View pixels per picture pixel; the picture is fitted into the view and centred.
    private float scale() {
        return Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A touch near the window's bottom-right corner resizes it, anywhere else moves it.
                float cornerX = (getWidth() - imageWidth * s) / 2 + cropRect.right * s;
                float cornerY = (getHeight() - imageHeight * s) / 2 + cropRect.bottom * s;
                resizing = resizable && Math.hypot(event.getX() - cornerX, event.getY() - cornerY) < 24 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resizeBy((event.getX() - lastX) / s, (event.getY() - lastY) / s);
                } else {
                    moveBy((event.getX() - lastX) / s, (event.getY() - lastY) / s);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale();
        float left = (getWidth() - imageWidth * s) / 2;
        float top = (getHeight() - imageHeight * s) / 2;
        float right = left + imageWidth * s;
        float bottom = top + imageHeight * s;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, right, bottom), paint);
        RectF r = new RectF(left + cropRect.left * s, top + cropRect.top * s, left + cropRect.right * s, top + cropRect.bottom * s);

        // The picture outside the window is dimmed.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(left, top, right, r.top, paint);
        canvas.drawRect(left, r.bottom, right, bottom, paint);
        canvas.drawRect(left, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, right, r.bottom, paint);
        if (resizable) {
            float handle = 8 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            canvas.drawRect(r.right - handle, r.bottom - handle, r.right, r.bottom, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i <= 2; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }
}
