/*
 * Holds the map screen's views as final fields, each looked up once by id from the inflated root,
 * so the fragment reads them without repeated lookups.
 */
package com.melrerio.zhytjj.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.baidu.mapapi.map.MapView;
import com.xw.bdb.R;

/** Binding of fragment_baidu_map.xml, as the data binding compiler generates it. */
public class FragmentBaiduMapBinding extends ViewDataBinding {
    public final MapView mapView;
    public final TextView ivLocation;
    public final TextView ivScaleIn;
    public final TextView ivScaleOut;
    public final TextView ivMapType;
    public final TextView searchCard;
    public final LinearLayout adLayout;
    public final LinearLayout payLayout;
    public final TextView tvMapNo;

    public FragmentBaiduMapBinding(View root) {
        super(root);
        // findViewById returns null for an id that is not in this layout, so a missing view shows
        // up later as a null field, not as an error here.
        mapView = root.findViewById(R.id.mapView);
        ivLocation = root.findViewById(R.id.ivLocation);
        ivScaleIn = root.findViewById(R.id.ivScaleIn);
        ivScaleOut = root.findViewById(R.id.ivScaleOut);
        ivMapType = root.findViewById(R.id.ivMapType);
        searchCard = root.findViewById(R.id.searchCard);
        adLayout = root.findViewById(R.id.adLayout);
        payLayout = root.findViewById(R.id.payLayout);
        tvMapNo = root.findViewById(R.id.tvMapNo);
    }
}
