/*
 * Black Form that shows an image as the aligned background of its content pane. showOnUIThread
 * stores the listener and queues show() on the LWUIT thread through callSerially. When the show
 * transition finishes, onShowCompleted notifies the listener.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.BuildConfig;

public class SplashScreenImpl extends Form implements SplashScreen {

    private static final int VP2H_TOP_SYSTEM_PANEL_HEIGHT = 35;

    private SplashScreenListener splashScreenListener;

    public SplashScreenImpl(Image backGroundImage) {

        getStyle().setBgColor(0);

        Container mainContainer = getContentPane();
        mainContainer.getStyle().setBgColor(0);
        mainContainer.getStyle().setBackgroundType(Style.BACKGROUND_IMAGE_ALIGNED);
        mainContainer.getStyle().setBackgroundAlignment((byte) -91);

        // With no image the form stays plain black and the VP2 padding is skipped.
        if (backGroundImage == null) {
            return;
        }

        if (BuildConfig.isVP2()) {

            // On VP2 builds the top is padded 35 px for the system panel.
            getStyle().setPadding(TOP, VP2H_TOP_SYSTEM_PANEL_HEIGHT);
        }

        mainContainer.getStyle().setBgImage(backGroundImage);       //background image inside content pane
    }

    @Override
    public void showOnUIThread(SplashScreenListener splashScreenListener) {
        // Stored before show is queued, so onShowCompleted always sees it.
        this.splashScreenListener = splashScreenListener;

        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                SplashScreenImpl.this.show();
            }
        });
    }

    protected void onShowCompleted() {
        super.onShowCompleted();
        if (splashScreenListener != null) {

            splashScreenListener.onSplashShowComplete();
        }
    }

}
