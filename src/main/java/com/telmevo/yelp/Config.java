package com.telmevo.yelp;

/**
 * Constant feature switches. Being static final, they are inlined, so changing one needs
 * recompiling every class that reads it.
 */
public class Config {
    /**
     * Voice recognition feature enabled
     */
    public static final boolean VR_ENABLED = true;
    /**
     * Embedded modem feature enabled
     */
    public static final boolean USE_EMBEDDED_MODEM = true;
    /**
     * Ethernet should be used for wwan
     */
    public static final boolean USE_ETHERNET = false;
}
