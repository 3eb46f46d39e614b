/*
 * A mutable 2D point that rotates itself about the origin.
 */
package kr.ixtevio.lib.util.matrix;

public class Point {

	public double x;
	public double y;

	public Point(double x, double y){
		this.x = x;
		this.y = y;
	}

	public Point rotate(double rad) {
		Matrix m = new Matrix();
		double[] matrix = m.rotate2dMatrix(rad);
		// The originals are saved so the new y uses the old x; (1, 0) at PI/2 becomes (0, 1).
		double x = this.x;
		double y = this.y;

		this.x = Matrix.round(x * matrix[0] + y * matrix[1], 6);
		this.y = Matrix.round(x * matrix[2] + y * matrix[3], 6);

		return this;
	}

}
