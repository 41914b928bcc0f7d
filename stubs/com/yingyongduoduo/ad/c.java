// Stand-in for the ad SDK's switches (obfuscated names "c", "c.a"): no ad row is shown.
package com.yingyongduoduo.ad;

public class c {
    public static class a {
        public static boolean F() {
            return false;
        }
    }
}
