/*
 * Reloads the app links of the screen it was built with. The context passed at construction, not
 * the one given to onReceive, decides which reload runs, and for any other context the broadcast
 * is ignored.
 */
package talsavel.photofuniaeffect.technology.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import talsavel.photofuniaeffect.technology.SplashExit.activities.ExitActivity;
import talsavel.photofuniaeffect.technology.SplashExit.activities.SecondSplashActivity;

// On a connectivity change, makes the home or exit screen reload its app links.
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context context;

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (context instanceof SecondSplashActivity)
            ((SecondSplashActivity) context).setupContent();
        else if (context instanceof ExitActivity)
            ((ExitActivity) context).refreshAppLinks();
    }
}
