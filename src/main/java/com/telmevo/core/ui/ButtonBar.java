/*
 * Lays out a row of caller-supplied buttons between a top strip and a bottom strip, sizing and
 * styling each button by its position (first, middle, last) and by how many buttons there are. The
 * constructor stores the array and the flag, then runs either the VP2 builder or the other builder
 * once; both read the same width table from getButtonWidth. Widths, heights and style ids are
 * written straight into the given HUButton objects, so the caller's buttons are changed in place.
 * The long-two-button flag only affects widths, style ids and spacers for one- or two-button bars
 * outside VP2.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.telmevo.core.BuildConfig;

public class ButtonBar extends Container {

	private HUButton buttons[];
	/**
	 * Picks the wider widths, the 2L style ids and the 3-px divider for one- or two-button bars in
	 * the non-VP2 layout.
	 */
	private boolean long2Button = false;
	
	public ButtonBar(HUButton values[]) {
		this(values, false);
	}
	
	public ButtonBar(HUButton values[], boolean is2LongButton) {
		
		this.buttons = values;
		this.long2Button = is2LongButton;
		
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		
		if(BuildConfig.isVP2()) {
			buildUIVP2();
		} else {
			buildUIVP4();
		}
	}
	
	/**
	 * VP2 layout: 49-px-tall buttons separated by 3-px dividers, with 363-px strips above and
	 * below.
	 */
	public void buildUIVP2() {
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
		burstTopLabel.setUIID("ButtonsBurstTop");
		burstTopLabel.setPreferredSize(new Dimension(363, 1));
		addComponent(burstTopLabel);
		
		Container middleContainer = new Container();
		middleContainer.setLayout(new BoxLayout(BoxLayout.X_AXIS));
		
		if(buttons != null && buttons.length != 0){
			int[] width = getButtonWidth();
			for(int i=0; i< buttons.length; i++){
				if(i == 0) { // First Button
					// A one- or two-button bar gives the first button width[0]; three or more give
					// it width[1]. A lone button only ever takes this branch, so it is styled
					// LeftButton.
					buttons[i].setButtonWidth(buttons.length <= 2 ? width[0] : width[1]);
					buttons[i].setButtonHeight(49);
					buttons[i].setUIID("LeftButton");
				} else if(i == (buttons.length-1)) { // Last Button
					buttons[i].setButtonWidth(width[2]);
					buttons[i].setButtonHeight(49);
					buttons[i].setUIID("RightButton");
				} else {
					buttons[i].setButtonWidth(width[1]);
					buttons[i].setButtonHeight(49);
					buttons[i].setUIID("CenterButton");
				}
				
				middleContainer.addComponent(buttons[i]);
				// Puts a divider after every button except the last.
				if(i < buttons.length-1 && buttons.length > 1){
					SpaceComponent spaceComponent = new SpaceComponent(3, 49);
					spaceComponent.setUIID("ButtonDivider");
					middleContainer.addComponent(spaceComponent);
				}
			}
		}		
		
		addComponent(middleContainer);
		
		Label burstBottomLabel = new Label() {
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
		burstBottomLabel.setUIID("WhiteBurstBottom");
		burstBottomLabel.setPreferredSize(new Dimension(363, 1));
		addComponent(burstBottomLabel);
	}
	
	/**
	 * Non-VP2 layout: 46-px-tall buttons with 630-px strips, plus special style ids and fixed
	 * blank spacers for one- or two-button bars.
	 */
	public void buildUIVP4() {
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
		burstTopLabel.setUIID("ButtonsBurstTop");
		burstTopLabel.setPreferredSize(new Dimension(630, 1));
		addComponent(burstTopLabel);
		
		Container middleContainer = new Container();
		middleContainer.setLayout(new BoxLayout(BoxLayout.X_AXIS));
		
		if(buttons != null && buttons.length != 0){
			int[] width = getButtonWidth();
			for(int i=0; i< buttons.length; i++){
				if(i == 0) { // First Button
					// With one or two buttons the first button uses the 2 or 2L style; a lone
					// button never reaches the last-button branch.
					if(buttons.length <= 2){
						buttons[i].setButtonWidth(width[0]);
						buttons[i].setButtonHeight(46);
						
						if(long2Button){
							buttons[i].setUIID("LeftButton2L");
						} else {
							buttons[i].setUIID("LeftButton2");	
						}
					} else {
						buttons[i].setButtonWidth(width[1]);
						buttons[i].setButtonHeight(46);
						buttons[i].setUIID("LeftButton");
					}
				} else if(i == (buttons.length-1)) { // Last Button
					if(buttons.length <= 2){
						buttons[i].setButtonWidth(width[2]);
						buttons[i].setButtonHeight(46);
						
						if(long2Button){
							buttons[i].setUIID("RightButton2L");
						} else {
							buttons[i].setUIID("RightButton2");	
						}
					} else {
						buttons[i].setButtonWidth(width[2]);
						buttons[i].setButtonHeight(46);
						buttons[i].setUIID("RightButton");
					}
				} else {
					buttons[i].setButtonWidth(width[1]);
					buttons[i].setButtonHeight(46);
					buttons[i].setUIID("CenterButton");
				}
				
				middleContainer.addComponent(buttons[i]);
				if(i < buttons.length-1){
					// Two short buttons are split by a 369-px blank spacer, which pushes them to
					// the two ends: 126 + 369 + 133 = 628. Long two-button bars and bars of three
					// or more get the 3-px divider instead.
					if((buttons.length <= 2) && !long2Button){
						middleContainer.addComponent(new SpaceComponent(369, 0));
					} else {
						SpaceComponent spaceComponent = new SpaceComponent(3, 46);
						spaceComponent.setUIID("ButtonDivider");
						middleContainer.addComponent(spaceComponent);
					}						
				} else {
					// A lone button is followed by a 502-px blank spacer filling the rest of the
					// row; with the short width that gives 126 + 502 = 628, the same as the
					// two-button row.
					if(buttons.length == 1){
						middleContainer.addComponent(new SpaceComponent(502, 0));	
					}
				}
			}
		}		
		
		addComponent(middleContainer);
		
		Label burstBottomLabel = new Label() {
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
		burstBottomLabel.setUIID("WhiteBurstBottom");
		burstBottomLabel.setPreferredSize(new Dimension(630, 4));
		addComponent(burstBottomLabel);
	}
	
	@Override
	public String getUIID() {
		return "ButtonBar";
	}
	
	/**
	 * Returns first, middle and last widths for the current build and button count. For one or two
	 * buttons width[1] stays 0, since there is no middle button. Counts outside the table, above 5
	 * on VP2 or above 7 otherwise, leave all three at 0. Example, non-VP2 with three buttons: 205
	 * + 3 + 205 + 3 + 214 = 630, the strip width.
	 */
	private int[] getButtonWidth() {
		int width[] = new int[3];
		if(BuildConfig.isVP2()){
			switch (buttons.length) {
			case 1:
			case 2:
				width[0] = 186;
				width[2] = 197;
				break;
			case 3:
				width[0] = 123;
				width[1] = 124;
				width[2] = 123;
				break;
			case 4:
				width[0] = 91;
				width[1] = 92;
				width[2] = 92;
				break;
			case 5:				
				width[0] = 73;
				width[1] = 73;
				width[2] = 72;
				break;
			default:
				break;
			}
		} else {
			switch (buttons.length) {
			case 1:
			case 2:
				if(long2Button){
					width[0] = 309;
					width[2] = 318;
				} else {
					width[0] = 126;
					width[2] = 133;
				}
				break;
			case 3:
				width[0] = 205;
				width[1] = 205;
				width[2] = 214;
				break;
			case 4:				
				width[0] = 153;
				width[1] = 153;
				width[2] = 162;
				break;
			case 5:
				width[0] = 122;
				width[1] = 121;
				width[2] = 131;
				break;
			case 6:
				width[0] = 101;
				width[1] = 101;
				width[2] = 110;
				break;
			case 7:
				width[0] = 86;
				width[1] = 86;
				width[2] = 96;
				break;
			default:
				break;
			}
		}
		return width;
	}
}
