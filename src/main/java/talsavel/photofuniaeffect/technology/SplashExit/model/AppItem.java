/*
 * Immutable holder of one listed app's name, icon URL and link, set by the constructor and read
 * through getters.
 */
package talsavel.photofuniaeffect.technology.SplashExit.model;

// One advertised app: name, icon URL, store link.
public class AppItem {
    private final String appName;
    private final String appIcon;
    private final String appLink;

    public AppItem(String appName, String appIcon, String appLink) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.appLink = appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppLink() {
        return appLink;
    }
}
