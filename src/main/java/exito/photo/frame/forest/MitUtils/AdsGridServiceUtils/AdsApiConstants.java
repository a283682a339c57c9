/*
 * Request path, form field keys and body content type shared by the POST requests that AdsManager
 * sends to the ads service.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

public class AdsApiConstants {

    public static final String DISPLAY_ADS_PATH = "display_ads";

    public static final String PACKAGE_NAME_KEY = "package_name";
    public static final String COUNTRY_KEY = "country";

    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

}
