package com.lorlara.automateitextension;

import android.content.Context;

/**
 * Stand-in for the host automation app's extension library, which no registry serves: the
 * members that this extension's handlers override, nothing more.
 */
public abstract class ActionHandler {
	public abstract int getType();

	public abstract void onAction(Context context, String action);
}
