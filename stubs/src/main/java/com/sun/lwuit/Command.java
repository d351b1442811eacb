// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

/** Only used as a type by the project. */
public class Command {
}
