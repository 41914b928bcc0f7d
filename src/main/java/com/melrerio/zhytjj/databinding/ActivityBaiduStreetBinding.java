/*
 * Binding for the street view layout that holds only the root view; it exposes no child views.
 */
package com.melrerio.zhytjj.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of activity_baidu_street.xml, as the data binding compiler generates it. */
public class ActivityBaiduStreetBinding extends ViewDataBinding {

    public ActivityBaiduStreetBinding(View root) {
        super(root);
    }
}
