// Stand-in for the ad SDK's AppConfig: the remote config, null until set; it holds no map key here.
package com.yingyongduoduo.ad.config;

import com.yingyongduoduo.ad.bean.ConfigBean;
import com.yingyongduoduo.ad.bean.PublicConfigBean;

public class AppConfig {
    public static ConfigBean configBean;
    public static PublicConfigBean publicConfigBean;

    public static String getMapKey() {
        return "";
    }
}
