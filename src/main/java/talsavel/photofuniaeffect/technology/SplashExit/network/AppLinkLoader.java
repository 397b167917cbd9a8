/*
 * Downloads a JSON document from the app_link_base string plus a path on a background thread. When
 * its status is true, it caches the whole body in default preferences, updates the shared
 * more-apps and privacy links, and parses the data array into AppItems. The list, or null when the
 * request or parsing fails, is posted to the host on the main thread. The second callback argument
 * is the exitList flag, which also picks the cache key.
 */
package talsavel.photofuniaeffect.technology.SplashExit.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.SplashExit.model.AppItem;
import talsavel.photofuniaeffect.technology.SplashExit.utils.AppConfig;

// Fetches an app-link document, caches it and hands its app list to the screen.
public class AppLinkLoader {
    public interface Callback {
        void onAppLinksLoaded(ArrayList<AppItem> appItemList, boolean backUpAppList);
    }

    /**
     * The host must be both a Context, for the string and the preferences, and a Callback.
     */
    public <T extends Context & Callback> void requestAppLinks(final T host, String path, final boolean exitList) {
        final String url = host.getString(R.string.app_link_base) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> list = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() == 200) {
                        Scanner in = new Scanner(conn.getInputStream(), "UTF-8");
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the whole body as one token.
                        String body = in.useDelimiter("\\A").next();
                        in.close();
                        JSONObject json = new JSONObject(body);
                        if (json.getBoolean("status")) {
                            PreferenceManager.getDefaultSharedPreferences(host).edit()
                                    .putString(exitList ? "exit_json" : "splash_json", body).apply();
                            if (!TextUtils.isEmpty(json.optString("ac_link")))
                                AppConfig.moreAppsLink = json.optString("ac_link");
                            if (!TextUtils.isEmpty(json.optString("privacy_link")))
                                AppConfig.privacyLink = json.optString("privacy_link");
                            // Preferences and links are written before this line, so a true status
                            // without a data array still updates the cache while the callback gets
                            // null.
                            list = parseAppList(json.getJSONArray("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<AppItem> result = list;
                // Posted to the main looper so the host may touch its views in the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        host.onAppLinksLoaded(result, exitList);
                    }
                });
            }
        }).start();
    }

    public ArrayList<AppItem> parseAppList(JSONArray array) {
        ArrayList<AppItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null)
                list.add(new AppItem(o.optString("app_name"), o.optString("app_icon"), o.optString("app_link")));
        }
        return list;
    }
}
