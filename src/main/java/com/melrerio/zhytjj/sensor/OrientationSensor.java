/*
 * Listens to the orientation sensor and passes azimuth changes of more than one degree to a single
 * listener. Callers set the listener before events arrive, call register to start updates at UI
 * rate, and call unregister to stop. unregister needs a prior register, because that is where the
 * manager is obtained.
 */
package com.melrerio.zhytjj.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
    private Context context;
    private Sensor sensor;
    private SensorManager sensorManager;
    // TYPE_ORIENTATION顾名思义获取方向的朝向
    private float lastOrientation = 0;
    private OrientationListener listener;

    public interface OrientationListener {
        void onOrientationChanged(float orientation);
    }

    public OrientationSensor(Context context) {
        this.context = context;

    }

    // 这里可依据实际需要改变传感器的采样频率
    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // If the device has no such sensor, register does nothing and no callbacks arrive.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
         }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

  public void  unregister() {
      sensorManager.unregisterListener(this);
   }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
           // values[0] is the azimuth in degrees, from 0 to 360.
           float  currentOrientation = event.values[0];
             // The comparison is with the previous sample, not the last reported one, so drift of
             // 1 degree or less per sample is never reported. A wrap from 359.5 to 0.2 counts as a
             // 359.3 change.
             if (Math.abs(currentOrientation - lastOrientation) > 1) {
                 listener.onOrientationChanged(currentOrientation);
           }
            lastOrientation = currentOrientation;
         }
   }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }

    public void setOnOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

}
