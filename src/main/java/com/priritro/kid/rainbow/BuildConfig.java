package com.priritro.kid.rainbow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
