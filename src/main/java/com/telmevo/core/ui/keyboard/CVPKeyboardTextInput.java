/*
 * Shows the keyboard's text in an LWUIT TextField inside a horizontally scrollable 512 by 44
 * container, flanked by two 49 by 44 SpaceComponent instances. The field moves its cursor to the
 * end of any text that is set. While the field lacks focus it draws its own line cursor, and
 * animate makes that cursor blink by flipping the shared paintCursor flag.
 */
package com.telmevo.core.ui.keyboard;

import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.TextField;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.ui.SpaceComponent;
import com.telmevo.core.util.StringUtils;

public class CVPKeyboardTextInput
extends AbstractCVPKeyboardTextInput
{

	private TextField textField;
	private long      lastPaintCursor;
	private boolean   paintCursor = true;

	public CVPKeyboardTextInput()
	{
		super();

		setLayout( new BorderLayout() );

		setScrollable( false );
		setIsScrollVisible( false );

		getStyle().setMargin(10,10,0,0);

		Container textFieldContainer = new Container( new BorderLayout() );
		textFieldContainer.setScrollableX( true );
		textFieldContainer.setIsScrollVisible( false );
		textFieldContainer.setUIID( "VKBTextInput" );
		textFieldContainer.setPreferredSize( new Dimension(512,44 ));

		textField = new TextField()
		{
			public void setText( String text )
			{
				super.setText( text );

				// With the cursor at the end, later keys append to the text; empty text puts the
				// cursor at 0.
				if ( StringUtils.isEmpty( text ) )
					setCursorPosition( 0 );
				else
					setCursorPosition( text.length() );
			}

			public void paint( Graphics g )
			{
				super.paint( g );
				// Draw a blinking cursor at the end of the text while unfocused
				if ( CVPKeyboardTextInput.this.paintCursor && !hasFocus() )
				{
					g.setColor(getStyle().getFgColor());
					int fH = g.getFont().getHeight();
					// dy centres the line vertically, so a 44-pixel field with a 20-pixel font
					// gives 12. The x offset is then clamped to the width minus 10, which keeps
					// the cursor inside the field when the text is long.
					int dy = (getHeight() - fH) / 2;
					int x = getX() + getStyle().getPadding(LEFT);
					int y = getY() + dy;
					int cursorPos = g.getFont().stringWidth(getText());
					cursorPos = Math.min(cursorPos, getWidth() - 10);
					g.drawLine(x + cursorPos, y, x + cursorPos, y+fH);
				}
			}
		};

		// this will ensure the default keyboard isnt used
		textField.setInputModeOrder(new String[]
		{""});

		//set the background color and border styles
		Style style = textField.getStyle();
		style.setBorder( null );
		style.setBgColor( 0xFFFFFF );
		// A transparency of 0 draws no background in LWUIT, so the white colour only shows if the
		// transparency is raised.
		style.setBgTransparency( 0 );

		//set the selection background color
		Style selStyle = textField.getSelectedStyle();
		selStyle.setBorder( null );
		selStyle.setBgColor( 0xFFFFFF );
		selStyle.setBgTransparency( 0 );

		textFieldContainer.addComponent( BorderLayout.CENTER, textField );

		addComponent( BorderLayout.WEST,   new SpaceComponent(49,44) );
		addComponent( BorderLayout.CENTER, textFieldContainer );
		addComponent( BorderLayout.EAST,   new SpaceComponent(49, 44) );

		lastPaintCursor = System.currentTimeMillis();
	}

	public void setText( String textInput )
	{
		textField.setText( textInput );
	}

	public String getText()
	{
		return textField.getText();
	}

	@Override
	public boolean animate()
	{
		// Toggle the cursor every 500 ms
		long current = System.currentTimeMillis();
		// Returning true only when the flag flips asks LWUIT to repaint at that moment, so the
		// cursor shows for roughly 500 ms and then hides for roughly 500 ms.
		if ( current - lastPaintCursor > 500 )
		{
			lastPaintCursor = current;
			paintCursor = !paintCursor;
			return true;
		}
		return false;
	}

}
