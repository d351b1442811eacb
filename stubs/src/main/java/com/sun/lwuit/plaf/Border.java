// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.plaf;

/** Only used as a type by the project; a null border means no border. */
public class Border {
}
