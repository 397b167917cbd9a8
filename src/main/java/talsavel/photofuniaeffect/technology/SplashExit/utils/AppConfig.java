/*
 * Holds static app lists and links shared by the home and exit screens, with helpers that read a
 * string preference and check the active network.
 */
package talsavel.photofuniaeffect.technology.SplashExit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import talsavel.photofuniaeffect.technology.SplashExit.model.AppItem;

// Shared state of the home/exit screens: app lists, links, preferences, network check.
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<AppItem> mServerSplashApps = new ArrayList<>();
    public static String moreAppsLink;
    public static String privacyLink;

    public static AppConfig getInstance(Context context) {
        return INSTANCE;
    }

    public static String getPreference(Context context, String key) {
        // Returns an empty string when the key was never stored, such as before any list was
        // cached.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but isn't connected.
        return info != null && info.isConnected();
    }
}
