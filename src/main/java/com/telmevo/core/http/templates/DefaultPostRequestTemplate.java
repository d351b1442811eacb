/*
 * Concrete POST template with no behaviour beyond its abstract base.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.MethodDescriptor;

public class DefaultPostRequestTemplate
		extends
			AbstractPostRequestTemplate {
	
	public DefaultPostRequestTemplate(MethodDescriptor methodDescriptor)	throws	Exception {
		super(methodDescriptor);
	}

}
