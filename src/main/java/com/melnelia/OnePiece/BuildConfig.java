package com.melnelia.OnePiece;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
