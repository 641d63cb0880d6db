/*
 * Declares the app's JPush message permission name as a constant in a nested class.
 */
package com.selnolin.muzhi_seller;

public final class Manifest {

    public static final class permission {
        /**
         * 自定义用来收发消息的相关权限
         */
        public static final String JPUSH_MESSAGE = "com.selnolin.muzhi_seller.permission.JPUSH_MESSAGE";
    }
}
