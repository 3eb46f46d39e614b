/*
 * A mutable rectangle given by its top-left corner and size, with helpers for its centre and
 * rotated corners.
 */
package kr.ixtevio.lib.util.matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Rectangle {

	public double x;
	public double y;
	public double w;
	public double h;


	public Rectangle(double x, double y, double w, double h){
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public Point center() {
		return new Point(x + (w / 2), y + (h / 2));
	}

	public Rectangle transform(Point center){
		x+=center.x;
		y+=center.y;

		return this;
	}

	public Rectangle rotate(double rad){
		double x = this.w/2;
		double y = this.h/2;

		Point center = new Point(this.x + x, this.y + y);

		return transform(center);
	}

/*   1-----2
		 *   |     |
		 *   |     |
		 *   3-----4  */
	public Point[] rotateToPoints(double rad){
		double x = w/2;
		double y = h/2;

		// Corners are built relative to the centre, so the rotated points are offsets from the
		// centre. For example, with w=4, h=2 and PI/2, corner 2 at (2, -1) becomes (1, 2).
		Point p1 = new Point(-x, -y);
		Point p2 = new Point(x, -y);
		Point p3 = new Point(-x, y);
		Point p4 = new Point(x, y);

		return new Point[] { p1.rotate(rad), p2.rotate(rad), p3.rotate(rad), p4.rotate(rad) };
	}

	/**
	 * Returns {min, max} taken from a sorted copy; an empty array makes copy.get(0) throw.
	 */
	public double[] maxmin(double[] arr){
		List<Double> copy = new ArrayList<>();
		for (int i = 0; i < arr.length; i++) {
			copy.add(arr[i]);
		}

		Collections.sort(copy);

		return new double[]{copy.get(0), copy.get(copy.size()-1)};
	}

}
