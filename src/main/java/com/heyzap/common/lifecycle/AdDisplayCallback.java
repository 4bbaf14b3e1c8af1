/*
 * An empty interface passed to CachedAd.show; it declares no methods.
 */
package com.heyzap.common.lifecycle;

public interface AdDisplayCallback {
}
