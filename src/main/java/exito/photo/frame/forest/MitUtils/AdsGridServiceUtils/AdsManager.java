/*
 * Fetches promoted-app lists from a remote ads service and sorts them into four placement lists
 * for the screen that owns it. The constructor reads the network country code and takes the base
 * URL from the native LoadMakSekure call. If the device is connected, it then calls loadAds, which
 * sends a first-run report and then posts the ads request. Replies come back through the shared
 * AppController Volley queue. parseAds fills the place 1, 2, 4 and 7 lists and calls the listener
 * after each placement it finds.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import exito.photo.frame.forest.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

    /**
     * Key in the app's own preferences file that marks the first-run download report as already
     * sent.
     */
    private static String HAS_RUN_KEY="install_pref";

    private int retryCount = 0;
    /**
     * Body of the last download_app reply; it is only logged.
     */
    private String lastResponse = "";
    /**
     * Country code as reported by the telephony service. It is read once in the constructor and
     * sent with every ads request.
     */
    String countryCode;
    private LoadMakSekure urlProvider;
    private String extraData = "";
    /**
     * Request paths are appended to this value directly, so the native string must already end
     * with a path separator.
     */
    private String baseUrl = "";

    Activity activity;

    /**
     * One list per server placement id. parseAds fills them, and they are public so the listening
     * screen can read them after onAdsLoaded.
     */
    public ArrayList<AdItem> place1Ads;
    public ArrayList<AdItem> place4Ads;
    public ArrayList<AdItem> place2Ads;
    public ArrayList<AdItem> place7Ads;
    public AdsListener listener;

    /**
     * Called once for each matching place entry in a response, so a single reply can trigger it
     * several times.
     */
    public interface AdsListener {
        void onAdsLoaded();
    }

    public AdsManager(Activity activity) {
        this.activity = activity;
        TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        countryCode = tm.getNetworkCountryIso();
        Log.e("TAG","Country Code: "+countryCode);
        urlProvider=new LoadMakSekure(this.activity);
        baseUrl=urlProvider.MitAdsService();

        place1Ads = new ArrayList<AdItem>();
        place4Ads = new ArrayList<AdItem>();
        place2Ads = new ArrayList<AdItem>();
        place7Ads = new ArrayList<AdItem>();

        setListener(listener);

        // An Activity that implements AdsListener becomes the listener on its own; any other owner
        // must call setListener.
        if (this.activity instanceof AdsListener) {
            listener = (AdsListener) this.activity;
        }

        // Without a connection nothing is requested, and a caller must call loadAds later to get
        // ads.
        if(ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    /**
     * Requests run asynchronously, so a listener set after construction still receives replies
     * that arrive later.
     */
    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        // The download request is sent on the very first run only, and skipped on every run after it.
        if(!hasRunBefore()) {
            requestDownloadApp();
        }
        fetchAds();
    }

    // Returns whether the app has run before; marks it as run on the first call.
    private boolean hasRunBefore() {
        // The preferences file is named after the package, so the flag survives restarts and is
        // lost only when app data is cleared.
        SharedPreferences myPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean hasRun = myPrefs.getBoolean(HAS_RUN_KEY, false);
        if(!hasRun) {
            myPrefs.edit().putBoolean(HAS_RUN_KEY, true).apply();
        }
        return hasRun;
    }


    /**
     * Each notify method calls the same onAdsLoaded with no placement argument, so the listener
     * cannot tell which list changed and should re-read all four.
     */
    private void notifyPlace1Loaded() {
        if (place1Ads != null && listener != null) {
            listener.onAdsLoaded();
        }
    }

    private void notifyPlace7Loaded() {
        if (place7Ads != null && listener != null) {
            listener.onAdsLoaded();
        }
    }

    private void notifyPlace4Loaded() {
        if (place4Ads != null && listener != null) {
            listener.onAdsLoaded();
        }
    }

    private void notifyPlace2Loaded() {
        if (place2Ads != null && listener != null) {
            listener.onAdsLoaded();
        }
    }

    /**
     * Posts the package name and country code as a form to the display_ads path. Volley delivers
     * the reply on the main thread, where parseAds runs. Errors are only logged, and no request is
     * retried.
     */
    private void fetchAds() {

        try {
            String url = baseUrl + AdsApiConstants.DISPLAY_ADS_PATH;

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    parseAds(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                // Volley calls getParams to build the form-encoded body, which matches the content
                // type returned below.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsApiConstants.PACKAGE_NAME_KEY, activity.getPackageName());
                    params.put(AdsApiConstants.COUNTRY_KEY, countryCode);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE;
                }

            };

            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with a places array; each entry has an id and an ads array of objects with
     * name, package_name and icon. Ids 1, 2, 4 and 7 go to the four lists, and any other id is
     * ignored. For example, places [{id:"2", ads:[a, b]}] appends two items to place2Ads and fires
     * onAdsLoaded once. Items are appended, not replaced, so a second reply adds to the lists. A
     * missing key throws JSONException and ends the parse: earlier places keep their items and
     * callbacks, later places are skipped, and an interrupted place keeps its earlier ads but gets
     * no callback.
     */
    private void parseAds(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray places=jsonObject.getJSONArray("places");

            for(int i=0;i<places.length();i++)
            {
                JSONObject place = places.getJSONObject(i);
                String id=place.getString("id");

                // The ids are compared as text, ignoring case; the checks are separate ifs, but
                // one id can match at most one of them.
                if(id.equalsIgnoreCase("1"))
                {
                    JSONArray ads=place.getJSONArray("ads");

                    for(int j=0;j<ads.length();j++)
                    {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name=adObject.getString("name");
                        String packageName=adObject.getString("package_name");
                        String icon = adObject.getString("icon");

                        AdItem adItem = new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(packageName);
                        adItem.setIcon(icon);

                        place1Ads.add(adItem);
                    }

                    // Fires only after the whole ads array for this place is added, so the
                    // listener sees the full list.
                    notifyPlace1Loaded();
                }

                if(id.equalsIgnoreCase("2"))
                {
                    JSONArray ads=place.getJSONArray("ads");

                    for(int j=0;j<ads.length();j++)
                    {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name=adObject.getString("name");
                        String packageName=adObject.getString("package_name");
                        String icon = adObject.getString("icon");

                        AdItem adItem = new AdItem();

                        adItem.setName(name);
                        adItem.setPackageName(packageName);
                        adItem.setIcon(icon);

                        place2Ads.add(adItem);
                    }
                    notifyPlace2Loaded();
                }

                if(id.equalsIgnoreCase("4"))
                {
                    JSONArray ads=place.getJSONArray("ads");

                    for(int j=0;j<ads.length();j++)
                    {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name=adObject.getString("name");
                        String packageName=adObject.getString("package_name");
                        String icon = adObject.getString("icon");

                        AdItem adItem = new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(packageName);
                        adItem.setIcon(icon);

                        place4Ads.add(adItem);
                    }

                    notifyPlace4Loaded();
                }

                if(id.equalsIgnoreCase("7"))
                {
                    JSONArray ads=place.getJSONArray("ads");

                    for(int j=0;j<ads.length();j++)
                    {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name=adObject.getString("name");
                        String packageName=adObject.getString("package_name");
                        String icon = adObject.getString("icon");

                        AdItem adItem = new AdItem();
                        adItem.setName(name);
                        adItem.setPackageName(packageName);
                        adItem.setIcon(icon);

                        place7Ads.add(adItem);
                    }
                    notifyPlace7Loaded();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the package name to the download_app path. The reply is stored and logged, and errors
     * are ignored. loadAds queues this before fetchAds, but both run asynchronously, so their
     * replies may arrive in either order.
     */
    private void requestDownloadApp() {
        try {
            String url = baseUrl + "download_app";

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    lastResponse = result;
                    Log.e("TAG", "Response :" + lastResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsApiConstants.PACKAGE_NAME_KEY, activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE;
                }

            };

            AppController.getInstance().addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
