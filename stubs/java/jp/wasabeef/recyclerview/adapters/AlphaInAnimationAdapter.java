// Replacement for recyclerview-animators' AlphaInAnimationAdapter: fades items in when bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends ScaleInAnimationAdapter {
    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Unlike recyclerview-animators, there is no constructor taking a start alpha, so the fade
        // always begins at 0.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }
}
