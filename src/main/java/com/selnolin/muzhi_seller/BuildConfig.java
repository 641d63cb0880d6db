package com.selnolin.muzhi_seller;

public final class BuildConfig {
    /** 是否调试构建 */
    public static final boolean DEBUG = false;
}
