package com.renrera.unit.purebrowse;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
