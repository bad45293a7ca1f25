package models;

/**
 * One promoted app of the promo server's list: "app_name", "package_name" and "app_icon".
 */
public class AppItem {
    private final String appName;
    private final String packageName;
    private final String appIcon;

    public AppItem(String appName, String packageName, String appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
