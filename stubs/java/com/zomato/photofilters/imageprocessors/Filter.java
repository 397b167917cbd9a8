// Replacement for Zomato photofilters' Filter: a 4x5 colour matrix applied to every pixel of the bitmap in place.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    private final float[] m; // rows R, G, B, A: 4 factors (r, g, b, a) and an offset each

    public Filter(float[] m) {
        this.m = m;
    }

    public Bitmap processFilter(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] in = new int[4], out = new int[4];
        for (int p = 0; p < px.length; p++) {
            in[0] = (px[p] >> 16) & 255;
            in[1] = (px[p] >> 8) & 255;
            in[2] = px[p] & 255;
            in[3] = px[p] >>> 24;
            for (int i = 0; i < 4; i++) {
                float v = m[i * 5] * in[0] + m[i * 5 + 1] * in[1] + m[i * 5 + 2] * in[2] + m[i * 5 + 3] * in[3] + m[i * 5 + 4];
                out[i] = Math.max(0, Math.min(255, Math.round(v)));
            }
            px[p] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
