/*
 * Drives a home screen with six menu buttons and a two-row, sideways-scrolling grid of promoted
 * apps, plus a Facebook native ad that falls back to a banner image. When online, setupContent
 * asks AppLinkLoader for splash and exit app lists and loads the ad. When offline, it rebuilds the
 * grid and links from JSON saved under the "splash_json" preference. Loaded lists return through
 * onAppLinksLoaded and are stored on the shared AppConfig instance, but only the splash list is
 * displayed. Back press opens ExitActivity with request code 3, and this screen finishes only when
 * that activity returns RESULT_OK.
 */
package talsavel.photofuniaeffect.technology.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.photofuniaeffect.technology.AppContent.Activities.FrameListActivity;
import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.SplashExit.Receiver.NetworkChangeReceiver;
import talsavel.photofuniaeffect.technology.SplashExit.utils.AppConfig;
import talsavel.photofuniaeffect.technology.SplashExit.adapter.AppGridAdapter;
import talsavel.photofuniaeffect.technology.SplashExit.model.AppItem;
import talsavel.photofuniaeffect.technology.SplashExit.network.AppLinkLoader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.Callback {

    RecyclerView appRecycler;

    RecyclerView.LayoutManager layoutManager;
    private AppGridAdapter appGridAdapter;

    private LinearLayout nativeAdContainer;

    private ImageView bannerView;

    /**
     * Shared instance from AppConfig.getInstance that holds the more-apps link, the privacy link
     * and both app lists, which are read by setupContent and the click handler.
     */
    private AppConfig splashConfig;

    private AppLinkLoader appLinkLoader;

    private NativeAd nativeAd;
    private LinearLayout startButton;
    private LinearLayout creationButton;
    private LinearLayout moreButton;
    private LinearLayout rateButton;
    private LinearLayout privacyButton;
    private LinearLayout shareButton;

    /**
     * URI of the last image built by shareApp, either a FileProvider content URI or a plain file
     * URI depending on API level.
     */
    private Uri mSaveImageUri;

    /**
     * A new receiver is created and registered on every onResume and unregistered in onPause, so
     * the two calls must stay paired or unregisterReceiver will fail.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Shuffles the given list in place, so when it is splashConfig.mServerSplashApps the stored
     * order also changes; each call builds a fresh adapter that replaces the previous one.
     */
    private void showApps(ArrayList<AppItem> apps) {
        Collections.shuffle(apps);
        appRecycler.setVisibility(View.VISIBLE);
        appGridAdapter = new AppGridAdapter(this, apps);
        appRecycler.setAdapter(appGridAdapter);
    }

    private void initRecyclerView() {
        appRecycler = (RecyclerView) findViewById(R.id.rv_splash_apps);
        appRecycler.setHasFixedSize(true);
        // Span count 2 with HORIZONTAL orientation gives two rows that scroll sideways rather than
        // two columns.
        layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        appRecycler.setLayoutManager(layoutManager);
    }

    private void loadSplashAppLinks() {
        // The false flag marks this as the splash list, which onAppLinksLoaded uses to store it
        // and show it in the grid.
        appLinkLoader.requestAppLinks(this, "/app_link/appsworld_technology_splash/", false);
    }

    private void loadExitAppLinks() {
        // The true flag marks this as the exit list, which onAppLinksLoaded stores on splashConfig
        // without displaying.
        appLinkLoader.requestAppLinks(this, "/app_link/appsworld_technology_exit/", true);
    }

    /**
     * Offline fallback: a missing or empty cached string does nothing, leaving the grid unset and
     * the links as they were.
     */
    private void loadCachedSplashData() {
        String jsonString = AppConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optString returns an empty string for a missing key, so the isEmpty check is
                // what keeps an existing link from being overwritten with blank text.
                if (((jsonObject.optString("ac_link")) != null) && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    splashConfig.moreAppsLink = jsonObject.optString("ac_link");
                }
                if (((jsonObject.optString("privacy_link")) != null) && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    splashConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws if "data" is absent or not an array; the catch below then
                // leaves any links already copied in place but shows no apps.
                JSONArray appsJsonArray = jsonObject.getJSONArray("data");
                // An empty array leaves the grid hidden instead of showing an empty adapter.
                if (appsJsonArray.length() != 0) {
                    ArrayList<AppItem> appList = appLinkLoader.parseAppList(appsJsonArray);
                    showApps(appList);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void openAcLink() {
        try {
            Uri webPage;
            // A null or empty link shows the connection toast instead of launching; any exception
            // from parsing or starting the activity shows the same toast.
            if (splashConfig.moreAppsLink == null || splashConfig.moreAppsLink.equals("")) {
                Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            } else {
                webPage = Uri.parse(splashConfig.moreAppsLink);
                startActivity(new Intent(Intent.ACTION_VIEW, webPage));
            }
        } catch (Exception e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    public void openMarketPage() {
        // The market: scheme targets a store app; with no handler installed, startActivity throws
        // ActivityNotFoundException, which is caught below.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the banner image to image.png in the external cache, replacing any earlier copy, then
     * offers it with the store link through a chooser.
     */
    private void shareApp() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);

        File file = new File(getExternalCacheDir() + "/" + "image" + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failed write aborts with a RuntimeException instead of sharing the text without an
            // image.
            throw new RuntimeException(e);
        }

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 a content URI is built through FileProvider, whose authority must match a
        // provider declared as packageName + ".provider"; older versions pass a file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSaveImageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
        } else {
            mSaveImageUri = Uri.fromFile(file);
        }
        share.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);

        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    public void loadNativeAd(final Context context, final LinearLayout native_ad_container) {
        // Stored in a field because the listener below reads ad data from it once loading
        // finishes.
        nativeAd = new NativeAd(context, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad arg0, AdError arg1) {
                Log.i("hr", "onError:n " + arg1.getErrorCode() + " " + arg1.getErrorMessage());
                // On load failure the static banner image stays visible in place of the ad.
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad arg0) {
                bannerView.setVisibility(View.GONE);
                native_ad_container.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater
                        .from(context);
                // Inflated without attaching so the container can be cleared first and the view
                // then added once.
                LinearLayout adView = (LinearLayout) inflater.inflate(
                        R.layout.ad_unit_fb_second_splash,
                        native_ad_container, false);

                if (native_ad_container != null) {
                    // Clearing the container keeps repeated loads from stacking several ad views.
                    native_ad_container.removeAllViews();
                }
                native_ad_container.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = (AdIconView) adView
                        .findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView
                        .findViewById(R.id.native_ad_title);
                TextView nativeAdSponsordLabel = (TextView) adView
                        .findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adView
                        .findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView
                        .findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView
                        .findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView
                        .findViewById(R.id.native_ad_call_to_action);
                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE
                        : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdSponsordLabel.setText(nativeAd.getSponsoredTranslation());
                // Add adChoices icon
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd,
                        true);

                LinearLayout adChoicesContainer = (LinearLayout) adView
                        .findViewById(R.id.ad_choices_container);
                adChoicesContainer.addView(adChoicesView);

                // Title and call-to-action react to clicks on the ad
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable; the
                // media and icon views are bound for display.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onMediaDownloaded(Ad arg0) {
            }

            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }
        });

        // Starts the request; results arrive only through the listener above.
        nativeAd.loadAd();
    }

    @Override
    public void onAppLinksLoaded(ArrayList<AppItem> apps, boolean isExitApps) {
        ArrayList<AppItem> splashApps;
        ArrayList<AppItem> exitApps;
        if (isExitApps) {
            exitApps = new ArrayList<>();
            if (apps != null) {
                exitApps = apps;
            }
            splashConfig.appList = exitApps;
        } else {
            splashApps = new ArrayList<>();
            if (apps != null) {
                splashApps = apps;
            }
            splashConfig.mServerSplashApps = splashApps;
            showApps(splashConfig.mServerSplashApps);
        }
    }

    public void setupContent() {
        bannerView = (ImageView) findViewById(R.id.banner);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (AppConfig.isNetworkAvailable(this)) {
            loadSplashAppLinks();

            loadNativeAd(this, nativeAdContainer);

            // Exit links are fetched only when splashConfig has no exit list yet.
            if (splashConfig.appList.size() <= 0)
                loadExitAppLinks();

            // A splash list already held in splashConfig is shown at once instead of being
            // requested again.
            if (splashConfig.mServerSplashApps.size() > 0) {
                showApps(splashConfig.mServerSplashApps);
            } else {
                loadSplashAppLinks();
            }
        } else {
            loadCachedSplashData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the launch in onBackPressed, and RESULT_OK is passed on to this
        // activity's caller before finishing; any other result keeps the screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    setResult(RESULT_OK);
                    finish();

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; only an OK result from
        // ExitActivity does.
        startActivityForResult(new Intent(this, ExitActivity.class), 3);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Start, Creation and Privacy set an intent and break to the startActivity call below;
        // every other branch returns early, so a null intent never reaches startActivity.
        switch (v.getId()) {
            case R.id.ll_Start:
                intent = new Intent(this, FrameListActivity.class);
                break;
            case R.id.ll_Creation:
                intent = new Intent(this, MyCreationActivity.class);
                break;
            case R.id.ll_More:
                if (AppConfig.isNetworkAvailable(this)) {
                    openAcLink();
                } else {
                    Toast toast = Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;

            case R.id.ll_Privacy:
                // Requires both a connection and a non-null privacy link, though no extras are put
                // on the WebActivity intent here.
                if (!AppConfig.isNetworkAvailable(this) || splashConfig.privacyLink == null) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection",
                            Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else {
                    intent = new Intent(this, WebActivity.class);
                }

                break;
            case R.id.ll_Rate:
                openMarketPage();
                return;
            case R.id.ll_Share:
                shareApp();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);


        appLinkLoader = new AppLinkLoader();
        splashConfig = AppConfig.getInstance(this);

        startButton = (LinearLayout) findViewById(R.id.ll_Start);
        startButton.setOnClickListener(this);

        creationButton = (LinearLayout) findViewById(R.id.ll_Creation);
        creationButton.setOnClickListener(this);

        moreButton = (LinearLayout) findViewById(R.id.ll_More);
        moreButton.setOnClickListener(this);

        rateButton = (LinearLayout) findViewById(R.id.ll_Rate);
        rateButton.setOnClickListener(this);

        privacyButton = (LinearLayout) findViewById(R.id.ll_Privacy);
        privacyButton.setOnClickListener(this);

        shareButton = (LinearLayout) findViewById(R.id.ll_Share);
        shareButton.setOnClickListener(this);

        initRecyclerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration made in onResume.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Listens for the system connectivity-change broadcast while the activity is in the
        // foreground.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
