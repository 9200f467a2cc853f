package cn.com.pelvovio.smartparkinglot;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
