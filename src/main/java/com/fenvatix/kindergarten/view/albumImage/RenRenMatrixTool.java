/*
 * Reads single entries of an android Matrix, such as the x scale or the x or y translation,
 * through one shared values array.
 */
package com.fenvatix.kindergarten.view.albumImage;

import android.graphics.Matrix;

public class RenRenMatrixTool {

    /**
     * Reused buffer of nine entries; getValues fills it and the requested entry is read straight
     * away.
     */
    private static final float[] mMatrixValues = new float[9];
	
	public static float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	public static float getTransX(Matrix matrix) {
		return getValue(matrix, Matrix.MTRANS_X);
	}

	public static float getTransY(Matrix matrix) {
		return getValue(matrix, Matrix.MTRANS_Y);
	}

	
	public static float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}
}
