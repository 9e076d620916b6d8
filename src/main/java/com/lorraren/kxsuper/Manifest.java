package com.lorraren.kxsuper;

/**
 * Custom permission names. Each begins with the application id "com.lorraren.kxsuper", so they only
 * match that package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lorraren.kxsuper.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.lorraren.kxsuper.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.lorraren.kxsuper.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.lorraren.kxsuper.hihonor.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.lorraren.kxsuper.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.lorraren.kxsuper.permission.PUSH_WRITE_PROVIDER";
    }
}
