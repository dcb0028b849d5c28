// Stand-in for the ad SDK's MobileAds (com.google.android.gms:play-services-ads is not served
// here). It serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
