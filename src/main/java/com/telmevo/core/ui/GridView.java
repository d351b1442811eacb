package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.list.ListModel;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.StringUtils;
import com.telmevo.test.input.InputTool;

/**
 * This is the same as ListView but organized to display items in rows and columns
 *
 */
public class GridView extends Container implements InputTool.HasId {
	private HULogger logger = HULoggerFactory.getLogger(GridView.class);
	/** Center part holding the title area, the grid and the bottom area */
	private Container centerContainer;
	private HUMultilineLabel noDataLabel;
	/** Grid contains a GridItem on each cell of the grid and the items are displayed in the grid order */
	private GridContainer gridContainer;

	
	private ScrollManager scrollManager;
	private VerticalScrollBar verticalScrollBar;

	private GridItemRenderer gridItemRenderer;

	private ListModel model;

	private ActionListener actionListener;

	private String id;

	private Container titleContainer;

	private Container bottomContainer;

	private int rows;

	private int columns;

	private boolean showSelected;
	
	private String noDataText;

	private int noDataAlignment = Component.CENTER;

	private OnScrollListener onScrollListener;

	private boolean notifyForPreload;

	private int preloadPagesCount = 1;

	public static interface OnScrollListener {
		void onScrollChange(int currentStep);
	}

	public GridView(int rows, int columns, ActionListener actionListener){
		this(rows, columns, actionListener, false);
	}
	public GridView(int rows, int columns, ActionListener actionListener, boolean shortTrack){
		this(rows, columns, actionListener, shortTrack, false);
	}
	public GridView(int rows, int columns, ActionListener actionListener, boolean shortTrack, boolean noVerticalScrollBar){
		super(new BorderLayout());
		this.setUIID("GridView");
		if(rows<1 || columns<1){
			return;
		}
		this.rows = rows;
		this.columns = columns;
		this.actionListener = actionListener;
		
		setScrollable(false);

		//center will contain
		//the title place on top, the grid in the center
		//and the bottom place; the grid is replaced by the
		//no data label when the grid is empty
		centerContainer = new Container(new BorderLayout());
		addComponent(BorderLayout.CENTER, centerContainer);
		
		//Place for any headers
		titleContainer = new Container();
		centerContainer.addComponent(BorderLayout.NORTH, titleContainer);

		
		//The grid will be placed in the center and will take the rest of the space
		gridContainer = new GridContainer();
        gridContainer.setScrollableY(true);
        // the grid's own scroll bar is hidden, paging uses the vertical scroll bar
        gridContainer.setIsScrollVisible(false);
        
		centerContainer.addComponent(BorderLayout.CENTER, gridContainer);
		
		//Place for the buttons if any
		bottomContainer = new Container();
		centerContainer.addComponent(BorderLayout.SOUTH, bottomContainer);

		scrollManager = new ScrollManager() {

			private int currentStep = 0;

			public void setCurrentStep(int current) {
				logger.d("setCurrentStep() {0}", Integer.valueOf(current));
				
				
				// With no pages, the step is forced to 0 and both buttons are disabled. The checks
				// below then keep them disabled, since 0 is not below getSteps()-1 = -1.
				if (getSteps() == 0) {
					container.setCurrentStep(0);
					gridContainer.scrollTo(0);
					scrollManager.container.disableUpButton();
					scrollManager.container.disableDownButton();
					current = 0;
				} else {
					gridContainer.scrollTo(current);
				}

				if (current == 0) {
					scrollManager.container.disableUpButton();
				} else {
					scrollManager.container.enableUpButton();
				}

				if (current < getSteps()-1) {
					scrollManager.container.enableDownButton();
				} else {
					scrollManager.container.disableDownButton();
				}
				
				gridContainer.scrollTo(current);
				container.setCurrentStep(current);
				// currentStep must be stored before the listener and refreshVisibleItems run,
				// because both read the step back through getCurrentStep().
				currentStep = current;
				
				if(onScrollListener!=null){
					onScrollListener.onScrollChange(currentStep);
				}
				refreshVisibleItems();
			}

			public int getSteps() {
				if ((model == null) || (model.getSize() == 0)) {
					return 0;
				}
				// Page count is the item count divided by page size, rounded up. For example, 14
				// items with 2 rows and 3 columns gives 14/6 = 2, and 12 < 14, so 3 pages.
				int steps = model.getSize()/(rows*columns);
				if (steps*(rows*columns)<model.getSize()) {
					steps++;
				}
				return steps;
			}

			public int getCurrentStep() {
				return currentStep;
			}

			public void UpAction() {
				int step = currentStep-1;
				if (step < 0) {
					step = 0;
				}
				setCurrentStep(step);
			}

			public void DownAction() {
				int step = currentStep+1;
				if (step < 0) {
					step = 0;
				}
				setCurrentStep(step);
			}

		};

		verticalScrollBar = new VerticalScrollBar(scrollManager, shortTrack);
		verticalScrollBar.getStyle().setMargin(Component.TOP,BuildConfig.isVP4()?7:1);
		scrollManager.setScrollbarContainer(verticalScrollBar);
		if(!noVerticalScrollBar){
			addComponent(BorderLayout.EAST, verticalScrollBar);
		}
	}

	private void notifyVisibleItems() {
		if(scrollManager.getSteps()==0){
			return;
		}
		//Calculate first and last item index
		int pageSize = rows*columns;
		int firstVisibleItemIndex = scrollManager.getCurrentStep() * pageSize;
		int lastVisibleItemIndex = Math.min(firstVisibleItemIndex + pageSize - 1, model.getSize()-1);

		GridItem gridItem;
		for(int i= firstVisibleItemIndex; i<=lastVisibleItemIndex; i++){
			gridItem = ((GridItem)gridContainer.getComponentAt(i));
			gridItem.onShow(model.getItemAt(i), i);
		}	
	}

	private void notifyForPreload() {
		int totalPagesCount = scrollManager.getSteps();
		if(totalPagesCount<2){//No need as there is only one page
			return;
		}
		int currentStep = scrollManager.getCurrentStep();
		int pageSize = rows*columns;
		int currentPageFirstItemIndex = currentStep * pageSize;
		int firstItemToPreloadIndex;
		int lastItemToPreloadIndex;
		
		//Calculate the fist/last index of the items to preload in the FORWARD direction
		if(currentStep<totalPagesCount-1){ //we do not need forward preload in the last step
			firstItemToPreloadIndex = (currentPageFirstItemIndex + pageSize);
			lastItemToPreloadIndex = Math.min(firstItemToPreloadIndex + pageSize * preloadPagesCount - 1, model.getSize()-1);
			notifyForPreload(firstItemToPreloadIndex, lastItemToPreloadIndex);
		}
		
		//Calculate the fist/last index of the items to preload in the BACKWARD direction
		if(currentStep>0){//we do not need back preload in the first step
			// Indexes run back preloadPagesCount pages, clamped at 0. For example, page size 6,
			// step 1 and one preload page gives 0 to 5.
			firstItemToPreloadIndex = Math.max(currentPageFirstItemIndex - pageSize*preloadPagesCount, 0);
			lastItemToPreloadIndex = currentPageFirstItemIndex - 1; //The current page first item prev index
			notifyForPreload(firstItemToPreloadIndex, lastItemToPreloadIndex);
		}
	}

	private void notifyForPreload(int firstItemToPreloadIndex, int lastItemToPreloadIndex) {
		GridItem gridItem;
		for(int i= firstItemToPreloadIndex; i<=lastItemToPreloadIndex; i++){
			gridItem = ((GridItem)gridContainer.getComponentAt(i));
			gridItem.onPreload(model.getItemAt(i), i);
		}	
	}


	/**
	 * return the current "step"
	 */
	public int getCurrentPage() {
		return scrollManager.getCurrentStep();
	}
	
	/**
	 * Set the current page displayed
	 * @param page
	 */
	public void setCurrentPage(int page) {
		if(page>=scrollManager.getSteps()){
			page = scrollManager.getSteps()-1;
		}
		scrollManager.setCurrentStep(page);
	}

	
	/**
	 * Calls onShow(..) on the grid items of the current page and,
	 * when enabled, onPreload(..) on the items of the neighbouring pages
	 */
	public void refreshVisibleItems(){
		notifyVisibleItems();
		if(notifyForPreload){
			notifyForPreload();
		}
	}

	private void buildGrid(){
		gridContainer.removeAll();
		invalidate();

		if(gridItemRenderer==null || model==null || model.getSize()==0 || columns==0){
			return;
		}
		

		
		// Rows needed to hold every item, rounded up. For example, 14 items in 3 columns gives
		// 14/3 = 4 rows, and 4*3 = 12 < 14, so 5 rows. The count is then raised to at least `rows`
		// so that one page is always full height.
		int rowsCount = model.getSize()/columns;
		if(rowsCount*columns<model.getSize()){
			rowsCount++;
		}
		if(rowsCount < rows){
			rowsCount = rows;
		}
		
		gridContainer.setLayout(new GridLayout(rowsCount, columns));
		
		GridItem tempCell;
		Object tempItem;
		for(int i=0; i<model.getSize(); i++){
			tempItem = model.getItemAt(i);
			if(tempItem==null){
				// A hidden empty cell keeps each later cell at its model index.
				tempCell = new GridItem(i);
				tempCell.setVisible(false);
				gridContainer.addComponent(tempCell);
				continue;
			}
			tempCell = gridItemRenderer.getGridItem(tempItem, i);
			// Cell ids carry the model index of the item.
			tempCell.setId("ListItem#"+i);
			// This cell listener is added first. It clears the selection display and fires an
			// event sourced from gridContainer. The view's listener is also attached directly to
			// the cell, so it receives both events.
			tempCell.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					showSelected(false);
					if (actionListener!=null) {
						actionListener.actionPerformed(new ActionEvent(gridContainer));
					}
				}
			});
			if (actionListener!=null) {				
				tempCell.addActionListener(actionListener);
			}
			
			gridContainer.addComponent(tempCell);
		}
		
		logger.t("Page size = "+ rows*columns);
		Dimension scrollSize = gridContainer.getScrollDimension();
		logger.t("GridView: vScroll="+scrollSize.getHeight());
		// The scroll height split into rowsCount rows gives one row's height. Because rowsCount is
		// at least `rows`, a model shorter than one page still divides the height into `rows`
		// rows.
		int pageHeight = scrollSize.getHeight()/rowsCount;
		gridContainer.setScrollIncrement(pageHeight);
		gridContainer.invalidate();
		
		
	}

	public void showSelected(boolean showSelected) {
		// The cells are touched only when the selection state actually changes.
		if (this.showSelected != showSelected) {
			for (int i=0; i<gridContainer.getComponentCount(); i++) {
				GridItem item = (GridItem)gridContainer.getComponentAt(i);
				item.showSelected(showSelected);
			}
			this.showSelected = showSelected;
		}
	}

	/**
	 * @return the model
	 */
	public ListModel getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(ListModel model) {
		// The no-data label is swapped out again so that a new model starts with the grid in
		// place.
		if (gridContainer.getParent()!=centerContainer) {//Clear off no data if any
			centerContainer.removeComponent(noDataLabel);
			centerContainer.addComponent(BorderLayout.CENTER, gridContainer);
		}
		
		this.model = model;
		// The grid must be rebuilt before the step reset, because paging reads the new model and
		// the new scroll increment.
		buildGrid();
		scrollManager.setCurrentStep(0);
		
		//No data?
		if ((this.model==null || this.model.getSize()==0) && !StringUtils.isEmpty(noDataText)) {
			noDataLabel = new HUMultilineLabel();
			noDataLabel.setAlignment(noDataAlignment);
			noDataLabel.setText(noDataText);
			centerContainer.removeComponent(gridContainer);
			centerContainer.addComponent(BorderLayout.CENTER, noDataLabel);
			gridContainer.invalidate();
		}
	}

	
	/**
	 * @param gridItemRenderer the gridItemRenderer to set
	 */
	public void setGridItemRenderer(GridItemRenderer gridItemRenderer) {
		this.gridItemRenderer = gridItemRenderer;
		buildGrid();
		scrollManager.setCurrentStep(0);
	}

	/**
	 * @return the gridContainer
	 */
	public Container getGrid() {
		return gridContainer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	
	public Container getTitleContainer() {
		return titleContainer;
	}
	
	public Container getBottomContainer() {
		return bottomContainer;
	}
	
	/**
	 * @param noDataText the noDataText to set
	 */
	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
	}

	public void setNoDataTextAlignment(int noDataAlignment) {
		this.noDataAlignment = noDataAlignment;
	}
	
	public void onLockoutStateChange(boolean isLocked) {
		if (verticalScrollBar!=null) {
			verticalScrollBar.onLockoutStateChange(isLocked);
		}
	}

	
	public void setNotifyViewsForPrepare(boolean notify) {
		this.notifyForPreload = notify;
	}

	public void setPreloadPagesCount(int count) {
		this.preloadPagesCount = count;

	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	public VerticalScrollBar getVerticalScrollBar() {
		return verticalScrollBar;
	}


	private class GridContainer extends Container{
		
		public GridContainer() {
			super();
		}
		
		public void scrollTo(int position){
			// The scroll increment is one row's height, so each step moves `rows` rows, which is
			// one full page.
			setScrollY(position*rows*getScrollIncrement());
		}
		
	}
	


}
