/*
 * Tests the launcher screen against AdsStandIn, which is started once for the class from a JSON
 * file and stopped afterwards; its request log is read to count install reports. launch() resolves
 * the app's launch intent, builds StartActivity from it and waits until the ads grid shows one row
 * per name in NAMES. waitFor polls any condition while moving the main looper clock forward. The
 * tests check the button labels, the ad names and icons, the store link an ad opens, the single
 * install report, and the pick, crop and edit chain behind the start button.
 */
package exito.photo.frame.forest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import exito.photo.frame.forest.AdsStandIn;
import exito.photo.frame.forest.MitUtils.AdsGridServiceUtils.AdsManager;
import exito.photo.frame.forest.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    // Place 1 of stubs/ads-service/ads.json
    static final String[] NAMES = {"Leaf Frames", "Sun Collage", "Lake Editor"};
    StartActivity activity;
    GridView grid;

    @BeforeClass
    public static void startAds() throws Exception {
        // Started once for the class, so every test reads the same ads and one shared request log.
        AdsStandIn.start("stubs/ads-service/ads.json");
    }

    @AfterClass
    public static void stopAds() throws Exception {
        AdsStandIn.stop();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 500 rounds of 20 ms, about ten seconds, and returns quietly on timeout, so
        // the caller's assertion is what fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            // Advances the clock too: Volley's ImageLoader hands icons over after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A real sleep lets Volley's network threads answer, since idling the looper only runs
            // main-thread work.
            Thread.sleep(20);
        }
    }

    /** Starts the launcher that the manifest names, and waits for the ads grid. */
    void launch() throws Exception {
        // Using the package manager's launch intent checks the manifest's launcher entry, not just
        // the class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("exito.photo.frame.forest");
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.grid_ads);
        // The grid's child views exist only once the ads have arrived and the adapter has laid
        // them out.
        waitFor(() -> grid.getChildCount() == NAMES.length);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startScreenShowsButtonsAndHouseAds() throws Exception {
        launch();
        // The labels are joined into one line so they can be printed and compared in one step.
        String buttons = "[" + text(R.id.btn_start) + "]  [" + text(R.id.btn_mycreation) + "]";
        System.out.println(buttons + "\n" + text(R.id.txt_more_apps));
        assertEquals("[Start]  [My Creation]", buttons);
        for (int i = 0; i < NAMES.length; i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.txt_grid_appname)).getText().toString();
            NetworkImageView icon = (NetworkImageView) grid.getChildAt(i).findViewById(R.id.appicon);
            waitFor(() -> icon.getDrawable() != null);
            // NetworkImageView keeps the requested address in its private mUrl field, which is
            // read by reflection.
            String url = ReflectionHelpers.getField(icon, "mUrl");
            System.out.println("  " + name + "  (icon " + url + ", shown: " + (icon.getDrawable() != null) + ")");
            assertEquals(NAMES[i], name);
            // The icon address must start with the base URL from the ADS_BASE_URL environment
            // variable followed by icons/, and the image must be loaded.
            assertTrue(url.startsWith(System.getenv("ADS_BASE_URL") + "icons/") && icon.getDrawable() != null);
        }
    }

    @Test
    public void tapOnAdOpensStorePage() throws Exception {
        launch();
        // Clicking the second ad, position 1, must open its store page as a market link.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.suncollage", store.getDataString());
    }

    @Test
    public void installIsReportedOnFirstRunOnly() throws Exception {
        // The log is split on the install request line before and after launch, so only reports
        // made during this test count.
        int before = AdsStandIn.requests().split("POST /download_app").length;
        launch();
        // A second AdsManager on the same activity plays a later run; once it has its ads and 300
        // ms more have passed, the log must show only one new report.
        AdsManager second = new AdsManager(activity);
        waitFor(() -> second.place1Ads.size() == NAMES.length);
        Thread.sleep(300);
        assertEquals(before + 1, AdsStandIn.requests().split("POST /download_app").length);
    }

    @Test
    public void startCropsPickedImageIntoEditor() throws Exception {
        launch();
        // Both storage permissions are granted up front, so the start button goes straight to the
        // picker.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        activity.findViewById(R.id.btn_start).performClick();
        ShadowActivity shadow = shadowOf(activity);
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Any media Uri serves as the picked image; it must be passed on unchanged to the crop
        // screen.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The crop screen is started under request code 203 with the picked Uri as its data.
        assertEquals(picked, crop.intent.getData());
        // The crop screen answers with the cropped file's Uri as the Intent's data.
        Uri cropped = Uri.parse("file:///data/cropped.jpg");
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the cropped Uri as a string in FINAL_URI, the extra EditActivity reads.
        assertEquals(cropped.toString(), edit.getStringExtra("FINAL_URI"));

        // A result code of 204 with no data must end in the went-wrong toast.
        shadow.receiveResult(crop.intent, 204, null);
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationOpensCreations() throws Exception {
        launch();
        activity.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
