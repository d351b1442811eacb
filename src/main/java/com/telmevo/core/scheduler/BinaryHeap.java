/*
 * Keeps RealTimeTask objects as an array-backed min-heap ordered by compareTo, so the earliest
 * deadline sits at index 0. add sifts the new last element up, and remove moves the last element
 * to the root and sifts it down. The heap has no locking of its own, so callers synchronize on it.
 */
package com.telmevo.core.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BinaryHeap {

	List heap = new ArrayList();

	public void add(RealTimeTask node) {
		heap.add(node);
		moveUp(heap.size() - 1);
	}

	void moveUp(int pos) {
		while (pos > 0) {
			// Parent index in the array layout; for example, pos 5 and pos 6 both map to 2.
			int parent = (pos - 1) / 2;
			if (((RealTimeTask) heap.get(pos)).compareTo(heap.get(parent)) < 0) {
				Collections.swap(heap, pos, parent);
			} else {
				break;
			}
			pos = parent;
		}
	}

	public RealTimeTask first() {
		if(heap.isEmpty())
			return null;
		return ((RealTimeTask) heap.get(0));
	}

	public RealTimeTask remove() {
		// Requires a non-empty heap, because get(0) throws on an empty list.
		RealTimeTask removedNode = (RealTimeTask) heap.get(0);
		RealTimeTask lastNode = (RealTimeTask) heap.remove(heap.size() - 1);
		if (!heap.isEmpty()) {
			heap.set(0, lastNode);
			moveDown(0);
		}
		return removedNode;
	}

	void moveDown(int pos) {
		// Only indices below size/2 have a child; with size 5 the loop stops before pos 2.
		while (pos < heap.size() / 2) {
			int child = 2 * pos + 1;
			if ((child < heap.size() - 1)
					&& ((RealTimeTask) heap.get(child))
							.compareTo(heap.get(child + 1)) > 0)
				child++;
			if (((RealTimeTask) heap.get(pos)).compareTo(heap.get(child)) > 0) {
				Collections.swap(heap, pos, child);
			} else {
				break;
			}
			pos = child;
		}
	}

	public void clear() {
		heap.clear();
	}

}
