/*
 * Defines the permission name string for cloud-to-device messages in a nested permission class.
 */
package com.minelor.preschoolgazette;

public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE= "com.minelor.preschoolgazette.permission.C2D_MESSAGE";
    }
}
