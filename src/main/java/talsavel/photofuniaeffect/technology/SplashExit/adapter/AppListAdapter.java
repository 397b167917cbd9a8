/*
 * Serves item_app views for a list of AppItems, reusing recycled views. Each view is filled
 * through showApp, which AppGridAdapter shares for the home screen's rows.
 */
package talsavel.photofuniaeffect.technology.SplashExit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.SplashExit.model.AppItem;

// Exit screen's grid of advertised apps (icon + name); ExitActivity handles the taps.
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps, boolean isSplash, boolean isExit) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        // Every call refills the view, since a recycled view still shows the app it held before.
        showApp(context, view, apps.get(position));
        return view;
    }

    // an item_app view shows the app's name and icon (home's grid shows them the same way)
    static void showApp(Context context, View view, AppItem app) {
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(app.getAppName());
        ImageView icon = (ImageView) view.findViewById(R.id.iv_app_icon);
        // Picasso loads the icon from its link in the background. With no link (TextUtils.isEmpty
        // also counts null), the drawable is cleared so a recycled view doesn't keep another app's
        // icon.
        if (!TextUtils.isEmpty(app.getAppIcon()))
            Picasso.with(context).load(app.getAppIcon()).into(icon);
        else
            icon.setImageDrawable(null);
    }
}
