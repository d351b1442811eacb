/*
 * Builds the grid cell for a given model value and index.
 */
package com.telmevo.core.ui;

public interface GridItemRenderer {

	public GridItem getGridItem(Object modelValue, int index);
}
