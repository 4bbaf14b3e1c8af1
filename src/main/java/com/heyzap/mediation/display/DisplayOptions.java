/*
 * Empty interface passed to CachedAd.show; it declares no members.
 */
package com.heyzap.mediation.display;

public interface DisplayOptions {
}
