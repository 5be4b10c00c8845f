package com.eltetro.android;

public final class Manifest {
    /**
     * Holds the custom permission string for the Baidu location service.
     */
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE =
            "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
