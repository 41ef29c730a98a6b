/*
 * On each broadcast it receives, shows a toast and, on a new thread, installs the APK at a fixed
 * external-storage path through SilentInstall once it passes a package-name and signature check.
 */
package com.misanix.bus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.misanix.bus.utils.SilentInstall;

import java.util.Arrays;

public class DownLoadStatusReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {

        Toast.makeText(context,"下载完成",Toast.LENGTH_SHORT).show();

        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddwx_download/ddcheck.apk";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only an update of this app, signed as it is, is installed.
                PackageManager pm = context.getPackageManager();
                // Returns null when the file is missing or cannot be parsed as an APK, which the
                // check below treats as a reject.
                PackageInfo apk = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
                try {
                    // Arrays.equals compares signatures element by element and in order, so the
                    // file must carry exactly the installed app's signatures; if the running
                    // package cannot be looked up, nothing is installed.
                    if (apk == null || !context.getPackageName().equals(apk.packageName)
                            || !Arrays.equals(apk.signatures, pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                SilentInstall silentInstall = new SilentInstall();
                silentInstall.install(path);

            }
        }).start();


    }

}
