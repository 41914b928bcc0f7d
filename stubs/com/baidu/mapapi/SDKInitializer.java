// Stand-in for the Baidu map SDK's SDKInitializer: holds the coordinate type only.
package com.baidu.mapapi;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static CoordType getCoordType() {
        return coordType;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
