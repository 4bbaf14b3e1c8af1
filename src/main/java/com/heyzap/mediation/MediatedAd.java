/*
 * Empty interface handed to CachedAd.show; it declares no members.
 */
package com.heyzap.mediation;

public interface MediatedAd {
}
