package dornerio.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlara.automateitextension.ActionHandler;

/**
 * Entry point for the host app's broadcast: hands the "action" extra to the handler whose type
 * matches the "type" extra.
 */
public final class ActionReceiver extends BroadcastReceiver {
	private final ActionHandler[] handlers = {new NetworkModeToggle(), new MobileDataToggle()};

	@Override
	public final void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", -1);
		for (ActionHandler handler : handlers) {
			if (handler.getType() == type) {
				handler.onAction(context, intent.getStringExtra("action"));
			}
		}
	}
}
