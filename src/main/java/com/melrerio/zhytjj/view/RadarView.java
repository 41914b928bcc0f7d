/*
 * Draws a satellite sky plot that callers feed through two setters, each of which stores its input
 * and calls invalidate so the next onDraw repaints. onDraw derives every size from the smaller
 * half of the view, draws three rings, a cross and a north label in the track colour, then places
 * each held satellite by elevation and azimuth. colorOf picks a per-constellation colour only
 * after setHaveSatelliteType(true), and the used-in-fix flag chooses fill or outline.
 */
package com.melrerio.zhytjj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.util.AttributeSet;
import android.view.View;

import com.melrerio.zhytjj.bean.SatelliteInfo;
import com.xw.bdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sky plot: north up, azimuth clockwise, elevation 90 at the centre and 0 at the rim. Satellites
 * used in the fix are filled, the others outlined.
 */
public class RadarView extends View {
    /**
     * One Paint is shared by every drawing step, and each step sets the style and colour it needs
     * first, so reordering steps in onDraw can carry one step's settings into the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<SatelliteInfo> satellites = new ArrayList<>();
    private boolean haveSatelliteType;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the list, since the caller clears and refills its own on every status. The first
     * argument is 0 from every caller and changes nothing.
     */
    public void setSatellites(int type, List<SatelliteInfo> list) {
        satellites.clear();
        satellites.addAll(list);
        invalidate();
    }

    public void setHaveSatelliteType(boolean haveSatelliteType) {
        this.haveSatelliteType = haveSatelliteType;
        invalidate();
    }

    /**
     * Returns a colour resource id, not a colour value; onDraw resolves it with
     * getContext().getColor.
     */
    private int colorOf(int constellationType) {
        if (!haveSatelliteType) return R.color.primary;
        switch (constellationType) {
            case GnssStatus.CONSTELLATION_GPS: return R.color.sat_gps;
            case GnssStatus.CONSTELLATION_SBAS: return R.color.sat_sbas;
            case GnssStatus.CONSTELLATION_GLONASS: return R.color.sat_glonass;
            case GnssStatus.CONSTELLATION_QZSS: return R.color.sat_qzss;
            case GnssStatus.CONSTELLATION_BEIDOU: return R.color.sat_beidou;
            case GnssStatus.CONSTELLATION_GALILEO: return R.color.sat_galileo;
            default: return R.color.sat_other;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // dot is both the satellite radius and the unit for stroke and text. For a 400x300 view,
        // min(200,150) is 150, dot is 7.5 and r is 150-15=135, which leaves two dots of margin so
        // dots on the rim stay inside.
        float dot = Math.min(cx, cy) / 20;
        float r = Math.min(cx, cy) - dot * 2;
        paint.setStrokeWidth(dot / 3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getColor(R.color.track));
        // Rings at elevations 0, 30 and 60 degrees.
        for (int i = 1; i <= 3; i++) canvas.drawCircle(cx, cy, r * i / 3, paint);
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dot * 2);
        canvas.drawText("N", cx + dot, cy - r + dot * 2, paint);
        for (SatelliteInfo s : satellites) {
            // Elevation 90 maps to the centre and 0 maps to r; 30 degrees gives 2r/3, which is why
            // the rings i=1..3 sit at 60, 30 and 0 degrees.
            float d = r * (90 - s.getElevation()) / 90;
            double a = Math.toRadians(s.getAzimuth());
            paint.setColor(getContext().getColor(colorOf(s.getConstellationType())));
            paint.setStyle(s.isUsedInFix() ? Paint.Style.FILL : Paint.Style.STROKE);
            // Screen y grows downward, so x uses sin and y subtracts cos: azimuth 0 points up and
            // 90 points right. With d=135 and azimuth 90 the dot lands at (cx+135, cy).
            canvas.drawCircle(cx + (float) (d * Math.sin(a)), cy - (float) (d * Math.cos(a)), dot, paint);
        }
    }
}
