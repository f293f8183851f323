// Stand-in for Sceneform's Matrix: a 4x4 float matrix kept column-major in data (data[12..14] is
// the translation), with multiply, invert and point transforms.
package com.google.ar.sceneform.math;

/**
 * Offers only identity, TRS build, multiply, invert and point and direction transforms, whereas
 * Sceneform's Matrix also has helpers such as makeTranslation, makeRotation, makeScale and
 * rotation extraction, so code that needs those will not compile against this stub.
 */
public class Matrix {
    public float[] data = new float[16];

    public Matrix() {
        makeIdentity();
    }

    /**
     * Sceneform's set rejects an array that is not 16 long with an IllegalArgumentException; here
     * a shorter array fails inside arraycopy with an out-of-bounds exception, and a longer one has
     * its extra values ignored.
     */
    public void set(float[] data) {
        System.arraycopy(data, 0, this.data, 0, 16);
    }

    public void makeIdentity() {
        for (int i = 0; i < 16; i++) {
            data[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    /** Translation, then rotation, then scale applied to a point: T * R * S. */
    public void makeTrs(Vector3 translation, Quaternion rotation, Vector3 scale) {
        Quaternion q = rotation.normalized();
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z;
        float xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        data[0] = (1 - 2 * (yy + zz)) * scale.x;
        data[1] = 2 * (xy + wz) * scale.x;
        data[2] = 2 * (xz - wy) * scale.x;
        data[3] = 0;
        data[4] = 2 * (xy - wz) * scale.y;
        data[5] = (1 - 2 * (xx + zz)) * scale.y;
        data[6] = 2 * (yz + wx) * scale.y;
        data[7] = 0;
        data[8] = 2 * (xz + wy) * scale.z;
        data[9] = 2 * (yz - wx) * scale.z;
        data[10] = (1 - 2 * (xx + yy)) * scale.z;
        data[11] = 0;
        data[12] = translation.x;
        data[13] = translation.y;
        data[14] = translation.z;
        data[15] = 1;
    }

    public Vector3 transformPoint(Vector3 v) {
        return new Vector3(
                data[0] * v.x + data[4] * v.y + data[8] * v.z + data[12],
                data[1] * v.x + data[5] * v.y + data[9] * v.z + data[13],
                data[2] * v.x + data[6] * v.y + data[10] * v.z + data[14]);
    }

    public Vector3 transformDirection(Vector3 v) {
        return new Vector3(
                data[0] * v.x + data[4] * v.y + data[8] * v.z,
                data[1] * v.x + data[5] * v.y + data[9] * v.z,
                data[2] * v.x + data[6] * v.y + data[10] * v.z);
    }

    /** dest = lhs * rhs; dest may be either operand. */
    public static void multiply(Matrix lhs, Matrix rhs, Matrix dest) {
        float[] result = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += lhs.data[k * 4 + row] * rhs.data[col * 4 + k];
                }
                result[col * 4 + row] = sum;
            }
        }
        dest.set(result);
    }

    /** dest = the inverse of matrix (dest may be matrix); false, leaving dest as it was, when singular. */
    public static boolean invert(Matrix matrix, Matrix dest) {
        // Gauss-Jordan elimination with partial pivoting on [m | I], row-major in doubles
        double[][] a = new double[4][8];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                a[row][col] = matrix.data[col * 4 + row];
            }
            a[row][4 + row] = 1.0;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-12) {
                return false;
            }
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            double p = a[col][col];
            for (int k = 0; k < 8; k++) {
                a[col][k] /= p;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col && a[row][col] != 0) {
                    double f = a[row][col];
                    for (int k = 0; k < 8; k++) {
                        a[row][k] -= f * a[col][k];
                    }
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                dest.data[col * 4 + row] = (float) a[row][4 + col];
            }
        }
        return true;
    }
}
