/*
 * Contract for building a ListItem from a model, an index and a screen value.
 */
package com.telmevo.core.ui;

public interface ListItemRenderer {
	ListItem getListItem(Object model, int index, int screen);
}
