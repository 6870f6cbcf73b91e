/*
 * Listens to the linear-acceleration sensor and calls OnShakeListener.onShake when two successive
 * readings differ by a moderate amount and at least one axis points downward. start and stop
 * register and unregister with the SensorManager obtained in the constructor. onSensorChanged
 * compares each reading with the previous one and allows at most one callback every two seconds.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects whether the device is being shaken.
 */
public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private float[] lastValues = new float[3];
    private long lastShakeTime;

    private OnShakeListener listener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(decodeString(0, 6, 7408));
        if (sensorManager != null) {
            // 线性加速度，不含重力
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        }
    }

    /**
     * 判断数据中有无向下移动的值
     *
     * @param values 加速度值，单位m/s^2
     */
    private boolean hasNegativeAxis(float[] values) {
        // 判断一个数值是否为零，相对于重力加速度，可看做误差
        double precisionFactor = 0.15;

        // The magnitude test plus the sign test together mean value <= -0.15; for example [0.3,
        // -0.1, 0.2] gives false and [0.3, -0.2, 0] gives true.
        for (float value : values) {
            if (Math.abs(value) >= precisionFactor && value < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断两次加速度的变化是否在晃动范围内，且含有向下的分量
     */
    private boolean isSignificantMove(float[] oldValues, float[] values) {
        // Missing or mismatched arrays are treated as a significant move.
        if (oldValues == null || values == null || oldValues.length != values.length)
            return true;

        // 加速度变化的上限，超过则不认为是晃动
        double minAccChange = 0.5;

        // Euclidean distance between the two readings; for old [0,0,0] and new [0.3,-0.2,0.1] it
        // is sqrt(0.14), about 0.374, which lies within (0.15, 0.5] and includes -0.2, so the move
        // counts.
        float sumOfDifference = 0;
        for (int i = 0; i < oldValues.length; i++) {
            sumOfDifference += (oldValues[i] - values[i]) * (oldValues[i] - values[i]);
        }

        double accNow = Math.sqrt(sumOfDifference);
        if (accNow > minAccChange)
            return false;

        // 加速度比较小，不认为明显移动，或者直接认为加速度为零noAcc
        double noAcc = 0.15;
        if (accNow < noAcc) {
            return false;
        }

        // 首先，手机向上发生移动，所有数据为正值，这种情况不算做移动
        if (!hasNegativeAxis(values)) {
            return false;
        }

        return true;
    }

    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setListener(OnShakeListener l) {
        listener = l;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_LINEAR_ACCELERATION)
            return;

        // Cloned because the sensor framework may reuse the event's array, and the copy is kept as
        // lastValues.
        float values[] = event.values.clone();
        boolean isShaking = false;

        // lastValues starts as zeros, so the first reading is compared against a zero vector.
        if (lastValues != null && isSignificantMove(lastValues, values)) {
            isShaking = true;
        }

        if (isShaking && listener != null) {
            // lastShakeTime starts at 0, so the first detected shake always reaches the listener.
            long time = System.currentTimeMillis();
            if (time - lastShakeTime > 2000) { // 两秒不会再接收一次shake事件
                lastShakeTime = time;
                listener.onShake();
            }
        }
        lastValues = values;
    }

    private static short[] encodedChars = {7299, 7317, 7326, 7299, 7327, 7298};

    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

    interface OnShakeListener {
        void onShake();
    }
}
