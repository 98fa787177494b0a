/*
 * Stand-in for Google Play services' ConnectionResult (Google's device services), which no
 * registry serves: only the status the app compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
