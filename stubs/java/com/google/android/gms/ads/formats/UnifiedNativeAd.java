// Stand-in for Google Mobile Ads (not served here): a loaded native ad's assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;
import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String a(); // headline
    public abstract List<NativeAd.Image> b(); // images
    public abstract String c(); // body
    public abstract NativeAd.Image d(); // icon
    public abstract String e(); // call to action
    public abstract String f(); // advertiser
    public abstract Double g(); // star rating
    public abstract String h(); // store
    public abstract String i(); // price
    public abstract VideoController j();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
