/*
 * Decides trial expiry from two cached payment checks, and declares the listener through which
 * LoadingDialog reports cancellation.
 */
package com.namegen.utils;

import com.melrerio.net.CacheUtils;
import com.melrerio.net.constants.FeatureEnum;

public class TrialUtils {
    public interface TrialCancelListener {
        void onCancel();
    }

    // Expired while payment is needed and the paid feature is not held.
    public static boolean isTrialExpired() {
        // When payment is not needed, canUse is never consulted.
        return CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR);
    }
}
