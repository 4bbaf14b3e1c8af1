/*
 * Carries the creative type an adapter is asked to fetch.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

public class FetchOptions {
	public final Constants.CreativeType creativeType;

	public FetchOptions(Constants.CreativeType creativeType) {
		this.creativeType = creativeType;
	}
}
