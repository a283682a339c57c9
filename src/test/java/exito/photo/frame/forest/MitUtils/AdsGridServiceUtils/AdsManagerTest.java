/*
 * Runs AdsManager against the ads service started with a JSON file of places, then checks which
 * ads land in each place list; a second test builds the start screen with the service stopped.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

import static exito.photo.frame.forest.activity.StartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.GridView;

import exito.photo.frame.forest.AdsStandIn;
import exito.photo.frame.forest.R;
import exito.photo.frame.forest.activity.StartActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void placesFillTheirListsUntilAnAdLacksAField() throws Exception {
        File data = File.createTempFile("ads", ".json");
        // Each bare token such as a7, and also late, becomes an ad object named after it with
        // package p and icon i, and single quotes become double quotes, so the file is valid JSON.
        Files.write(data.toPath(), ("{'places':[{'id':'7','ads':[a7]},{'id':'1','ads':[a1]},{'id':'3','ads':[a3]},"
                + "{'id':'2','ads':[a2]},{'id':'4','ads':[a4,{'name':'x','package_name':'p'}]},{'id':'1','ads':[late]}]}")
                .replaceAll("(\\w+\\d|late)", "{'name':'$1','package_name':'p','icon':'i'}").replace('\'', '"').getBytes());
        AdsStandIn.start(data.getPath());
        AdsManager manager = new AdsManager(Robolectric.buildActivity(Activity.class).setup().get());
        // Place 4 is the last place parsed, so its list filling shows the fetch has finished; the
        // service is then stopped before the assertions.
        waitFor(() -> manager.place4Ads.size() > 0);
        AdsStandIn.stop();
        // Place 3 is ignored; the ad without an icon stops the parse before the second place 1.
        assertEquals("[a1, a2, a4, a7]", "[" + manager.place1Ads.get(0).getName() + ", " + manager.place2Ads.get(0).getName()
                + ", " + manager.place4Ads.get(0).getName() + ", " + manager.place7Ads.get(0).getName() + "]");
        // One ad per list: neither the ad without an icon nor late was added.
        assertEquals(4, manager.place1Ads.size() + manager.place2Ads.size() + manager.place4Ads.size() + manager.place7Ads.size());
    }

    @Test
    public void startScreenOpensWithoutAdsWhenServiceIsDown() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Volley logs the refused connection; no ads reach the grid.
        waitFor(() -> !ShadowLog.getLogsForTag("Error Grid Ads").isEmpty());
        // With no ads received, the grid never gets an adapter.
        assertNull(((GridView) activity.findViewById(R.id.grid_ads)).getAdapter());
    }
}
