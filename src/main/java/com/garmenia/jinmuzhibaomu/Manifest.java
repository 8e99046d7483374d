package com.garmenia.jinmuzhibaomu;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name for JPUSH messages, prefixed with this application's package.
         */
        public static final java.lang.String JPUSH_MESSAGE = "com.garmenia.jinmuzhibaomu.permission.JPUSH_MESSAGE";
    }
}
