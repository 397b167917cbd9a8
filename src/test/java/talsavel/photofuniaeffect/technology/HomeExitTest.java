/*
 * Robolectric tests of the home and exit screens, run against a local HTTP server started on the
 * port of R.string.app_link_base. The screens fetch their app lists and links after a connectivity
 * broadcast. They store the results in AppConfig's static fields and cache the JSON in the default
 * shared preferences. The tests reset those fields before each run, wait for the loads, and check
 * what the lists, buttons and toasts show online and offline.
 */
package talsavel.photofuniaeffect.technology;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import stub.server.AppLinkServer;
import talsavel.photofuniaeffect.technology.AppContent.Activities.FrameListActivity;
import talsavel.photofuniaeffect.technology.SplashExit.activities.ExitActivity;
import talsavel.photofuniaeffect.technology.SplashExit.activities.MyCreationActivity;
import talsavel.photofuniaeffect.technology.SplashExit.activities.SecondSplashActivity;
import talsavel.photofuniaeffect.technology.SplashExit.activities.WebActivity;
import talsavel.photofuniaeffect.technology.SplashExit.model.AppItem;
import talsavel.photofuniaeffect.technology.SplashExit.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talsavel.photofuniaeffect.technology.TestSupport.await;

@RunWith(RobolectricTestRunner.class)
public class HomeExitTest {
    /**
     * The three names the server gives for the home list; they are compared as sorted sets, so
     * order does not matter.
     */
    private static final List<String> SPLASH_APPS = Arrays.asList("Mirror Effect", "Neon Frames", "Photo Blender");
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void serverUpAndFreshConfig() throws Exception {
        server = AppLinkServer.start(Uri.parse(app.getString(R.string.app_link_base)).getPort());
        TestSupport.noPlayServices();
        AppConfig.appList = new ArrayList<>();
        AppConfig.mServerSplashApps = new ArrayList<>();
        AppConfig.moreAppsLink = null;
        AppConfig.privacyLink = null;
    }

    @After
    public void serverDown() {
        server.stop(0);
    }

    private void offline() {
        // With a null active network, Robolectric's ConnectivityManager reports the device as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void connectivityChanges() {
        // Sent to the application, the broadcast reaches receivers the screens registered, and
        // they start loading.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static TreeSet<String> names(List<AppItem> apps) {
        TreeSet<String> names = new TreeSet<>();
        for (AppItem app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    private static TreeSet<String> shownOn(final RecyclerView list) {
        // Reads names only from rows the RecyclerView has laid out as children.
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    /**
     * Builds the home screen and triggers loading. It then blocks through TestSupport.await until
     * both AppConfig lists hold three apps.
     */
    private SecondSplashActivity home() throws Exception {
        final SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        connectivityChanges();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppConfig.appList.size() == 3 && AppConfig.mServerSplashApps.size() == 3;
            }
        });
        return home;
    }

    @Test
    public void homeShowsTheServersAppsAndOfflineTheCachedOnes() throws Exception {
        RecyclerView list = (RecyclerView) home().findViewById(R.id.rv_splash_apps);
        TestSupport.idle(10);
        assertEquals(new TreeSet<>(SPLASH_APPS), shownOn(list));
        // The app list holds another set of three names than the home list, and the home list's
        // JSON is cached under splash_json.
        assertEquals(new TreeSet<>(Arrays.asList("Beauty Camera", "Collage Maker", "Text On Photo")), names(AppConfig.appList));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("splash_json", "").contains("Neon Frames"));

        // With the server stopped and no network, a new home screen still shows the same three
        // apps, read from the cached JSON.
        server.stop(0);
        offline();
        SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        connectivityChanges();
        TestSupport.idle(10);
        assertEquals(new TreeSet<>(SPLASH_APPS), shownOn((RecyclerView) home.findViewById(R.id.rv_splash_apps)));
        // A click on a list row starts a view intent for that app's store link.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertTrue(open.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.appsworld."));
    }

    @Test
    public void moreAndPrivacyOpenTheServersLinksAndSaySoWithoutThem() throws Exception {
        // Before any load the links are null, so both buttons only toast, each with its own
        // message, and start nothing.
        SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        home.findViewById(R.id.ll_Privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.ll_More).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // After a load, More opens the server's developer page. Privacy starts WebActivity, which
        // loads the privacy link.
        home = home();
        home.findViewById(R.id.ll_More).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Appsworld+Technology", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.ll_Privacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals("https://appsworld.example.com/privacy", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Offline, both buttons toast again and start nothing, even though the links are now
        // known.
        offline();
        ShadowToast.reset();
        home.findViewById(R.id.ll_More).performClick();
        home.findViewById(R.id.ll_Privacy).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeButtonsStartTheirScreensAndIntents() {
        // These buttons work without the server or any load.
        SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        home.findViewById(R.id.ll_Start).performClick();
        assertEquals(FrameListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_Creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_Rate).performClick();
        // Rate uses a market: URI naming the app's own package.
        assertEquals("market://details?id=talsavel.photofuniaeffect.technology", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.ll_Share).performClick();
        // Share starts a chooser. The wrapped ACTION_SEND carries an image URI whose authority is
        // the package name plus .provider.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("talsavel.photofuniaeffect.technology.provider", image.getAuthority());
    }

    @Test
    public void backOpensTheExitScreenWhoseYesAndDoneCloseTheApp() throws Exception {
        SecondSplashActivity home = home();
        // Back starts the exit screen for a result with request code 3.
        home.onBackPressed();
        ShadowActivity.IntentForResult toExit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, toExit.requestCode);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit.intent).setup().get();
        GridView grid = (GridView) exit.findViewById(R.id.rvAppList);
        // Back on the exit screen shows its in-layout confirmation panel rather than finishing.
        exit.onBackPressed();
        assertEquals(android.view.View.VISIBLE, exit.findViewById(R.id.exit_dialog).getVisibility());
        // Yes opens a thank-you dialog. Its tvExit closes the dialog and finishes the exit screen
        // with RESULT_OK.
        exit.findViewById(R.id.txtYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.tvExit).performClick();
        assertFalse(thanks.isShowing());
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Receiving RESULT_OK for request 3 makes home finish too, closing the app.
        shadowOf(home).receiveResult(toExit.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitNoClosesOnlyTheExitScreen() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // No finishes the exit screen without showing any dialog.
        exit.findViewById(R.id.txtNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void connectivityBroadcastReloadsTheExitList() throws Exception {
        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanges();
        // Waits until the exit grid's adapter exists and holds three apps. The exit screen loads
        // its own list, different from home's, and caches it under exit_json.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Adapter shown = ((GridView) exit.findViewById(R.id.rvAppList)).getAdapter();
                return shown != null && shown.getCount() == 3;
            }
        });
        assertEquals(new TreeSet<>(Arrays.asList("Cartoon Face", "Love Frames", "Pip Camera")), names(AppConfig.appList));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("exit_json", "").contains("Pip Camera"));
        // More Apps opens the developer link that came with the exit data.
        exit.findViewById(R.id.txtMoreApps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Demo+Studio", shadowOf(exit).getNextStartedActivity().getDataString());
    }
}
