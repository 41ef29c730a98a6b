package com.misanix.bus.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misanix.bus.application.CheckWorkApplication;

/**
 * The bus's machine is a kiosk: the home key brings the app's screen back.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            Activity current = CheckWorkApplication.getInstance().currentActivity();
            if (current != null) {
                Intent front = new Intent(context, current.getClass());
                front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(front);
            }
        }
    }
}
