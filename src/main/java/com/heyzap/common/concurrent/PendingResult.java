/*
 * A CompletableFuture with a factory and set, which completes it and returns whether this call
 * did.
 */
package com.heyzap.common.concurrent;

import java.util.concurrent.CompletableFuture;

public class PendingResult<T> extends CompletableFuture<T> {
	public static <T> PendingResult<T> create() {
		return new PendingResult<>();
	}

	public final boolean set(T value) {
		return complete(value);
	}
}
