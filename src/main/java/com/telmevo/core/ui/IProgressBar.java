/*
 * Lets HUWaitDialog restart a progress bar's animation each time the dialog is shown.
 */
package com.telmevo.core.ui;

public interface IProgressBar {
    public void resetAnimate();
}
