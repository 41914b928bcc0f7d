// Stand-in for the Baidu map SDK's MapStatus: a camera position (target, zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final float zoom;
    public final LatLng target;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        // An unset target or zoom (null / NaN) keeps the map's current one when applied.
        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
