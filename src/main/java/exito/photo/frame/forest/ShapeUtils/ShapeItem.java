package exito.photo.frame.forest.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo in the editor: its view, the id the view carries, the unmasked picture, the picture
 * with the current effect (bitmap) and the shape it is masked with.
 */
public class ShapeItem {

    private ImageView imageView;
    private int id;
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    private int shapeIndex;
    private Bitmap bitmap;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
