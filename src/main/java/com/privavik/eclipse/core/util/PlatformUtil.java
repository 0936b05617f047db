package com.privavik.eclipse.core.util;

/**
 * Platform checks that answer from the JVM's system properties, so they work without a running
 * Eclipse platform.
 */
public class PlatformUtil {

	/**
	 * A missing os.name reads as an empty string, which answers false.
	 */
	public static boolean isLinuxPlatform() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("linux"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
