/*
 * Lets the user crop the image held in AppData.bitmap and then opens ImageEditingActivity with the
 * result. onCreate sets up a fullscreen window, creates and starts loading an AdMob interstitial,
 * and then calls initViews, which fills the crop view and registers this activity as the click
 * listener for every ratio row and button. Taps all go through onClick. Each ratio tap first
 * clears all highlights with resetRatioHighlights, then tints only the tapped row and changes the
 * crop mode. Done stores the cropped bitmap in AppData.sourceBitmap, starts the editor and shows
 * the interstitial if one has loaded. Closing an ad requests the next one.
 */
package talsavel.photofuniaeffect.technology.AppContent.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until createInterstitialAd runs in onCreate, so loadAdRequest and
     * showInterstitialIfReady both check for null before using it.
     */
    private InterstitialAd interstitialAd;
    private CropImageView cropImageView;
    /**
     * Rows, icons and texts form parallel sets with one entry per ratio option. The row is the tap
     * target, and its icon and text are recolored to mark it as the current choice.
     */
    private LinearLayout rowFree, rowOriginal, row1x1, row3x4, row4x3, row4x6, row6x4, row9x16, row16x9;
    private ImageView iconFree, iconOriginal, icon1x1, icon3x4, icon4x3, icon4x6, icon6x4, iconRatio9x16, iconRatio16x9;
    private TextView textFree, textOriginal, text1x1, text3x4, text4x3, text4x6, text6x4, text9x16, text16x9;

    //interstitial ad
    private void createInterstitialAd(Context mContext){
        // The ad is bound to the given context, and its unit id is read from string resources, so
        // changing the id needs no code change.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_interstitial));

        // Of these callbacks only onAdClosed does more than call super. Load failures and other
        // events are otherwise ignored.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Once an interstitial has been shown it cannot be shown again, so a new load
                // starts here; this gives a later Done tap a loaded ad to show.
                super.onAdClosed();
                // request a new ad
                loadAdRequest();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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


    private void initViews() {
        // crop image view
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // The bitmap must already be in AppData before this activity starts; FrameListActivity
        // stores the picked gallery image there before launching this screen.
        cropImageView.setImageBitmap(AppData.bitmap); // load bitmap
        // FREE matches the Free row, which is highlighted further down, so the first screen is
        // consistent.
        cropImageView.setCropMode(CropImageView.CropMode.FREE); // default crop mode
        // ratio mode
        rowFree = (LinearLayout) findViewById(R.id.lll_free);
        // Every row, rotate, close and done view sends its taps to onClick, which tells them apart
        // by view id.
        rowFree.setOnClickListener(this);
        rowOriginal = (LinearLayout) findViewById(R.id.lll_Original);
        rowOriginal.setOnClickListener(this);
        row1x1 = (LinearLayout) findViewById(R.id.lll_1_1);
        row1x1.setOnClickListener(this);
        row3x4 = (LinearLayout) findViewById(R.id.lll_3_4);
        row3x4.setOnClickListener(this);
        row4x3 = (LinearLayout) findViewById(R.id.lll_4_3);
        row4x3.setOnClickListener(this);
        row4x6 = (LinearLayout) findViewById(R.id.lll_4_6);
        row4x6.setOnClickListener(this);
        row6x4 = (LinearLayout) findViewById(R.id.lll_6_4);
        row6x4.setOnClickListener(this);
        row9x16 = (LinearLayout) findViewById(R.id.lll_9_16);
        row9x16.setOnClickListener(this);
        row16x9 = (LinearLayout) findViewById(R.id.lll_16_9);
        row16x9.setOnClickListener(this);
        // icons
        iconFree = (ImageView) findViewById(R.id.ll_free);
        iconOriginal = (ImageView) findViewById(R.id.ll_Original);
        icon1x1 = (ImageView) findViewById(R.id.ll_1_1);
        icon3x4 = (ImageView) findViewById(R.id.ll_3_4);
        icon4x3 = (ImageView) findViewById(R.id.ll_4_3);
        icon4x6 = (ImageView) findViewById(R.id.ll_4_6);
        icon6x4 = (ImageView) findViewById(R.id.ll_6_4);
        iconRatio9x16 = (ImageView) findViewById(R.id.ll_9_16);
        iconRatio16x9 = (ImageView) findViewById(R.id.ll_16_9);
        // texts
        textFree = (TextView) findViewById(R.id.tv_free);
        textOriginal = (TextView) findViewById(R.id.tv_Original);
        text1x1 = (TextView) findViewById(R.id.tv_1_1);
        text3x4 = (TextView) findViewById(R.id.tv_3_4);
        text4x3 = (TextView) findViewById(R.id.tv_4_3);
        text4x6 = (TextView) findViewById(R.id.tv_4_6);
        text6x4 = (TextView) findViewById(R.id.tv_6_4);
        text9x16 = (TextView) findViewById(R.id.tv_9_16);
        text16x9 = (TextView) findViewById(R.id.tv_16_9);
        // reset ratio
        resetRatioHighlights();
        // current selected ratio
        iconFree.setColorFilter(getResources().getColor(R.color.colorAccent));
        textFree.setTextColor(getResources().getColor(R.color.colorAccent));
        //close cropping
        findViewById(R.id.buttonclose).setOnClickListener(this);
        // rotate buttons
        findViewById(R.id.buttonRotateLeft).setOnClickListener(this);
        findViewById(R.id.buttonRotateRight).setOnClickListener(this);
        findViewById(R.id.buttonDone).setOnClickListener(this);
    }

    /**
     * Removes the tint from every icon and sets every label to white. Each caller then highlights
     * one row, so this must run before that highlight or two rows could appear selected.
     */
    private void resetRatioHighlights() {
        // images
        iconFree.setColorFilter(null);
        iconOriginal.setColorFilter(null);
        icon1x1.setColorFilter(null);
        icon3x4.setColorFilter(null);
        icon4x3.setColorFilter(null);
        icon4x6.setColorFilter(null);
        icon6x4.setColorFilter(null);
        iconRatio9x16.setColorFilter(null);
        iconRatio16x9.setColorFilter(null);
        // texts
        textFree.setTextColor(getResources().getColor(R.color.white));
        textOriginal.setTextColor(getResources().getColor(R.color.white));
        text1x1.setTextColor(getResources().getColor(R.color.white));
        text3x4.setTextColor(getResources().getColor(R.color.white));
        text4x3.setTextColor(getResources().getColor(R.color.white));
        text4x6.setTextColor(getResources().getColor(R.color.white));
        text6x4.setTextColor(getResources().getColor(R.color.white));
        text9x16.setTextColor(getResources().getColor(R.color.white));
        text16x9.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Does nothing while interstitialAd is null. It is called once from onCreate, after the ad is
     * created, and again each time an ad is closed.
     */
    private void loadAdRequest(){
        if(interstitialAd != null){
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the ad only if loading has already finished; otherwise it returns at once without
     * waiting, and no ad appears for this tap.
     */
    private void showInterstitialIfReady(){
        if(interstitialAd != null){
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonDone:
                try {
                    // The cropped bitmap is stored in AppData.sourceBitmap before
                    // ImageEditingActivity starts. The ad is shown after the start call, so it
                    // appears above the new screen.
                    AppData.sourceBitmap = cropImageView.getCroppedBitmap();
                    startActivity(new Intent(CropImageActivity.this, ImageEditingActivity.class));
                    showInterstitialIfReady();
                    break;
                }catch (Exception e){
                }
                break;
            case R.id.buttonclose:
                onBackPressed();
                break;
            case R.id.buttonRotateLeft:
                // ROTATE_M90D turns the image 90 degrees counterclockwise and ROTATE_90D turns it
                // 90 degrees clockwise, as the button ids suggest.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            // Every ratio case follows the same three steps: clear all highlights, tint this row's
            // icon and text with the accent color, then change the crop frame.
            case R.id.lll_free:
                resetRatioHighlights();
                iconFree.setColorFilter(getResources().getColor(R.color.colorAccent));
                textFree.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.lll_Original:
                resetRatioHighlights();
                iconOriginal.setColorFilter(getResources().getColor(R.color.colorAccent));
                textOriginal.setTextColor(getResources().getColor(R.color.colorAccent));
                // The Original row uses FIT_IMAGE, so the crop frame keeps the loaded image's own
                // aspect ratio instead of a fixed one.
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.lll_1_1:
                resetRatioHighlights();
                icon1x1.setColorFilter(getResources().getColor(R.color.colorAccent));
                text1x1.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.lll_3_4:
                resetRatioHighlights();
                icon3x4.setColorFilter(getResources().getColor(R.color.colorAccent));
                text3x4.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.lll_4_3:
                resetRatioHighlights();
                icon4x3.setColorFilter(getResources().getColor(R.color.colorAccent));
                text4x3.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.lll_4_6:
                resetRatioHighlights();
                icon4x6.setColorFilter(getResources().getColor(R.color.colorAccent));
                text4x6.setTextColor(getResources().getColor(R.color.colorAccent));
                // 4:6 and 6:4 have no built-in mode, so they are given as width and height; with
                // 4:6 a frame 400 px wide is 600 px tall.
                cropImageView.setCustomRatio(4, 6);
                break;
            case R.id.lll_6_4:
                resetRatioHighlights();
                icon6x4.setColorFilter(getResources().getColor(R.color.colorAccent));
                text6x4.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCustomRatio(6, 4);
                break;
            case R.id.lll_9_16:
                resetRatioHighlights();
                iconRatio9x16.setColorFilter(getResources().getColor(R.color.colorAccent));
                text9x16.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.lll_16_9:
                resetRatioHighlights();
                iconRatio16x9.setColorFilter(getResources().getColor(R.color.colorAccent));
                text16x9.setTextColor(getResources().getColor(R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);

        // The ad is created before loadAdRequest runs; in the reverse order the null check would
        // skip the first load.
        createInterstitialAd(this);
        loadAdRequest();

        // init view
        initViews();
    }
}
