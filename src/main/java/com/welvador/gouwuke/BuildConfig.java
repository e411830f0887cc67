package com.welvador.gouwuke;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
