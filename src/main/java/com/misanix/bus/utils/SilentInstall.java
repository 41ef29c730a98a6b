package com.misanix.bus.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Installs an APK without asking, through the package manager's command, as the kiosk allows.
 */
public class SilentInstall {

    /**
     * Returns whether the package manager reported success.
     */
    public boolean install(String apkPath) {
        L.i("SilentInstall", "pm install -r " + apkPath);
        try {
            Process process = new ProcessBuilder("pm", "install", "-r", apkPath).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            boolean success = process.waitFor() == 0 && output.toString().contains("Success");
            L.i("SilentInstall", "install " + (success ? "succeeded" : "failed: " + output));
            return success;
        } catch (Exception e) {
            L.e("SilentInstall", "install failed: " + e);
            return false;
        }
    }
}
