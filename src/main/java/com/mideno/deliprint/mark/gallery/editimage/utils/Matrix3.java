/*
 * A 3x3 matrix in the row order of android.graphics.Matrix's value array. CroppingActivity and
 * EditImageActivity invert the image view's matrix with it to map a crop frame from screen
 * positions back to bitmap pixels.
 */
package com.mideno.deliprint.mark.gallery.editimage.utils;

public class Matrix3 {
    private final float[] mData;

    public Matrix3(float[] values) {
        mData = values.clone();
    }

    /** The inverse by the adjugate; a matrix that cannot be inverted gives the identity. */
    public Matrix3 inverseMatrix() {
        float[] m = mData;
        float a = m[4] * m[8] - m[5] * m[7];
        float b = m[5] * m[6] - m[3] * m[8];
        float c = m[3] * m[7] - m[4] * m[6];
        float det = m[0] * a + m[1] * b + m[2] * c;
        if (det == 0) {
            return new Matrix3(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        }
        float[] r = new float[9];
        r[0] = a / det;
        r[1] = (m[2] * m[7] - m[1] * m[8]) / det;
        r[2] = (m[1] * m[5] - m[2] * m[4]) / det;
        r[3] = b / det;
        r[4] = (m[0] * m[8] - m[2] * m[6]) / det;
        r[5] = (m[2] * m[3] - m[0] * m[5]) / det;
        r[6] = c / det;
        r[7] = (m[1] * m[6] - m[0] * m[7]) / det;
        r[8] = (m[0] * m[4] - m[1] * m[3]) / det;
        return new Matrix3(r);
    }

    public float[] getValues() {
        return mData.clone();
    }
}
