package com.misanix.bus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.misanix.bus.utils.SilentInstall;

public class DownLoadStatusReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context,"下载完成",Toast.LENGTH_SHORT).show();

        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddwx_download/ddcheck.apk";
        new Thread(new Runnable() {
            @Override
            public void run() {
                SilentInstall silentInstall = new SilentInstall();
                silentInstall.install(path);

            }
        }).start();


    }

}
