package com.personal.adsdk;

/**
 * Stand-in for the maker's ad SDK (not served): one promoted app. titleAndUrl holds a title and
 * an optional target URL separated by a comma.
 */
public class PromoItem {
    private final String packageName;
    private final String titleAndUrl;
    private final String iconUrl;

    public PromoItem(String packageName, String titleAndUrl, String iconUrl) {
        this.packageName = packageName;
        this.titleAndUrl = titleAndUrl;
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitleAndUrl() {
        return titleAndUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
