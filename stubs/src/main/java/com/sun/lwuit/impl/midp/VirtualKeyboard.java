// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.impl.midp;

import com.sun.lwuit.Dialog;

/** Only used in an instanceof check by the project. */
public class VirtualKeyboard extends Dialog {
}
