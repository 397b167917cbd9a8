// Replacement for Zomato photofilters' FilterPack: 16 colour-matrix effects.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

public class FilterPack {
    private static final float[] LUMA = {0.213f, 0.715f, 0.072f};

    // saturation s, contrast c (around 128), brightness offset br, then per-channel gains gr, gg, gb
    private static Filter tone(float s, float c, float br, float gr, float gg, float gb) {
        float[] gain = {gr, gg, gb};
        float[] m = new float[20];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) m[i * 5 + j] = gain[i] * c * ((1 - s) * LUMA[j] + (i == j ? s : 0));
            m[i * 5 + 4] = gain[i] * 128 * (1 - c) + br;
        }
        m[18] = 1;
        return new Filter(m);
    }

    // rows R, G, B as given, alpha kept
    private static Filter rows(float... rgb) {
        float[] m = new float[20];
        System.arraycopy(rgb, 0, m, 0, 15);
        m[18] = 1;
        return new Filter(m);
    }

    public static Filter a(Context c) { return rows(.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0); } // sepia
    public static Filter b(Context c) { return tone(0, 1, 0, 1, 1, 1); } // grey
    public static Filter c(Context c) { return rows(-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255); } // invert
    public static Filter d(Context c) { return tone(1, 1, 0, 1.15f, 1, .85f); } // warm
    public static Filter e(Context c) { return tone(1, 1, 0, .85f, 1, 1.15f); } // cool
    public static Filter f(Context c) { return tone(1, 1.4f, 0, 1, 1, 1); } // contrast up
    public static Filter g(Context c) { return tone(1, .6f, 0, 1, 1, 1); } // contrast down
    public static Filter h(Context c) { return tone(1, 1, 40, 1, 1, 1); } // brighter
    public static Filter i(Context c) { return tone(1.8f, 1, 0, 1, 1, 1); } // saturated
    public static Filter j(Context c) { return tone(.6f, .8f, 30, 1, 1, 1); } // faded
    public static Filter k(Context c) { return tone(.5f, .9f, 20, 1.1f, 1, .8f); } // vintage
    public static Filter l(Context c) { return rows(0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0); } // red/blue swapped
    public static Filter m(Context c) { return rows(0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0); } // channels rotated
    public static Filter n(Context c) { return tone(1, 1, -40, 1, 1, 1); } // darker
    public static Filter o(Context c) { return tone(1, 1, 0, .9f, 1.15f, .9f); } // green tint
    public static Filter p(Context c) { return tone(0, 1.5f, 0, 1, 1, 1); } // noir
}
