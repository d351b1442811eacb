/*
 * Contract for showing a splash screen with a completion callback.
 */
package com.telmevo.core.ui;

public interface SplashScreen {
    void showOnUIThread(SplashScreenListener splashScreenListener);
}
