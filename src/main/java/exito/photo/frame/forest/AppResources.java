package exito.photo.frame.forest;

/**
 * Resource arrays that the custom views read by a name of their own.
 */
public final class AppResources {

    public static final class Styleable {
        public static final int[] MyTextView = R.styleable.MyTextView;
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
