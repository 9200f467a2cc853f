package cn.com.pelvovio.smartparkinglot;

/**
 * Custom permission names, each starting with this app's package name.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to receive push messages.
         */
        public static final String JPUSH_MESSAGE = "cn.com.pelvovio.smartparkinglot.permission.JPUSH_MESSAGE";
    }
}
