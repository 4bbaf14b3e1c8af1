/*
 * Holds the current Activity and keeps the one it replaced. Each setActivity call hands every
 * registered listener to the executor it was registered with, so listener work runs on that
 * executor, not on the caller's thread.
 */
package com.heyzap.internal;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class ContextReference {
	public Activity activity;
	public Activity previousActivity;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public ContextReference(Context context) {
		// A context that is not an Activity, such as the application, leaves activity null.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	public final void addActivityListener(Runnable listener, Executor executor) {
		listeners.add(() -> executor.execute(listener));
	}

	public final void setActivity(Activity activity) {
		previousActivity = this.activity;
		this.activity = activity;

		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
