package talsavel.photofuniaeffect.technology.AppContent.adapters;

import android.content.Context;

import talsavel.photofuniaeffect.technology.AppContent.models.FrameItem;

import java.util.ArrayList;

// Thumbs of the editor's effect row (same look as the frame row).
public class EffectAdapter extends ImageAdapter {
    public EffectAdapter(Context context, ArrayList<FrameItem> items) {
        super(context, items);
    }
}
