/*
 * Wraps an LWUIT List in a BorderLayout with a VerticalScrollBar on the east. The two are linked
 * through a ListScrollManager that drives the list and updates the bar. The list's own scrollbar
 * is hidden, it scrolls smoothly, and any given ActionListener receives its actions. With
 * useAllHeight set, the preferred height becomes whatever the parent has left after its other
 * children.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.ListModel;

public class ScrollableListView extends Container 
{
	private ListScrollManager listScrollManager;
	private List list;
	private VerticalScrollBar verticalScrollBar;
	private boolean useAllHeight;


	public ScrollableListView(ActionListener actionListener) {
		this(actionListener, false);
	}
	
	public ScrollableListView(ActionListener actionListener, boolean useAllHight) {
		super(new BorderLayout());
		
		this.useAllHeight = useAllHight;
		
		setScrollable(false);
		list = new List();
		list.setIsScrollVisible(false);
		list.setSmoothScrolling(true);
		list.setScrollAnimationSpeed(200);
		if (actionListener != null)
		{
			list.addActionListener(actionListener);
		}
		listScrollManager = new ListScrollManager(list);
		
		addComponent(BorderLayout.CENTER, list);

		verticalScrollBar = new VerticalScrollBar(listScrollManager);
		listScrollManager.setScrollbarContainer(verticalScrollBar);
		addComponent(BorderLayout.EAST, verticalScrollBar);

	}

	public void setModel(ListModel model)
	{
		list.setModel(model);
	}
	
	public List getList() {
		return list;
	}
	
	public ListScrollManager getListScrollManager() {
		return listScrollManager;
	}
	
	/**
	 * Uses the parent's and siblings' current heights, so the result depends on an earlier layout;
	 * e.g. parent 480 with siblings 60 and 40 gives 380.
	 */
	protected Dimension calcPreferredSize() {
		if (!useAllHeight)
		{
			return super.calcPreferredSize();
		}
		if (getParent() == null)
		{
			return super.calcPreferredSize();
		}
		Container parent = getParent();
		int h = parent.getHeight();
		for (int i =0;i<parent.getComponentCount();i++)
		{
			Component component = parent.getComponentAt(i);
			if (component == this)
			{
				continue;
			}
			h-=component.getHeight();
		}
		Dimension size = super.calcPreferredSize();
		size.setHeight(h);
		return size; 
	}

}
