// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.painter;

import com.sun.lwuit.Form;
import com.sun.lwuit.Painter;

public class PainterChain {
    /** No-op: the project's only glass pane painter draws nothing. */
    public static void installGlassPane(Form form, Painter painter) {
    }
}
