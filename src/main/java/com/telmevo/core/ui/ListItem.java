package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.util.EventDispatcher;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

/**
 * Focusable row container. It fires its own action on release unless a Button child under the
 * pointer takes it.
 */
public class ListItem extends Container implements InputTool.HasId {

	private EventDispatcher dispatcher = new EventDispatcher();

	private boolean selected = false;

	private String id;

	private ResourceManager rm = ResourceManager.getInstance();

    private boolean press;

    private OnUIIDChangedListener onUIIDChangedListener;

	/**
	 * Listener en el cambio del Style/UIID interno de ListItem
	 */
	public interface OnUIIDChangedListener {
		public void onStyleChanged();
	}	
	
	public ListItem() {
		super();
		this.setUIID("ListItem");
		this.setFocusable(true);
	}
	
	public ListItem(Layout l) {
		super(l);
		this.setUIID("ListItem");
		this.setFocusable(true);
	}
	
	public void addActionListener(ActionListener l) {
		dispatcher.addListener(l);
	}

	public void removeActionListener(ActionListener l) {
		dispatcher.removeListener(l);
	}

	/**
	 * Devuelve verdadero si el componente está seleccionado
	 * @return Cierto si está seleccionado
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Selecciona o deselecciona el componente. 
	 * @param selected
	 */
	public void setSelected(boolean selected) {

		// Disabled items ignore the call, so their selection state and UIID stay unchanged.
		if (!isEnabled()) {
			return;
		}
		
		this.selected = selected;

		if (selected) {
			this.setUIID("ListItemSelected");
		} else {
			this.setUIID("ListItem");
		}
		
		// The listener runs after the UIID switch, so it sees the new style.
		if (onUIIDChangedListener != null) {
			onUIIDChangedListener.onStyleChanged();
		}
		
		this.revalidate();
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x,y);
		
		// When a focusable child other than this item is hit, the press flag is not set and no
		// beep is played.
		Component componentSelected = getComponentAt(x, y); 
		if (componentSelected != null && componentSelected.isFocusable() && componentSelected != this) {
			
			// idem a metodo pointerPressed de Container
			return;
	
		} else {
		
			if (isEnabled()) {
				press = true;
			
				// The beep is skipped in the emulator. A beep failure is only logged, so the press
				// still counts.
				if(!EmulatorUtils.isRunningInEmulator()) {
		    		try {
		    			BeepManager.getBeep().requestBeep(); 
		    		} catch(BeepException be) {
		    			HULoggerFactory.getLogger(this.getClass()).e("Exception", be);
		    		}	
				}
			}
		}
		
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		
		Component componentSelected = getComponentAt(x, y); 
		if (componentSelected != null && componentSelected.isFocusable() && componentSelected != this) {
			
			// si ha sido seleccionado un subcomponente Focusable, se le notifica la pulsación
			componentSelected.pointerReleased(0,0);
			
		} else {
		
			// Release on a disabled item plays the rejection beep and returns without firing an
			// action.
			if (!isEnabled()) {
				
				if(!EmulatorUtils.isRunningInEmulator()) {
					try {
						BeepManager.getBeep().requestBeep("CONF_2");
					} catch(BeepException be) {
						HULoggerFactory.getLogger(this.getClass()).e("Exception", be);
					}
				}
				
				return;
			}
		}
		
		press = false;
		// The border is cleared on every handled release.
		this.getStyle().setBorder(null);
		
		// si el componente pulsado no es un Button, el ListItem lo notificará a sus listeners
		if (componentSelected == null || !(componentSelected instanceof Button)) {
			dispatcher.fireActionEvent(new ActionEvent(this));
		}
		
		super.pointerReleased(x,y);
	}

	/**
	 * Establece el identificador del elemento de la lista que sea convierte en el
	 * resourceId (mecanismo de test automatizado) del componente cuando se visualiza
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return this.id;
	}
	
	/**
	 * Establece el listener al cambiar el UIID del componente.
	 * 
	 * @param onUIIDChangedListener
	 */
	public void setOnUIIDChangedListener(OnUIIDChangedListener onUIIDChangedListener) {
		this.onUIIDChangedListener = onUIIDChangedListener;
	}
	
	/**
	 * Establece el fondo del componente a partir de UIID’s cuando cambia su estado (normal, seleccionado, pulsado)
	 */
	@Override
	protected void paintBackground(Graphics g) {
		
		super.paintBackground(g);

		// Style keys are built as base plus "." or ".press#" plus a property name, e.g.
		// "ListItemSelected.press#lineTopColor".
		String uiidStyle = "ListItem";

		if (selected) {
			uiidStyle += "Selected";
		}
		
		int lineHeightInPixels = 1;
		
		if (press) {
			uiidStyle += ".press#";
			
			// Pressed rows draw 4-pixel top and bottom lines instead of 1-pixel ones.
			lineHeightInPixels = 4;
		} else {
			uiidStyle += ".";
		}
		
		Object lineTopColor = rm.getStyleEntry(uiidStyle + "lineTopColor");
		if (lineTopColor != null) {
			
			try {
				// Colours are hex strings without a prefix. A value that does not parse skips only
				// that line.
				int lineTopColorInt = Integer.valueOf((String)lineTopColor, 16);
				
	        	g.setColor(lineTopColorInt);
	        	g.fillRect(this.getX(), this.getY(), this.getWidth(), lineHeightInPixels);
			} catch (NumberFormatException e) {
				// valor de color no válido
			}
		}
		
		if (press) {
			Object lineCenterColor = rm.getStyleEntry(uiidStyle + "lineCenterColor");
			if (lineCenterColor != null) {
				
				try {
					int lineCenterColorInt = Integer.valueOf((String)lineCenterColor, 16);
					
		        	g.setColor(lineCenterColorInt);
		        	
		        	int originalAlpha = g.getAlpha();
		        	// The centre band covers the top third of the height at alpha 25. The alpha is
		        	// restored so later painting is unaffected.
		        	g.setAlpha(25);
		        	
		        	g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight()/3);
		        	
		        	g.setAlpha(originalAlpha);
				} catch (NumberFormatException e) {
					// valor de color no válido
				}
			}
		}
		
		Object lineBottomColor = rm.getStyleEntry(uiidStyle + "lineBottomColor");
		if (lineBottomColor != null) {
			
			try {
				int lineBottomColorInt = Integer.valueOf((String)lineBottomColor, 16);
				
	        	g.setColor(lineBottomColorInt);
	        	// The bottom line occupies the last lineHeightInPixels rows of the component.
	        	g.fillRect(this.getX(), this.getY() + this.getHeight() - lineHeightInPixels, this.getWidth(), lineHeightInPixels);
			} catch (NumberFormatException e) {
				// valor de color no válido
			}
		}
	
	}


}
