// Stand-in for the Baidu map SDK's MapStatusUpdate: a change applied to the current MapStatus.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current);
}
