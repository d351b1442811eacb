package com.telmevo.test.junit;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

import junit.framework.TestCase;

/**
 * A {@link TestCase} that provides the {@link Xlet} instance with 
 * it's associated {@link XletContext}.
 * 
 *
 */
public class XletTestCase extends TestCase {
    protected Xlet xlet;
    protected XletContext context;

    public XletTestCase() {
        super();
        
    }

    public XletContext getContext() {
        return this.context;
    }

    public void setContext(XletContext context) {
        this.context = context;
    }

    public void setXlet(Xlet xlet) {
        this.xlet = xlet;
    }
    
    public Xlet getXlet() {
        return this.xlet;
    }
}
