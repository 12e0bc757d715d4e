package com.ci123.aspregnant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
