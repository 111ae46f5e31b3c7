package com.renriria.interv;

/**
 * Set by AdJsonParser from Cpmethod.isPackageInstalled on the ad's package name.
 */
public enum InstallState {
	noInstall, 	// app ad has not installed yet.
	Install		// app ad has installed.
}
