/*
 * Holds the radar screen's views: the satellite sky plot, a count label, a locate button and a
 * container for the constellation type rows, each found by id from the root.
 */
package com.melrerio.zhytjj.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.melrerio.zhytjj.view.RadarView;
import com.xw.bdb.R;

/** Binding of fragment_radar.xml, as the data binding compiler generates it. */
public class FragmentRadarBinding extends ViewDataBinding {
    public final RadarView radarView;
    public final TextView tvSatelliteCount;
    public final Button btnLocate;
    public final LinearLayout llSatelliteType;

    public FragmentRadarBinding(View root) {
        super(root);
        // A missing id gives a null field rather than an error here.
        radarView = root.findViewById(R.id.radarView);
        tvSatelliteCount = root.findViewById(R.id.tvSatelliteCount);
        btnLocate = root.findViewById(R.id.btnLocate);
        llSatelliteType = root.findViewById(R.id.llSatelliteType);
    }
}
