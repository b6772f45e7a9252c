/*
 * Runs a fling on the main thread by posting a tick every 16 ms to a Handler. Each tick derives a
 * normalized position from elapsed time under constant acceleration and reports position times
 * distance to the callback. Once the kinematic position drops below zero, a decaying velocity
 * takes over and moves the value along the drag positions one segment at a time. onFinish runs on
 * the first tick that queues no further tick. A new fling cancels pending ticks of the previous
 * one, and the positions array carries over between calls when none is passed.
 */
package com.obrenix.adengine.lk_sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class FlingAnimator {
    private Handler handler;
    private float[] positions;
    private int segmentIndex;
    private float offset;
    private float deceleration;
    private float decayStep;
    private float velocity;

    public void fling(final float initialVelocity, final float acceleration, final float distance, final Callback2 callback, float[] dragPositions) {
        if (dragPositions != null) {
            // Cloned so later changes to the caller's array do not affect a running fling.
            positions = dragPositions.clone();
        }
        if (positions == null) {
            // Used only when no array has ever been supplied; with {0, 0} the first tick past zero
            // clamps to 0 and finishes.
            positions = DEFAULT_POSITIONS;
        }
        segmentIndex = 1;
        offset = 0;
        velocity = 0;
        deceleration = 0.036f;
        decayStep = 0.0006f;
        if (handler != null) {
            // Clears the previous run's queued ticks, so two flings never drive the callback at
            // once.
            handler.removeCallbacksAndMessages(null);
        }
        final long startTime = SystemClock.uptimeMillis();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                float time = (SystemClock.uptimeMillis() - startTime) / 1000f;
                // Remaining fraction of the distance. With distance 100, initialVelocity 200,
                // acceleration -400 and t 0.1, the distance covered is 20 - 2 = 18, so the
                // position is 0.82.
                float position = (distance - (initialVelocity * time + (acceleration * time * time) / 2)) / distance;
                if (position < 0) {
                    // Velocity grows more negative each tick, by a step that shrinks by 0.0006
                    // from 0.036 and stops at 0.01 after about 44 ticks.
                    velocity -= deceleration;
                    deceleration -= decayStep;
                    if (deceleration < 0.01f) {
                        deceleration = 0.01f;
                    }
                    position = velocity;
                }
                // Shift and clamp the position to fit the drag path
                if (position > 0) {
                    sendEmptyMessageDelayed(0, 16);
                } else if (positions[segmentIndex] >= positions[segmentIndex - 1]) {
                    position = positions[segmentIndex - 1] - position - offset;
                    // Reaching the segment end clamps to it, adds both endpoint magnitudes to the
                    // offset and moves to the next segment.
                    if (position >= positions[segmentIndex]) {
                        position = positions[segmentIndex];
                        offset += Math.abs(positions[segmentIndex]) + Math.abs(positions[segmentIndex - 1]);
                        segmentIndex++;
                    }
                    // Once the last segment is passed, no tick is scheduled, which ends the fling
                    // below.
                    if (segmentIndex < positions.length) {
                        sendEmptyMessageDelayed(0, 16);
                    }
                } else {
                    position = positions[segmentIndex - 1] + position + offset;
                    if (position <= positions[segmentIndex]) {
                        position = positions[segmentIndex];
                        offset += Math.abs(positions[segmentIndex]) + Math.abs(positions[segmentIndex - 1]);
                        segmentIndex++;
                    }
                    if (segmentIndex < positions.length) {
                        sendEmptyMessageDelayed(0, 16);
                    }
                }
                callback.onUpdate(position * distance);
                // onFinish runs exactly once, on the tick that scheduled nothing further.
                if (!hasMessages(0)) {
                    callback.onFinish();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 16);
    }

    public interface Callback2 {
        void onUpdate(float position);

        void onFinish();
    }

    // Used when no positions are given
    private static float[] DEFAULT_POSITIONS = new float[]{0, 0};
}
