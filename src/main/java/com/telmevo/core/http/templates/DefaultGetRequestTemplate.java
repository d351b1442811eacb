/*
 * Concrete GET template with no behaviour beyond its abstract base.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.MethodDescriptor;

public class DefaultGetRequestTemplate
		extends
			AbstractGetRequestTemplate {
	
	public DefaultGetRequestTemplate(MethodDescriptor methodDescriptor) throws Exception {
		super(methodDescriptor);
	}
	
}
