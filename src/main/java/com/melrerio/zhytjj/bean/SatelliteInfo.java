/*
 * Immutable snapshot of one satellite for the radar view. It is built either from full status data
 * or from the older status API, which gives only a sky position.
 */
package com.melrerio.zhytjj.bean;

/**
 * One satellite for the radar view. Angles are in degrees.
 */
public class SatelliteInfo {
    private int svid;
    private int constellationType;
    private float elevation;
    private float azimuth;
    private float cn0;
    private boolean hasAlmanac;
    private boolean hasEphemeris;
    private boolean usedInFix;

    /**
     * Takes all eight values at once; there are no setters, so an instance never changes after
     * construction.
     */
    public SatelliteInfo(int svid, int constellationType, float elevation, float azimuth, float cn0,
                         boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix) {
        this.svid = svid;
        this.constellationType = constellationType;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.cn0 = cn0;
        this.hasAlmanac = hasAlmanac;
        this.hasEphemeris = hasEphemeris;
        this.usedInFix = usedInFix;
    }

    // Legacy GpsStatus satellites: position only, type unknown (0).
    public SatelliteInfo(float elevation, float azimuth) {
        // svid, cn0 and the three flags keep their zero and false defaults, so isUsedInFix always
        // answers false for these.
        this.elevation = elevation;
        this.azimuth = azimuth;
    }

    /**
     * 0 for satellites built by the two-argument constructor.
     */
    public int getConstellationType() {
        return constellationType;
    }

    public float getElevation() {
        return elevation;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public boolean isUsedInFix() {
        return usedInFix;
    }
}
