// Stands in for the effects library (com.lyrebirdstudio.lyrebirdlibrary, not served by any
// registry), under the names the editor calls: effects 0 to 33, a colour matrix each.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class EffectFragment {

    /** Effect i's colour matrix (4 by 5, row by row); null until a() has built them. */
    public static float[][] d;

    /** Per effect: saturation, then red, green and blue factors and an offset added to each. */
    private static final float[][] RECIPES = {
            {0, 1, 1, 1, 0}, {0, 1.07f, 0.74f, 0.43f, 0}, {1, -1, -1, -1, 255}, {1.8f, 1, 1, 1, 0},
            {0.5f, 1, 1, 1, 40}, {1, 1.2f, 1, 0.8f, 0}, {1, 0.8f, 1, 1.2f, 0}, {1, 1, 1, 1, 40},
            {1, 0.6f, 0.6f, 0.6f, 0}, {1, 1.3f, 0.8f, 1, 0}, {1, 0.9f, 1.3f, 0.7f, 0}, {1, 0.6f, 0.9f, 1.3f, 0},
            {1, 1.3f, 1.1f, 0.5f, 0}, {0, 1.3f, 1.3f, 1.3f, -40}, {0.7f, 1.1f, 0.8f, 1.1f, -20},
            {0.6f, 0.8f, 1.2f, 1, 20}, {1.2f, 1.3f, 0.9f, 0.4f, 0}, {1, 1.1f, 0.6f, 1.3f, 0},
            {0.4f, 0.9f, 1, 1.2f, 40}, {1.4f, 1.4f, 0.7f, 0.5f, 0}, {0.8f, 0.8f, 1.1f, 0.6f, 0},
            {1, 1.2f, 1, 0.9f, 20}, {0.3f, 0.9f, 0.95f, 1.1f, 0}, {1, 0.5f, 1.1f, 1.2f, 0}, {1, 1.5f, 0.7f, 0.7f, 0},
            {1, 0.7f, 1.5f, 0.7f, 0}, {1, 0.7f, 0.7f, 1.5f, 0}, {0.8f, 1, 1, 1, 60}, {2.2f, 1.1f, 1.1f, 1.1f, -20},
            {0.6f, 1.1f, 1, 0.8f, 25}, {1.2f, 1.3f, 0.8f, 0.6f, 10}, {0, 1, 1, 1, 90}, {0.9f, 1.2f, 0.9f, 1, 15},
            {0.5f, 0.5f, 0.6f, 0.9f, -10}};

    /** Builds the colour matrices. */
    public static void a() {
        d = new float[RECIPES.length][];
        for (int i = 0; i < RECIPES.length; i++) {
            float[] r = RECIPES[i];
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(r[0]);
            matrix.postConcat(new ColorMatrix(new float[]{r[1], 0, 0, 0, r[4], 0, r[2], 0, 0, r[4],
                    0, 0, r[3], 0, r[4], 0, 0, 0, 1, 0}));
            d[i] = matrix.getArray().clone();
        }
    }

    /** Applies effect effIndex to the mutable bitmap's pixels, in place; alpha stays. */
    public static void a(int effIndex, Bitmap bitmap) {
        float[] m = d[effIndex];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, bl = p & 0xFF;
            pixels[i] = (p & 0xFF000000) | channel(m, 0, r, g, bl) << 16 | channel(m, 5, r, g, bl) << 8
                    | channel(m, 10, r, g, bl);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int channel(float[] m, int row, int r, int g, int b) {
        int value = Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 4]);
        return Math.max(0, Math.min(255, value));
    }
}
