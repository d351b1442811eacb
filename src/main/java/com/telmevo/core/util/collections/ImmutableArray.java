package com.telmevo.core.util.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An immutable array of objects, used as a copy-on-write listener list.
 * <br>
 * {@link #append} and {@link #remove} never change an instance: they return a new one. A holder
 * field can therefore be reassigned under a lock while dispatch walks {@link #getValue()} of the
 * instance it read, without a lock and without seeing later changes.
 */
public final class ImmutableArray {

	/** The array with no elements. */
	public static final ImmutableArray EMPTY = new ImmutableArray(new Object[0]);

	/** Never modified after construction. */
	private final Object[] elements;

	/** Read-only view over elements, created once. */
	private final List value;

	private ImmutableArray(Object[] elements) {
		this.elements = elements;
		this.value = Collections.unmodifiableList(Arrays.asList(elements));
	}

	/**
	 * Returns a new array holding the elements of array followed by element.
	 * @param array source array
	 * @param element element to add at the end; duplicates are allowed
	 * @return a new array, one element longer
	 */
	public static ImmutableArray append(ImmutableArray array, Object element) {
		Object[] src = array.elements;
		Object[] dst = new Object[src.length + 1];
		System.arraycopy(src, 0, dst, 0, src.length);
		dst[src.length] = element;
		return new ImmutableArray(dst);
	}

	/**
	 * Returns an array without the first element equal to element.
	 * @param array source array
	 * @param element element to remove, compared with equals; may be null
	 * @return a new array one element shorter, or array itself when no element is equal
	 */
	public static ImmutableArray remove(ImmutableArray array, Object element) {
		Object[] src = array.elements;
		for (int i = 0; i < src.length; i++) {
			if (element == null ? src[i] == null : element.equals(src[i])) {
				if (src.length == 1) {
					return EMPTY;
				}
				Object[] dst = new Object[src.length - 1];
				System.arraycopy(src, 0, dst, 0, i);
				System.arraycopy(src, i + 1, dst, i, src.length - i - 1);
				return new ImmutableArray(dst);
			}
		}
		return array;
	}

	/**
	 * @return the elements in order, as a read-only list that never changes
	 */
	public List getValue() {
		return value;
	}

	public boolean isEmpty() {
		return elements.length == 0;
	}
}
