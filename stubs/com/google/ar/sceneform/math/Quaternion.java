// Stand-in for Sceneform's Quaternion: a rotation (x, y, z, w); angles are in degrees.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1.0f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public Quaternion(Quaternion q) {
        set(q.x, q.y, q.z, q.w);
    }

    /** Rotation of angleDegrees about axis. */
    public Quaternion(Vector3 axis, float angleDegrees) {
        Vector3 n = axis.normalized();
        double half = Math.toRadians(angleDegrees) * 0.5;
        float sin = (float) Math.sin(half);
        set(n.x * sin, n.y * sin, n.z * sin, (float) Math.cos(half));
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public void set(Quaternion q) {
        set(q.x, q.y, q.z, q.w);
    }

    public Quaternion normalized() {
        float len = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        if (MathHelper.almostEqualRelativeAndAbs(len, 0.0f)) {
            return identity();
        }
        return new Quaternion(x / len, y / len, z / len, w / len);
    }

    /** The opposite rotation (of a unit quaternion). */
    public Quaternion inverted() {
        return new Quaternion(-x, -y, -z, w);
    }

    public Vector3 rotateVector(Vector3 v) {
        // v' = v + w * t + q x t with t = 2 * (q x v)
        Vector3 q = new Vector3(x, y, z);
        Vector3 t = Vector3.cross(q, v).scaled(2.0f);
        return Vector3.add(Vector3.add(v, t.scaled(w)), Vector3.cross(q, t));
    }

    public static Quaternion identity() {
        return new Quaternion();
    }

    public static float dot(Quaternion a, Quaternion b) {
        return a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
    }

    /** a * b: the rotation b followed by a. */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    public static Quaternion axisAngle(Vector3 axis, float angleDegrees) {
        return new Quaternion(axis, angleDegrees);
    }

    /**
     * Rotation that turns the local +z axis onto forwardInWorld and keeps the local +y axis as
     * close to desiredUpInWorld as it can.
     */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        Vector3 zAxis = forwardInWorld.normalized();
        Vector3 xAxis = Vector3.cross(desiredUpInWorld, zAxis).normalized();
        if (MathHelper.almostEqualRelativeAndAbs(xAxis.lengthSquared(), 0.0f)) {
            // forward is parallel to up: any side axis will do
            xAxis = Vector3.cross(Math.abs(zAxis.x) < 0.9f ? Vector3.right() : Vector3.up(), zAxis).normalized();
        }
        Vector3 yAxis = Vector3.cross(zAxis, xAxis);
        return fromAxes(xAxis, yAxis, zAxis);
    }

    /** The rotation whose matrix has the given unit vectors as columns. */
    static Quaternion fromAxes(Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
        float m00 = xAxis.x, m01 = yAxis.x, m02 = zAxis.x;
        float m10 = xAxis.y, m11 = yAxis.y, m12 = zAxis.y;
        float m20 = xAxis.z, m21 = yAxis.z, m22 = zAxis.z;
        float trace = m00 + m11 + m22;
        Quaternion q = new Quaternion();
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0f) * 2.0f;
            q.set((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, 0.25f * s);
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1.0f + m00 - m11 - m22) * 2.0f;
            q.set(0.25f * s, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1.0f + m11 - m00 - m22) * 2.0f;
            q.set((m01 + m10) / s, 0.25f * s, (m12 + m21) / s, (m02 - m20) / s);
        } else {
            float s = (float) Math.sqrt(1.0f + m22 - m00 - m11) * 2.0f;
            q.set((m02 + m20) / s, (m12 + m21) / s, 0.25f * s, (m10 - m01) / s);
        }
        return q.normalized();
    }

    /** Spherical blend from a (t = 0) to b (t = 1) along the shorter way round. */
    public static Quaternion slerp(Quaternion a, Quaternion b, float t) {
        Quaternion end = new Quaternion(b);
        float cos = dot(a, b);
        if (cos < 0) {
            end.set(-b.x, -b.y, -b.z, -b.w);
            cos = -cos;
        }
        float wa;
        float wb;
        if (cos > 0.9995f) {
            wa = 1.0f - t;
            wb = t;
        } else {
            double theta = Math.acos(cos);
            double sin = Math.sin(theta);
            wa = (float) (Math.sin((1.0f - t) * theta) / sin);
            wb = (float) (Math.sin(t * theta) / sin);
        }
        return new Quaternion(
                a.x * wa + end.x * wb,
                a.y * wa + end.y * wb,
                a.z * wa + end.z * wb,
                a.w * wa + end.w * wb).normalized();
    }
}
