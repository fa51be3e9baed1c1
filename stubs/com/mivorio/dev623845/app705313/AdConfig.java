/*
 * Uninstantiable holder for the placement enum.
 */
package com.mivorio.dev623845.app705313;

/**
 * Stand-in for the ad service's configuration: only the placement that the app names.
 */
public final class AdConfig {
	private AdConfig() {
	}

	public enum AdPlacement {
		CONTENT
	}
}
