/*
 * The two values an AdDisplay's displayResult future can complete with.
 */
package com.heyzap.common.lifecycle;

public enum DisplayResult {
	SHOWN,
	FAILED
}
