package com.brivanix.kuaiya.zproj.utils;

public class PackageUtils {

    /**
     * The package that never gets a lock row: this app itself.
     */
    public static String getExcludedPackageName() {
        return "com.brivanix.kuaiya.zproj";
    }
}
