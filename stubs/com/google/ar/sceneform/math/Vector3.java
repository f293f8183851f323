// Stand-in for Sceneform's Vector3: a 3D vector (x right, y up, z towards the viewer) with the
// arithmetic the app uses.
package com.google.ar.sceneform.math;

/**
 * Keeps Object's identity equals and hashCode, whereas Sceneform's Vector3 compares components
 * within a float tolerance, so two distinct vectors with the same values are not equal here and do
 * not match as map keys.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        set(v);
    }

    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float lengthSquared() {
        return x * x + y * y + z * z;
    }

    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    /** Unit vector in the same direction; the zero vector stays zero. */
    public Vector3 normalized() {
        float len = length();
        if (MathHelper.almostEqualRelativeAndAbs(len, 0.0f)) {
            return zero();
        }
        return scaled(1.0f / len);
    }

    public Vector3 scaled(float a) {
        return new Vector3(x * a, y * a, z * a);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /** Unsigned angle between the two vectors in degrees, 0..180. */
    public static float angleBetweenVectors(Vector3 a, Vector3 b) {
        float lengths = (float) Math.sqrt(a.lengthSquared() * b.lengthSquared());
        if (MathHelper.almostEqualRelativeAndAbs(lengths, 0.0f)) {
            return 0.0f;
        }
        float cos = MathHelper.clamp(dot(a, b) / lengths, -1.0f, 1.0f);
        return (float) Math.toDegrees(Math.acos(cos));
    }

    public static Vector3 zero() {
        return new Vector3();
    }

    public static Vector3 one() {
        return new Vector3(1.0f, 1.0f, 1.0f);
    }

    public static Vector3 up() {
        return new Vector3(0.0f, 1.0f, 0.0f);
    }

    public static Vector3 right() {
        return new Vector3(1.0f, 0.0f, 0.0f);
    }

    public static Vector3 left() {
        return new Vector3(-1.0f, 0.0f, 0.0f);
    }

    /** Forward is -z, the direction a camera looks along. */
    public static Vector3 forward() {
        return new Vector3(0.0f, 0.0f, -1.0f);
    }

    public static Vector3 back() {
        return new Vector3(0.0f, 0.0f, 1.0f);
    }
}
