/*
 * Holds the magnetic field screen's views: the arc gauge, a pointer image, an address line,
 * readouts for each axis, the extremes and a status line. Each is found once by id from the root.
 */
package com.melrerio.zhytjj.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.melrerio.zhytjj.view.DashboardView;
import com.xw.bdb.R;

/** Binding of fragment_magnetic.xml, as the data binding compiler generates it. */
public class FragmentMagneticBinding extends ViewDataBinding {
    public final DashboardView dashboardView;
    public final TextView ivBack;
    public final ImageView ivPointer;
    public final TextView tvAddress;
    public final TextView tvX;
    public final TextView tvY;
    public final TextView tvZ;
    public final TextView tvMaxField;
    public final TextView tvMinField;
    public final TextView tvStatus;

    public FragmentMagneticBinding(View root) {
        super(root);
        // An id absent from the inflated layout leaves its field null; nothing here checks for
        // that.
        dashboardView = root.findViewById(R.id.dashboardView);
        ivBack = root.findViewById(R.id.ivBack);
        ivPointer = root.findViewById(R.id.ivPointer);
        tvAddress = root.findViewById(R.id.tvAddress);
        tvX = root.findViewById(R.id.tvX);
        tvY = root.findViewById(R.id.tvY);
        tvZ = root.findViewById(R.id.tvZ);
        tvMaxField = root.findViewById(R.id.tvMaxField);
        tvMinField = root.findViewById(R.id.tvMinField);
        tvStatus = root.findViewById(R.id.tvStatus);
    }
}
