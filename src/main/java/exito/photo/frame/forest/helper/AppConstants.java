package exito.photo.frame.forest.helper;

import exito.photo.frame.forest.R;

/**
 * Fixed values that several screens share: the shape masks and their thumbnails, the sticker
 * tables, and the folder and text used when a picture is saved or shared.
 */
public class AppConstants {

    /** Folder on external storage that holds the saved creations. */
    public static final String FOLDER_NAME = "ForestPhotoFrame";

    public static final String SHARE_TEXT = "Made with Forest Photo Frame";

    /** Shape masks; shape 0, the square, is the one a new photo starts with. */
    public static final Integer[] maskResIds = {R.drawable.mask_square, R.drawable.mask_circle,
            R.drawable.mask_diamond, R.drawable.mask_triangle, R.drawable.mask_hexagon};

    /** Thumbnail i shows mask i. */
    public static final Integer[] shapeThumbResIds = {R.drawable.thumb_square, R.drawable.thumb_circle,
            R.drawable.thumb_diamond, R.drawable.thumb_triangle, R.drawable.thumb_hexagon};

    public static final Integer[] smileyCategory1 = {R.drawable.smiley_1_1, R.drawable.smiley_1_2, R.drawable.smiley_1_3};
    public static final Integer[] smileyCategory2 = {R.drawable.smiley_2_1, R.drawable.smiley_2_2, R.drawable.smiley_2_3};
    public static final Integer[] smileyCategory3 = {R.drawable.smiley_3_1, R.drawable.smiley_3_2, R.drawable.smiley_3_3};
    public static final Integer[] smileyCategory4 = {R.drawable.smiley_4_1, R.drawable.smiley_4_2, R.drawable.smiley_4_3};
    public static final Integer[] smileyCategory5 = {R.drawable.smiley_5_1, R.drawable.smiley_5_2, R.drawable.smiley_5_3};
    public static final Integer[] smileyCategory6 = {R.drawable.smiley_6_1, R.drawable.smiley_6_2, R.drawable.smiley_6_3};
    public static final Integer[] smileyCategory7 = {R.drawable.smiley_7_1, R.drawable.smiley_7_2, R.drawable.smiley_7_3};
    public static final Integer[] smileyCategory8 = {R.drawable.smiley_8_1, R.drawable.smiley_8_2, R.drawable.smiley_8_3};
}
