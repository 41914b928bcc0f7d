// Stand-in for the ad SDK's AdController: shows no ad.
package com.yingyongduoduo.ad;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdController {
    public void showAd(LinearLayout container, Activity activity) {
    }

    public void destroy() {
    }
}
