/*
 * Read-only package record: a type code plus today's and original prices as doubles, with no
 * setter or constructor assigning them.
 */
package com.pelvomex.daka.bean;

/** A membership package: type 1 month, 3 year, 4 forever. */
public class VipPackageInfo {
    private int type;
    private double todayPrice;
    private double originalPrice;

    public int getType() {
        return type;
    }

    public double getTodayPrice() {
        return todayPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }
}
