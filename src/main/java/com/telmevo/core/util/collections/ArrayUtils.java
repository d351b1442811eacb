package com.telmevo.core.util.collections;

/**
 * Array helpers missing from the platform's class library.
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * Copies an array into a new one of the given length, like java.util.Arrays.copyOf:
	 * a longer copy is padded with zeros, a shorter one is truncated.
	 * @param original array to copy
	 * @param newLength length of the copy
	 * @return the new array
	 * @throws NegativeArraySizeException if newLength is negative
	 * @throws NullPointerException if original is null
	 */
	public static int[] copyOf(int[] original, int newLength) {
		int[] copy = new int[newLength];
		System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
		return copy;
	}
}
