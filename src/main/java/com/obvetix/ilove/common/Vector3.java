/*
 * Mutable 3D vector of doubles, used for accelerometer samples, with equality based on the exact
 * bits of each coordinate.
 */
package com.obvetix.ilove.common;

public class Vector3 {
	public double x, y, z;

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Gives CalcThread a separate object, so later changes to the stored sample cannot affect it.
	 */
	public Vector3 copy() {
		return new Vector3(x, y, z);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		Vector3 other = (Vector3) obj;
		// Compares bit patterns, so NaN equals NaN but 0.0 differs from -0.0. hashCode uses the
		// same bits, so the two methods stay consistent.
		return (Double.doubleToLongBits(x) == Double.doubleToLongBits(other.x))
				&& (Double.doubleToLongBits(y) == Double.doubleToLongBits(other.y))
				&& (Double.doubleToLongBits(z) == Double.doubleToLongBits(other.z));
	}

	@Override
	public int hashCode() {
		int result = 31 + (int) (Double.doubleToLongBits(x) ^ (Double.doubleToLongBits(x) >>> 32));
		result = 31 * result + (int) (Double.doubleToLongBits(y) ^ (Double.doubleToLongBits(y) >>> 32));
		result = 31 * result + (int) (Double.doubleToLongBits(z) ^ (Double.doubleToLongBits(z) >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
