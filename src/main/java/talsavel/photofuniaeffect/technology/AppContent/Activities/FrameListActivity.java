/*
 * Shows 20 frame thumbnails in a two-row horizontal grid, then asks for a gallery image and sends
 * both choices on to CropImageActivity. At start a progress overlay covers the screen while a
 * com.facebook.ads interstitial loads. The overlay is hidden after 5 seconds, 2 seconds after a
 * load error, or when the loaded ad is shown. Picking a frame stores its index and id in AppData
 * and opens the gallery with request code 1. onActivityResult decodes the picked image into
 * AppData.bitmap and starts the crop screen.
 */
package talsavel.photofuniaeffect.technology.AppContent.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.AppContent.adapters.FrameAdapter;
import talsavel.photofuniaeffect.technology.AppContent.models.FrameItem;
import talsavel.photofuniaeffect.technology.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

public class FrameListActivity extends AppCompatActivity implements FrameAdapter.FrameSelectListener{
    private TextView titleView;
    private ImageView backButton;

    private RecyclerView framesRecyclerView;
    private FrameAdapter adapter;
    /**
     * Filled by loadFrames. The adapter positions passed to onFrameSelected are indexes into this
     * list.
     */
    private ArrayList<FrameItem> frameItems;
    private Uri selectedImageUri;
    /**
     * Full-screen loading overlay; whichever hide path runs first removes it, and later hides have
     * no further effect.
     */
    private RelativeLayout progressLayout;
    private InterstitialAd interstitialAd;

    private void initViews(){
        // back button
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.titleFrameList);
        titleView.setTypeface(AppData.loadTypeface(this));

        // load frames
        loadFrames();

        // frame list
        framesRecyclerView = (RecyclerView) findViewById(R.id.rv_frames);
        framesRecyclerView.setHasFixedSize(true);
        // Two spans in horizontal orientation give two rows that scroll sideways, so the 20 frames
        // fill 10 columns.
        framesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new FrameAdapter(this, this, frameItems);
        // The adapter is wrapped in a scale animation, which is wrapped in a fade, so items both
        // fade and overshoot-scale in. setFirstOnly(false) repeats the animation every time an
        // item is bound, not only when it first appears.
        ScaleInAnimationAdapter itemAnimation = new ScaleInAnimationAdapter(adapter);
        itemAnimation.setInterpolator(new OvershootInterpolator(.5f));
        itemAnimation.setDuration(500);
        itemAnimation.setFirstOnly(false);
        framesRecyclerView.setAdapter(new AlphaInAnimationAdapter(itemAnimation));
    }

    private void loadFrames() {
        frameItems = new ArrayList<>();
        // Each item pairs a full frame drawable with its thumbnail, and list order sets the grid
        // order.
        frameItems.add(new FrameItem(R.drawable.frame_1, R.drawable.thumb_1));
        frameItems.add(new FrameItem(R.drawable.frame_2, R.drawable.thumb_2));
        frameItems.add(new FrameItem(R.drawable.frame_3, R.drawable.thumb_3));
        frameItems.add(new FrameItem(R.drawable.frame_4, R.drawable.thumb_4));
        frameItems.add(new FrameItem(R.drawable.frame_5, R.drawable.thumb_5));
        frameItems.add(new FrameItem(R.drawable.frame_6, R.drawable.thumb_6));
        frameItems.add(new FrameItem(R.drawable.frame_7, R.drawable.thumb_7));
        frameItems.add(new FrameItem(R.drawable.frame_8, R.drawable.thumb_8));
        frameItems.add(new FrameItem(R.drawable.frame_9, R.drawable.thumb_9));
        frameItems.add(new FrameItem(R.drawable.frame_10, R.drawable.thumb_10));
        frameItems.add(new FrameItem(R.drawable.frame_11, R.drawable.thumb_11));
        frameItems.add(new FrameItem(R.drawable.frame_12, R.drawable.thumb_12));
        frameItems.add(new FrameItem(R.drawable.frame_13, R.drawable.thumb_13));
        frameItems.add(new FrameItem(R.drawable.frame_14, R.drawable.thumb_14));
        frameItems.add(new FrameItem(R.drawable.frame_15, R.drawable.thumb_15));
        frameItems.add(new FrameItem(R.drawable.frame_16, R.drawable.thumb_16));
        frameItems.add(new FrameItem(R.drawable.frame_17, R.drawable.thumb_17));
        frameItems.add(new FrameItem(R.drawable.frame_18, R.drawable.thumb_18));
        frameItems.add(new FrameItem(R.drawable.frame_19, R.drawable.thumb_19));
        frameItems.add(new FrameItem(R.drawable.frame_20, R.drawable.thumb_20));
    }


    private void pickImageFromGallery(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 must match case 1 in onActivityResult, or the picked image is ignored.
        startActivityForResult(galleryIntent, 1);
    }

    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // After a load error the overlay stays up for 2 more seconds and is then hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, and the overlay is hidden just before that.
                // If isAdLoaded reports false, the method returns and leaves the overlay to the
                // timers.
                if(interstitialAd != null){
                    if(!interstitialAd.isAdLoaded()){
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public void onFrameSelected(int position) {
        // save frame id
        AppData.selectedFrameIndex = position;
        AppData.selectedFrameId = frameItems.get(position).getFrameId();
        pickImageFromGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK, so nothing happens and the user
        // stays on the frame list.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    // selected image uri
                    selectedImageUri = data.getData();
                    try {
                        // If decoding fails, the stack trace is printed, AppData.bitmap keeps its
                        // earlier value, and the crop screen still opens.
                        AppData.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent i = new Intent(this, CropImageActivity.class);
                    // The extra carries the same frame id that onFrameSelected stored in
                    // AppData.selectedFrameId.
                    i.putExtra("frameId", frameItems.get(AppData.selectedFrameIndex).getFrameId());
                    startActivity(i);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame_list);
        progressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        // The overlay is shown at start, and this 5-second timer hides it even if the ad never
        // calls back.
        progressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000);
        // Loading the ad starts before the views are set up, so it can finish while the user
        // browses the frames.
        loadInterstitialAd();
        initViews();
    }
}
