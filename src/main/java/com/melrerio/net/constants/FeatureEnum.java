/*
 * Feature switches; CacheUtils reads each one under the preference key feature_ plus its name.
 */
package com.melrerio.net.constants;

public enum FeatureEnum {
    MAP_VR
}
