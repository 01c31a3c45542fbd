package zxs.xiaosen.blxingjin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
