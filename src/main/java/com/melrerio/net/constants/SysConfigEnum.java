/*
 * Config keys; CacheUtils.getConfig looks each one up by its exact constant name.
 */
package com.melrerio.net.constants;

public enum SysConfigEnum {
    MAPVR_STREETVIEW_SERVER, MAPVR_EARCH_SERVER, MAPVR_EARCH_DOMAIN
}
