// Stand-in for the Baidu place search service: a result kind this app never asks for.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
