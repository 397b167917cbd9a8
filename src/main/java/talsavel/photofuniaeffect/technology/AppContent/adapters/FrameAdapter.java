/*
 * Binds each FrameItem's thumbnail drawable into an inflated item_thumb row and forwards taps to
 * the FrameSelectListener given at construction. The listener receives only the tapped position
 * and must look the item up itself in the same list.
 */
package talsavel.photofuniaeffect.technology.AppContent.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import talsavel.photofuniaeffect.technology.AppContent.models.FrameItem;
import talsavel.photofuniaeffect.technology.R;

import java.util.ArrayList;

// RecyclerView adapter of the frame list screen: one thumb per frame.
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    public interface FrameSelectListener {
        void onFrameSelected(int position);
    }

    private Context context;
    private FrameSelectListener listener;
    /**
     * Held by reference, not copied, so the caller's list is what gets shown.
     */
    private ArrayList<FrameItem> items;

    public FrameAdapter(Context context, FrameSelectListener listener, ArrayList<FrameItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.thumb.setImageResource(items.get(position).getThumbId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays right after items move without a rebind.
                listener.onFrameSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        ViewHolder(View itemView) {
            super(itemView);
            // The thumb view is looked up once per holder and reused on every rebind.
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        }
    }
}
