package com.zennolix.jrzfcxs.utils;

import android.os.Build;

public class BrandUtils {

    /**
     * The manufacturer name may be "vivo" or its parent "bbk".
     */
    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
