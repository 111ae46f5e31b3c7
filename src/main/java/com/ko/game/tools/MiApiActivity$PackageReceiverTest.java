package com.ko.game.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiApiActivity$PackageReceiverTest extends BroadcastReceiver {
    final MiApiActivity activity;

    public MiApiActivity$PackageReceiverTest(MiApiActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            String packageName = intent.getDataString().substring(8);
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (LaunchIntent != null) {
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(LaunchIntent);
            }
            new SharedPrefs(activity, "miapiads").getString(packageName);
        }
    }
}
