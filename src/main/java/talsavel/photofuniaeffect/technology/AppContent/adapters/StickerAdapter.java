package talsavel.photofuniaeffect.technology.AppContent.adapters;

import android.content.Context;

import talsavel.photofuniaeffect.technology.AppContent.models.FrameItem;

import java.util.ArrayList;

// The sticker drawables of the editor's sticker row, shown as the frame row shows its thumbs.
public class StickerAdapter extends ImageAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, asItems(stickerIds));
    }

    private static ArrayList<FrameItem> asItems(ArrayList<Integer> stickerIds) {
        ArrayList<FrameItem> items = new ArrayList<>();
        for (int id : stickerIds) {
            items.add(new FrameItem(id));
        }
        return items;
    }
}
