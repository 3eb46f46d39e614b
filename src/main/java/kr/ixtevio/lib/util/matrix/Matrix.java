/*
 * Helpers for plane rotation: angle conversion with rounding, rotation matrices stored row-major
 * in flat arrays, and shortcuts that rotate a single point.
 */
package kr.ixtevio.lib.util.matrix;

/**
 * 매트릭스 연지계산기
 */
public class Matrix {

	/**
	 * Rounds by scaling. For example, round(1.23456, 2) scales to 123.456, rounds to 123, then
	 * divides back to 1.23.
	 */
	public static double round(double number, int decimal) {
		double decimalPlaces = Math.pow(10, decimal);
		double res = Math.round(number * decimalPlaces) / decimalPlaces;
		return res;
	}

	/**
	 * 각도(degree) 값을 라디안으로 변환 (소수점 6자리 반올림)
	 */
	public double degree(double rad) {
		// Treats the argument as degrees, so 90 / 180 * PI rounds to 1.570796.
		return round(rad / 180 * Math.PI, 6);
	}

	/**
	 * 라디안 값을 각도(degree)로 변환 (소수점 3자리 반올림)
	 */
	public double radian(double degree) {
		return round(degree * 180d / Math.PI, 3);
	}

	public double[] rotate2dMatrix(double rad) {
		double[] result = new double[4];
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		result[0] = cos;
		result[1] = -sin;
		result[2] = sin;
		result[3] = cos;
		return result;
	}

	public double[] rotate3dMatrix(double rad) {
		double[] result = new double[9];
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		result[0] = cos;
		result[1] = -sin;
		result[2] = 0;
		result[3] = sin;
		result[4] = cos;
		result[5] = 0;
		result[6] = 0;
		result[7] = 0;
		result[8] = 1;
		return result;
	}

	public Point rotate2d(double x, double y, double rad){
		return new Point(x, y).rotate(rad);
	}

	public Vector rotate3d(double x, double y, int z, double rad){
		return new Vector(x, y, z).rotate(rad);
	}

}
