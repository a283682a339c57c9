package exito.photo.frame.forest.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen and reads its result. The screen is started for result with request
 * code 203; it answers RESULT_OK with the cropped file's Uri as the Intent's data, 204 when the
 * picture can't be read, and RESULT_CANCELED on back.
 */
public final class CropImage {
    public static final int REQUEST_CODE = 203;
    public static final int RESULT_ERROR = 204;
    static final String EXTRA_GUIDELINES = "CROP_GUIDELINES";
    static final String EXTRA_ASPECT_X = "CROP_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_ASPECT_Y";
    static final String EXTRA_RESIZABLE = "CROP_RESIZABLE";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_FIX_ASPECT_RATIO";

    private CropImage() {
    }

    /** A builder for the crop screen of the picture at source (file:// or content://). */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * The crop screen's answer. Callers read it before checking the result code, so a missing
     * Intent (back, or an unreadable picture) gives a result whose Uri is null.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data != null ? data.getData() : null);
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.setData(source);
        }

        /** When the guidelines are drawn inside the crop window. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        /** The crop window's aspect ratio, width to height. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        /**
         * Whether the crop window may be resized (by dragging its bottom-right corner). With false
         * it is the largest window of the aspect ratio that fits the picture, and the user only
         * moves it.
         */
        public ActivityBuilder setResizable(boolean resizable) {
            intent.putExtra(EXTRA_RESIZABLE, resizable);
            return this;
        }

        /** Whether the crop window keeps the aspect ratio; without it the window starts as the whole picture. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image file. */
        public Uri getUri() {
            return uri;
        }
    }
}
