/*
 * Exposes the Android flashlight permission name as a nested string constant.
 */
package com.cynevio.cia5s;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
