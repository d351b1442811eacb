/*
 * Builds a header bar stacked vertically: a thin top strip, a horizontal middle row and, on
 * non-VP2 builds, a 4-px bottom strip. The middle row holds the back button, a title slot and a
 * close label, and buildUI rebuilds it from scratch whenever the title, logo or custom title
 * component changes. The back button is created once in the constructor and re-added on each
 * rebuild, so listeners attached through setOnBackButtonListener stay on it. VP2 builds and other
 * builds use different sizes and style ids, and VP4 builds add divider spacers around the title
 * slot.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;

public class BreadcrumbBar extends Container {

	private static final String ID_BACK_BUTTON = "back";
	
	private static final String ID_CLOSE_BUTTON = "close";
	
	private HUButton backButton;
	
	private Container middleContainer;
	
	/**
	 * Title slot from the last buildUI, kept so the next rebuild can empty it before making a new
	 * one.
	 */
	private Container titleContainer;
	
	private Image logo;
	
	private String title;
	
	private Label burstBtmLabel;
	
	/**
	 * When non-null, this component fills the title slot instead of the generated label, so the
	 * title text and logo are then not shown.
	 */
	private Component titleComponent;
	
	public BreadcrumbBar() {		
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));		

		// Anonymous label that sizes itself to its style's background image when one is set, and
		// otherwise falls back to normal label sizing.
		Label burstTopLabel = new Label() {
			protected Dimension calcPreferredSize() {
				Dimension dim;
				Image bgImage = getUnselectedStyle().getBgImage();
				if (bgImage != null) {
					dim = new Dimension(bgImage.getWidth(), bgImage.getHeight());
				} else {
					dim = super.calcPreferredSize();
				}

				return dim;
			}
		};
		burstTopLabel.setUIID("WhiteBurstTop");
		
		if (BuildConfig.isVP2()) {
			burstTopLabel.setPreferredSize(new Dimension(376, 1));
		} else {
			burstTopLabel.setPreferredSize(new Dimension(630, 1));
		}
		addComponent(burstTopLabel);
		
		middleContainer = new Container();
		middleContainer.setLayout(new BoxLayout(BoxLayout.X_AXIS));
		addComponent(middleContainer);
		
		// Only non-VP2 builds get the bottom strip; on VP2 the bar ends with the middle row.
		if (!BuildConfig.isVP2()) {
			burstBtmLabel = new Label() {
				protected Dimension calcPreferredSize() {
					Dimension dim;
					Image bgImage = getUnselectedStyle().getBgImage();
					if (bgImage != null) {
						dim = new Dimension(bgImage.getWidth(), bgImage.getHeight());
					} else {
						dim = super.calcPreferredSize();
					}

					return dim;
				}
			};
			burstBtmLabel.setUIID("WhiteBurstBottom");
			burstBtmLabel.setPreferredSize(new Dimension(630, 4));
			addComponent(burstBtmLabel);
		}
		
		// Built once here rather than in buildUI, so every rebuild re-adds the same instance with
		// its listeners and enabled state.
		backButton = new HUButton();
		if (BuildConfig.isVP2()) {
			backButton.setUIID("MainButton");
			backButton.setButtonWidth(75);
			backButton.setButtonHeight(52);
			backButton.setIcon(ResourceManager.getInstance().getImage("icon_arrow_back_active.png"));
		} else {
			backButton.setUIID("BackButton");
			backButton.setButtonWidth(87);
			backButton.setButtonHeight(46);
		}
		backButton.setId(ID_BACK_BUTTON);
		
		// The first build needs middleContainer and backButton to exist already, which is why it
		// comes last.
		buildUI();
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Each setter rebuilds the whole middle row at once; a null title or logo just leaves that
	 * part off the generated label.
	 */
	public void setTitle(final String title) {
		this.title = title;
		buildUI();
	}
	
	public void setLogo(Image logo) {
		this.logo = logo;
		buildUI();
	}
	
	
	/**
	 * Clears the middle row and re-adds, left to right, the back button, an optional VP4 divider,
	 * a new title slot, another optional VP4 divider and a new close label, then invalidates the
	 * row so it lays out again.
	 */
	public void buildUI() {
		middleContainer.removeAll();
		middleContainer.addComponent(backButton);
		if (BuildConfig.isVP4()) {
			SpaceComponent spaceComponent = new SpaceComponent(3, 46);
			spaceComponent.setUIID("ButtonDevider");
			middleContainer.addComponent(spaceComponent);
		}
		
		// The old title slot lets go of the title component, so the new slot can take it.
		if (titleContainer != null) {
			titleContainer.removeAll();
		}
		titleContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		SpaceComponent centerBreadcrumbComponent = null;
		
		if (BuildConfig.isVP2()) {
			centerBreadcrumbComponent = new SpaceComponent(226, 52);
			centerBreadcrumbComponent.setAlignment(Label.CENTER);
		} else {
			centerBreadcrumbComponent = new SpaceComponent(442, 46);
		}
		centerBreadcrumbComponent.setUIID("BreadcrumbBarTitle");
		
		if (title != null) {
			centerBreadcrumbComponent.setText(title);
		}
		
		if (logo != null) {
			centerBreadcrumbComponent.setIcon(logo);
		}
		
		// A set title component takes the slot instead of the generated label, so setTitle and
		// setLogo have no visible effect while it is present.
		if(titleComponent == null) {
			titleContainer.addComponent(centerBreadcrumbComponent);
		} else {
			titleContainer.addComponent(titleComponent);
		}
		
		middleContainer.addComponent(titleContainer);
		
		if (BuildConfig.isVP4()) {
			SpaceComponent spaceComponent = new SpaceComponent(3, 46);
			spaceComponent.setUIID("ButtonDevider");
			middleContainer.addComponent(spaceComponent);
		}
		
		// The close label is recreated on every rebuild with only an id, a size and a style, and
		// nothing here attaches a listener to it.
		HULabel closeButton = new HULabel();
		closeButton.setId(ID_CLOSE_BUTTON);
		if (BuildConfig.isVP2()) {
			closeButton.setPreferredW(75);
			closeButton.setPreferredH(52);
		} else {
			closeButton.setPreferredW(95);
			closeButton.setPreferredH(46);
		}
		closeButton.setUIID("CloseButton");

		middleContainer.addComponent(closeButton);
		
		middleContainer.invalidate();
	}
	
	@Override
	public String getUIID() {		
		return "BreadcrumbBar";
	}
	
	/**
	 * Adds rather than replaces, so calling this twice leaves both listeners on the button.
	 */
	public void setOnBackButtonListener(ActionListener actionListener) {
		if (backButton != null) {
			backButton.addActionListener(actionListener);
		}
	}
	
	/**
	 * On VP2 a disabled back button is also hidden; other builds keep it visible but disabled.
	 */
	public void setBackEnabled(boolean enabled) {
		if (backButton != null) {
			backButton.setEnabled(enabled);
			if (BuildConfig.isVP2()) {
				backButton.setVisible(enabled);
			}
		}
	}

	public void setTitleComponent(Component c) {
		titleComponent = c;
		buildUI();
	}
	
	public Component getTitleComponent() {
		return titleComponent;
	}
	
	public HUButton getBackButton() {
		return backButton;
	}
}
