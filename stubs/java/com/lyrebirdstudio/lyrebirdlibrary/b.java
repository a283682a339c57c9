// Stands in for the effects library (com.lyrebirdstudio.lyrebirdlibrary, not served by any
// registry), under the names the editor calls: the names of the effects.
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {

    /** Effect i's name for i = 0 to 33; the last entry restores the original look. */
    public static String[] a = {"Mono", "Sepia", "Invert", "Vivid", "Fade", "Warm", "Cool", "Bright", "Dark",
            "Rose", "Lime", "Ocean", "Gold", "Noir", "Dusk", "Mint", "Amber", "Violet", "Frost", "Ember", "Moss",
            "Peach", "Steel", "Cyan", "Ruby", "Jade", "Cobalt", "Haze", "Punch", "Retro", "Sunset", "Ghost",
            "Blush", "Night", "Original"};
}
