package exito.photo.frame.forest.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Colours offered for text: the solid swatches and the fourteen gradients. The gradients are
 * kept in one table in the order of AddtextActivity.applyShader, so a gradient index sent by the
 * text screen picks the same colours in the text sticker.
 */
public class GradientColors {

    private static final List<Integer> COLORS = Arrays.asList(0xFF000000, 0xFFFFFFFF, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E);

    private static final int[][] GRADIENTS = {
            {0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF8B00FF}, // rainbow
            {0xFFFFEB3B, 0xFFFF9800},   // yellow, orange
            {0xFFF44336, 0xFF2196F3},   // red, blue
            {0xFFFF9800, 0xFFE91E63},   // orange, pink
            {0xFF009688, 0xFF9E9E9E},   // teal, grey
            {0xFF00BCD4, 0xFF3F51B5},   // cyan, blue
            {0xFFFFEB3B, 0xFF4CAF50},   // yellow, green
            {0xFF03A9F4, 0xFF4CAF50},   // light blue, green
            {0xFFFF5722, 0xFF607D8B},   // deep orange, blue grey
            {0xFFFF5722, 0xFF9C27B0},   // deep orange, purple
            {0xFF009688, 0xFFE91E63},   // teal, pink
            {0xFF9C27B0, 0xFFFF9800},   // purple, orange
            {0xFF009688, 0xFF81D4FA},   // teal, light blue
            {0xFF00BCD4, 0xFF8BC34A}};  // cyan, light green

    public static List<Integer> getColors() {
        return COLORS;
    }

    /** The gradient at index position of the text screen's list. */
    public static int[] getGradient(int position) {
        return GRADIENTS[position];
    }

    public static int[] getRainbowColors() {
        return GRADIENTS[0];
    }

    public static int[] getYellowOrangeColors() {
        return GRADIENTS[1];
    }

    public static int[] getRedBlueColors() {
        return GRADIENTS[2];
    }

    public static int[] getOrangePinkColors() {
        return GRADIENTS[3];
    }

    public static int[] getTealGreyColors() {
        return GRADIENTS[4];
    }

    public static int[] getCyanBlueColors() {
        return GRADIENTS[5];
    }

    public static int[] getYellowGreenColors() {
        return GRADIENTS[6];
    }

    public static int[] getLtBlueGreenColors() {
        return GRADIENTS[7];
    }

    public static int[] getDpOrangeBlueGreyColors() {
        return GRADIENTS[8];
    }

    public static int[] getDpOrangePurpleColors() {
        return GRADIENTS[9];
    }

    public static int[] getTealPinkColors() {
        return GRADIENTS[10];
    }

    public static int[] getPurpleOrangeColors() {
        return GRADIENTS[11];
    }

    public static int[] getTealLightBlueColors() {
        return GRADIENTS[12];
    }

    public static int[] getCyanLightGreenColors() {
        return GRADIENTS[13];
    }
}
