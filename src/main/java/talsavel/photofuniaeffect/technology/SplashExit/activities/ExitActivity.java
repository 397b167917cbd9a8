/*
 * Runs an exit screen that asks the user to confirm leaving, shows a grid of promoted apps and, on
 * confirmation, plays an interstitial ad followed by a fullscreen thanks dialog that carries a
 * native ad. onCreate binds the views, creates and requests the interstitial, and builds the
 * thanks dialog, so that dialog exists before any button can show it. The promoted-app list lives
 * in the static AppConfig.appList, filled either from the cached "exit_json" preference or from
 * AppLinkLoader's callback; refreshAppLinks chooses between the two by network state. A
 * connectivity receiver is registered in onResume and unregistered in onPause. The done button
 * finishes with RESULT_OK, while "No" finishes without setting a result.
 */
package talsavel.photofuniaeffect.technology.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.SplashExit.Receiver.NetworkChangeReceiver;
import talsavel.photofuniaeffect.technology.SplashExit.adapter.AppListAdapter;
import talsavel.photofuniaeffect.technology.SplashExit.model.AppItem;
import talsavel.photofuniaeffect.technology.SplashExit.network.AppLinkLoader;
import talsavel.photofuniaeffect.technology.SplashExit.utils.AppConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the yes, no and more-apps buttons, and as the AppLinkLoader
 * callback that receives fetched app lists.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.Callback {
    private TextView yesButton;
    private TextView noButton;
    private TextView moreAppsButton;
    private TextView questionText;

    /**
     * Built once in setupThanksDialog; shown either directly on "yes" or after the interstitial
     * closes.
     */
    private Dialog thanksDialog;
    /**
     * A fresh instance is created in each onResume, and onPause unregisters whichever instance is
     * stored here.
     */
    private NetworkChangeReceiver networkReceiver;
    private InterstitialAd interstitialAd;

    private GridView appGrid;
    private LinearLayout exitDialogLayout;

    private AppLinkLoader linkLoader;

    private AppListAdapter appListAdapter;

    /**
     * Only creates the ad and its listener; the network request is made separately in
     * requestInterstitialAd.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad leads to the same thanks dialog as the no-ad path; thanksDialog
                // is already set because the ad can only be shown after a "yes" click, which comes
                // after onCreate has finished.
                thanksDialog.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Requests one native ad and, when it arrives, inflates the exit ad layout, fills it and puts
     * it into the given container; a failed load leaves the container as it was.
     */
    private void loadNativeAd(final LinearLayout layout){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_exit, null);
                populateAdView(ad, adView);
                // Clears the container first so the ad view replaces any placeholder instead of
                // being added beside it.
                layout.removeAllViews();
                layout.addView(adView);
            }
        };
        builder.forUnifiedNativeAd(adLoadedListener);

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // The failure handler is empty, so a failed request shows nothing and triggers no retry.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers every asset view on the ad view, fills each from the ad and binds the ad last with
     * setNativeAd, so the binding sees all asset views in place.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        // Only one of the media view and the image view stays visible; the image path displays the
        // first image in the ad's list.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE and frees its space, whereas the price, store, rating and
        // advertiser views below use INVISIBLE and keep their slots in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Makes the grid visible and rebuilds its adapter on every call; for an empty list it also
     * slides in the exit question layout, while a non-empty list leaves that layout as it is.
     */
    private void showAppList(ArrayList<AppItem> appItemList) {
        appGrid.setVisibility(View.VISIBLE);

        if (appItemList.size() <= 0) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }

        appListAdapter = new AppListAdapter(this, appItemList, false, true);
        appGrid.setAdapter(appListAdapter);
    }

    /**
     * Chooses between the exit and splash link paths, and passes a different flag to the loader
     * for each.
     */
    private void loadAppLinks(boolean isExit) {
        if (isExit)
            linkLoader.requestAppLinks(this, "/app_link/demo_studio_exit/", true);
        else
            linkLoader.requestAppLinks(this, "/app_link/demo_studio_splash/", false);
    }

    /**
     * Looks up and styles the views and attaches the listeners; it must run before anything that
     * touches exitDialogLayout or appGrid.
     */
    private void initViews() {
        appGrid = (GridView) findViewById(R.id.rvAppList);
        exitDialogLayout = (LinearLayout) findViewById(R.id.exit_dialog);
        exitDialogLayout.setSelected(true);


        questionText = (TextView) findViewById(R.id.txtDoYouWantToExit);
        questionText.setTypeface(AppData.loadTypeface(this));

        yesButton = (TextView) findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        yesButton.setTypeface(AppData.loadTypeface(this));

        moreAppsButton = (TextView) findViewById(R.id.txtMoreApps);
        moreAppsButton.setOnClickListener(this);
        moreAppsButton.setTypeface(AppData.loadTypeface(this));

        noButton = (TextView) findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
        noButton.setTypeface(AppData.loadTypeface(this));

        // Every caller of showAppList passes AppConfig.appList, so a clicked grid position matches
        // the same index in that static list.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appList.get(position).getAppLink())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Re-reads the cached exit JSON. An empty preference only reveals the exit layout. A "status"
     * of false changes nothing and shows nothing, and a missing "status" or "data" key throws a
     * JSONException that is printed and leaves the screen unchanged.
     */
    private void loadExitJson() {
        String exitJson = AppConfig.getPreference(this, "exit_json");
        if (!TextUtils.isEmpty(exitJson)) {
            try {
                JSONObject exitObj = new JSONObject(exitJson);

                if (exitObj.getBoolean("status")) {

                    // optString returns an empty string for a missing key, so the current link is
                    // kept unless the JSON supplies a non-empty one; the same holds for the
                    // privacy link.
                    if (exitObj.optString("ac_link") != null && !TextUtils.isEmpty(exitObj.optString("ac_link")))
                        AppConfig.moreAppsLink = exitObj.optString("ac_link");

                    if (exitObj.optString("privacy_link") != null && !TextUtils.isEmpty(exitObj.optString("privacy_link")))
                        AppConfig.privacyLink = exitObj.optString("privacy_link");

                    JSONArray appsArray = exitObj.getJSONArray("data");

                    // An empty "data" array still goes through showAppList with an empty list,
                    // which is what reveals the exit layout.
                    if (appsArray.length() != 0) {
                        AppConfig.appList = linkLoader.parseAppList(appsArray);
                        showAppList(AppConfig.appList);
                    } else {
                        AppConfig.appList = new ArrayList<>();
                        showAppList(AppConfig.appList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }
    }

    /**
     * Does nothing at all when no more-apps link has been set.
     */
    private void openMoreApps() {
        try {
            if (AppConfig.moreAppsLink != null && !AppConfig.moreAppsLink.equals("")) {
                Uri uri = Uri.parse(AppConfig.moreAppsLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fullscreen translucent dialog sized to the display. The native ad is requested now,
     * so it can load while the user is still deciding.
     */
    private void setupThanksDialog() {
        thanksDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The dialog is marked cancelable, but outside touches are disabled and the key listener
        // below consumes back, which leaves the done button as the way out.
        this.thanksDialog.setCancelable(true);
        this.thanksDialog.setCanceledOnTouchOutside(false);
        this.thanksDialog.getWindow().setLayout(width, height);
        this.thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.thanksDialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString str1 = new SpannableString("Please press done to close.");
        str1.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        ssb.append(str1);

        ImageView imgAppLogo = (ImageView) this.thanksDialog.findViewById(R.id.logo);
        imgAppLogo.setClipToOutline(true);

        TextView btnDone = (TextView) this.thanksDialog.findViewById(R.id.tvExit);
        btnDone.setTypeface(AppData.loadTypeface(this));
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thanksDialog.dismiss();
                // The result is set before finish so the caller receives RESULT_OK; the "No" path
                // never sets one, so the caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        loadNativeAd((LinearLayout) this.thanksDialog.findViewById(R.id.llAd));
        // Swallow the back key so the dialog is only closed through the done button
        this.thanksDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for back on both key down and key up; every other key returns false
                // and gets default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Makes one request only; no new request is made after the ad has been shown or has failed.
     */
    private void requestInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * If the interstitial is not ready, because it is still loading or has failed, "yes" goes
     * straight to the thanks dialog, so that dialog is always reached one way or the other.
     */
    private void showExitAdOrDialog() {
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        else
            thanksDialog.show();
    }

    /**
     * Results are ignored unless backUpAppList is true; a null list becomes an empty one, which
     * makes showAppList reveal the exit layout.
     */
    @Override
    public void onAppLinksLoaded(ArrayList<AppItem> appItemList, boolean backUpAppList) {
        if (backUpAppList) {
            AppConfig.appList = appItemList == null ? new ArrayList<AppItem>() : appItemList;
            showAppList(AppConfig.appList);
        }
    }

    /**
     * When online, any cached list is shown at once and fresh exit links are then requested. When
     * offline, a non-empty list is rebuilt from the stored JSON; for example, with three cached
     * items and no network, loadExitJson re-parses the preference rather than reusing the three
     * items directly.
     */
    public void refreshAppLinks() {
        if (AppConfig.isNetworkAvailable(this)) {
            if (AppConfig.appList.size() > 0)
                showAppList(AppConfig.appList);

            loadAppLinks(true);
        } else {
            if (AppConfig.appList.size() > 0)
                loadExitJson();
            else {
                exitDialogLayout.setVisibility(View.VISIBLE);
                exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
            }
        }
    }

    /**
     * super is never called, so back never closes the activity; it only re-shows the exit layout
     * if it is hidden, and a press while that layout is visible does nothing.
     */
    @Override
    public void onBackPressed() {
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtMoreApps:
                // The network check comes first, because the more-apps link is opened as a web or
                // store URL.
                if (AppConfig.isNetworkAvailable(this))
                    openMoreApps();
                else
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txtNo:
                // Finishes without setResult, unlike the done button in the thanks dialog.
                finish();
                break;
            case R.id.txtYes:
                showExitAdOrDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        linkLoader = new AppLinkLoader();

        // Views are bound before the ads and the dialog are set up, since later steps use the
        // fields assigned here.
        initViews();
        loadInterstitialAd(this);
        requestInterstitialAd();
        setupThanksDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver registered in the matching onResume, so each registration is
        // released before the next one is made.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is given this activity, and it is registered for the connectivity broadcast
        // only while the activity is in the resumed state.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
