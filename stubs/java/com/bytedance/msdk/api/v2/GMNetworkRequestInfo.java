// Stand-in for the ad SDK (not rebuilt): a fallback ad network for the splash request.
package com.bytedance.msdk.api.v2;

public class GMNetworkRequestInfo {
}
