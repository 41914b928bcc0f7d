/*
 * Shows live magnetic field readings on a dial and as X, Y and Z values, and tracks the highest
 * and lowest total strength seen. The sensor manager is fetched in onCreate, and the listener is
 * registered in onResume and removed in onPause, so readings arrive only while the fragment is
 * resumed. Each event updates the three axis labels, computes the total strength, moves the dial
 * and pointer, and updates the max and min labels. The max and min persist across pause and resume
 * because nothing resets them.
 */
package com.melrerio.zhytjj.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melrerio.net.util.PublicUtil;
import com.melrerio.zhytjj.BaseApplication;
import com.melrerio.zhytjj.databinding.FragmentMagneticBinding;
import com.xw.bdb.R;

/**
 * --------------------------------
 * Description：磁场
 * --------------------------------
 */
public class MagneticFragment extends BaseFragment<FragmentMagneticBinding> {

    private SensorManager sensorManager;

    /**
     * Starting at 0 means the first positive reading always becomes the max.
     */
    private double maxField = 0;
    /**
     * 0 doubles as "no reading yet", so updateMin accepts the first reading whatever its value.
     */
    private double minField = 0;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_magnetic;
    }

    @Override
    public void initView() {
        // The dial spans 0 to 500 uT, while the pointer rotation below is not scaled to this
        // range.
        binding.dashboardView.setRange(500, "uT");
        binding.ivBack.setOnClickListener(v -> onBackClicked(v));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before onResume runs, because registerSensor skips registration
        // when it is null.
        initSensorManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerSensor in onResume so the listener is active only while the fragment
        // is resumed.
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensor();
    }

    /**
     * 初始化传感器
     */
    private void initSensorManager() {
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    private void registerSensor() {
        if (sensorManager != null) {
            Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(sensorListener, magneticField, SensorManager.SENSOR_DELAY_UI);
        }
        // The address is read again on every resume, so it reflects the latest value held in
        // BaseApplication.myLocation.
        binding.tvAddress.setText(BaseApplication.myLocation.getAddress());
    }

    private void updateMax(double strength) {
        if (strength > maxField) {
            maxField = strength;
            binding.tvMaxField.setText("最大磁场:" + PublicUtil.round(maxField, 2) + "uT");
        }
    }

    private void updateMin(double strength) {
        // Example: readings of 48 and then 45 set the min to 48 and then to 45, while a later 47
        // leaves it at 45.
        if (minField == 0 || minField > strength) {
            minField = strength;
            binding.tvMinField.setText("最小磁场:" + PublicUtil.round(minField, 2) + "uT");
        }
    }

    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private final SensorEventListener sensorListener =
            new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                        double valX = event.values[0];
                        double valY = event.values[1];
                        double valZ = event.values[2];
                        //将传感器的值打印在TextView上
                        binding.tvX.setText((double) Math.round(valX) + "uT");
                        binding.tvY.setText((double) Math.round(valY) + "uT");
                        binding.tvZ.setText((double) Math.round(valZ) + "uT");
                        // The total strength is the vector length. For example, axes (30, 0, 40)
                        // give sqrt(900 + 0 + 1600) = 50 uT.
                        double strength = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                                + event.values[2] * event.values[2]);
                        binding.dashboardView.setData(Math.round(strength));
                        // The rotation in degrees is the rounded strength minus 90. For example,
                        // 50 uT turns the pointer to -40.
                        binding.ivPointer.setRotation(Math.round(strength) - 90);
                        updateMax(strength);
                        updateMin(strength);
                        binding.tvStatus.setText("检测中");
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 不用做实现
                }
            };
}
