/*
 * Serves item_thumb views for a list of FrameItems, reusing recycled views, and highlights the one
 * at the selected position. The highlight is decided in getView, so a new selection shows only
 * once the views are redrawn.
 */
package talsavel.photofuniaeffect.technology.AppContent.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import talsavel.photofuniaeffect.technology.AppContent.models.FrameItem;
import talsavel.photofuniaeffect.technology.R;

import java.util.ArrayList;

// Thumbs of the editor's rows (frames; effects and stickers build on it); the selected one gets a coloured border.
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FrameItem> items;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public ImageAdapter(Context context, ArrayList<FrameItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        // Only records the position; call notifyDataSetChanged afterwards so getView repaints the
        // borders.
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false);
        ImageView thumb = (ImageView) view.findViewById(R.id.iv_thumb);
        thumb.setImageResource(items.get(position).getThumbId());
        if (position == selectedPosition) {
            view.setBackgroundResource(R.color.selecter_color);
        } else {
            // Clearing the background is needed because a recycled view may still carry the
            // highlight of another position.
            view.setBackgroundResource(0);
        }
        return view;
    }
}
