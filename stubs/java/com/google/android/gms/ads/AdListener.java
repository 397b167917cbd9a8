// Stand-in for Google Mobile Ads (not served here): ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void b() {}
    public void c() {}
    public void d() {}
}
