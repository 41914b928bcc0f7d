// Stand-in for the ad SDK's fragment ad manager (obfuscated name "a"): holds no ad.
package com.yingyongduoduo.ad;

public class a {
    public void p() {
    }
}
