// Stand-in for the Baidu map SDK's MyLocationConfiguration: accepted and not drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object customMarker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
    }
}
