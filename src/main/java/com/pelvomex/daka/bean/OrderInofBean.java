/*
 * The outer class only nests the static OrderInfoBean, whose payment order fields are read through
 * getters.
 */
package com.pelvomex.daka.bean;

import com.google.gson.annotations.SerializedName;

public class OrderInofBean {

    /** An order from the server: orderString for Alipay, the other fields for WeChat pay. */
    public static class OrderInfoBean {
        /**
         * Every field is a string, timestamp included, and no constructor or setter assigns them.
         */
        private String orderString;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The JSON key is package, a Java keyword, so the field is named packageX and Gson maps
         * the key onto it through this annotation.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getOrderString() {
            return orderString;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
