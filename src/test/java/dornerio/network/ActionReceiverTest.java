/*
 * Drives the receiver through real broadcasts on the application context, then checks the
 * telephony service, the secure settings and a file on disk. Type 4 sets mobile data from its
 * action word, while type 3 steps the preferred network mode and is sent a null action.
 */
package dornerio.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each job through the host's broadcast, so the manifest's receiver runs every time. */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final TelephonyManager telephony = context.getSystemService(TelephonyManager.class);

	private void send(int type, String action) {
		context.sendBroadcast(new Intent("dornerio.network.ACTION").putExtra("type", type).putExtra("action", action));
		// Broadcasts are delivered on the main looper, so idling it runs onReceive before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void enableAndDisableSwitchMobileData() {
		send(4, "Enable");
		assertEquals(true, telephony.isDataEnabled());
		send(4, "Disable");
		assertEquals(false, telephony.isDataEnabled());
	}

	@Test
	public void toggleFlipsMobileData() {
		// Disabling first fixes a known start, so the first Toggle must turn data on.
		send(4, "Disable");
		send(4, "Toggle");
		assertEquals(true, telephony.isDataEnabled());
		send(4, "Toggle");
		assertEquals(false, telephony.isDataEnabled());
	}

	@Test
	public void missingOrMiscasedActionLeavesMobileData() {
		send(4, "Disable");
		// Neither a null action nor lower-case "enable" may change the state, so matching is
		// case-sensitive.
		send(4, null);
		send(4, "enable");
		assertEquals(false, telephony.isDataEnabled());
	}

	@Test
	public void networkModeAlternatesBetweenZeroAndOne() throws Exception {
		// Each send steps the mode once: the first broadcast must give 0 and the second 1, in the
		// setting and the file alike.
		for (int mode = 0; mode < 2; mode++) {
			send(3, null);
			assertEquals(mode, Settings.Secure.getInt(context.getContentResolver(), "preferred_network_mode", -1));
			assertEquals(String.valueOf(mode), Files.readString(Paths.get("target/device/data/misc/rild_ril.prefer.network.select-type")));
		}
	}
}
