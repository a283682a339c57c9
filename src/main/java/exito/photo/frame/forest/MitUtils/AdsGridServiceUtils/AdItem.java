/*
 * Holds one promoted app's display name, package name and icon address. AdsManager fills instances
 * from JSON, and AdsGridAdapter shows them in grid cells.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {

    /**
     * Static list shared across the process. setAds swaps in a new list object, so code holding
     * the old reference keeps reading the old list.
     */
    public static ArrayList<AdItem> ads = new ArrayList<AdItem>();

    String name="";
    String packageName="";
    String icon="";

    public static ArrayList<AdItem> getAds() {
        return ads;
    }

    public static void setAds(ArrayList<AdItem> ads) {
        AdItem.ads = ads;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
