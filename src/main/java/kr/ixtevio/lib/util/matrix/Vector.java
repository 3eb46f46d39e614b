/*
 * A mutable point with double x and y and an integer z; its only operation turns it in place.
 */
package kr.ixtevio.lib.util.matrix;

public class Vector {

	public double x;
	public double y;
	public int z;

	public Vector(double x, double y, int z){
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Rotates in place about the z axis and returns this, as Point.rotate does in 2D; z is kept.
	 * Results are rounded to 6 decimals.
	 */
	public Vector rotate(double rad) {
		double[] matrix = new Matrix().rotate3dMatrix(rad);
		// The old x and y are kept so the new y is computed from the old x, not from the x just
		// rotated.
		double x = this.x;
		double y = this.y;

		this.x = Matrix.round(x * matrix[0] + y * matrix[1] + z * matrix[2], 6);
		this.y = Matrix.round(x * matrix[3] + y * matrix[4] + z * matrix[5], 6);

		return this;
	}

}
