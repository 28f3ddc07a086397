// Stand-in for the Baidu place search service: one place found.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
}
