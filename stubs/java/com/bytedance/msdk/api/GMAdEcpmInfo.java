// Stand-in for the ad SDK (not rebuilt): the price info of a shown ad (no ad ever shows).
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
}
