package com.misanix.bus.bean;

/**
 * Reply of the image server: ret, and the md5 under which it keeps the photo.
 */
public class UploadImageRespond {
    private boolean ret;
    private Info info;

    public boolean isRet() {
        return ret;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String md5;

        public String getMd5() {
            return md5;
        }
    }
}
