/*
 * When the class loads, NLS fills each public static String field from the messages bundle,
 * matching keys to field names.
 */
package com.privavik.eclipse.modeling.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.privavik.eclipse.modeling.core.messages"; //$NON-NLS-1$

	public static String WebdesignerPalettePage_label_paletter_disabled;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
