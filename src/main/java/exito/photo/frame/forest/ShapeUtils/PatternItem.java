package exito.photo.frame.forest.ShapeUtils;

/**
 * One text pattern: a drawable that is tiled over the text.
 */
public class PatternItem {

    private final int drawableId;

    public PatternItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
