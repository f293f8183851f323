// Stand-in for Sceneform's QuaternionEvaluator: lets an animator blend Quaternion values.
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class QuaternionEvaluator implements TypeEvaluator<Quaternion> {
    @Override
    public Quaternion evaluate(float fraction, Quaternion startValue, Quaternion endValue) {
        return Quaternion.slerp(startValue, endValue, fraction);
    }
}
