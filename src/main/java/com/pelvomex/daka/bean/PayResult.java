/*
 * Keeps only the resultStatus entry of the raw map; a missing key leaves it null.
 */
package com.pelvomex.daka.bean;

import java.util.Map;

/** The Alipay answer; resultStatus "9000" is paid. */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
