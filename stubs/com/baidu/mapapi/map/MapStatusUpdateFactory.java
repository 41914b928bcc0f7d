// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: the zoom and status updates the app uses.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus(null, zoom));
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom);
            }
        };
    }

    private static MapStatusUpdate zoomBy(float delta) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                // No clamping here; the Baidu map keeps zoom within its minimum and maximum
                // levels.
                return new MapStatus(current.target, current.zoom + delta);
            }
        };
    }
}
