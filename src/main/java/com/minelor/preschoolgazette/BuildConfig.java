package com.minelor.preschoolgazette;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
