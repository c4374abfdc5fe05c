/*
 * Switches cellular data on, off or to the opposite of its current state for an automation action.
 * onAction maps the action string to a target state. setMobileDataEnabled calls the hidden
 * ConnectivityManager setter by reflection, and if that lookup or call fails it falls back to the
 * TelephonyManager setter. Toggle reads the current state in the same order, connectivity first
 * and telephony second, and writes only if a read succeeds. Errors are logged rather than passed
 * back to the caller.
 */
package dornerio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorlara.automateitextension.ActionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MobileDataToggle extends ActionHandler {
	@Override
	public final int getType() {
		// Fixed type code for this handler; NetworkModeToggle in the same package returns 3.
		return 4;
	}

	@Override
	public final void onAction(Context context, String action) {
		// Action matching is exact and case-sensitive, so "enable" or "Enable " falls to the
		// unrecognized branch and changes nothing.
		if (action == null) {
			Log.w("DorneRioExtension", "No mobile data mode provided");
		}
		else if ("Enable".equals(action)) {
			setMobileDataEnabled(context, true);
		}
		else if ("Disable".equals(action)) {
			setMobileDataEnabled(context, false);
		}
		else if ("Toggle".equals(action)) {
			try {
				// If the current state can't be read, the exception skips the set call, so a
				// failed read leaves mobile data as it was.
				setMobileDataEnabled(context, !isMobileDataEnabled(context));
			}
			catch (Exception e) {
				Log.e("DorneRioExtension", "Error toggling mobile data", e);
			}
		}
		else {
			Log.w("DorneRioExtension", "Unrecognized mobile data action requested (" + action + ")");
		}
	}

	/**
	 * Only reflection lookup and invocation failures reach the telephony fallback; other runtime
	 * errors, such as unboxing a null result, propagate to the caller.
	 */
	private static boolean isMobileDataEnabled(Context context) throws Exception {
		try {
			ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity"));
			// Hidden API, only reachable through reflection
			Method method = connectivityManager.getClass().getDeclaredMethod("getMobileDataEnabled");
			if (method != null) {
				return ((Boolean) method.invoke(connectivityManager)).booleanValue();
			}
		}
		catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// Fall back to the telephony manager when the connectivity manager lacks the method
			return isMobileDataEnabledViaTelephony(context);
		}

		throw new Exception("Failed getting current mobile data state");
	}

	/**
	 * Any failure here is logged and then reported again by the exception below, so a failed
	 * Toggle logs two errors.
	 */
	private static boolean isMobileDataEnabledViaTelephony(Context context) throws Exception {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");

			if (telephonyManager != null) {
				Method method = telephonyManager.getClass().getDeclaredMethod("getDataEnabled");
				if (method != null) {
					return ((Boolean) method.invoke(telephonyManager)).booleanValue();
				}
			}
		}
		catch (Exception e) {
			Log.e("DorneRioExtension", "Error getting mobile data state", e);
		}

        throw new Exception("Failed getting current mobile data state (TM)");
    }

    /**
     * Reflection failures switch to the telephony setter; any other exception, such as one from a
     * null service, is only logged, and no fallback is tried.
     */
    private static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity"));
            // Hidden API, only reachable through reflection
            Method method = connectivityManager.getClass().getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            if (method != null) {
                method.invoke(connectivityManager, enabled);
            }
        }
        catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            setMobileDataEnabledViaTelephony(context, enabled);
        }
        catch (Exception e) {
            Log.e("DorneRioExtension", "Error setting mobile data enabled", e);
        }

    }

    private static void setMobileDataEnabledViaTelephony(Context context, boolean enabled) {
        Log.d("DorneRioExtension", "Can't use connectivity manager to toggle mobile data");
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
            // A null manager ends in an exception that the catch below logs.
            Method method = telephonyManager.getClass().getDeclaredMethod("setDataEnabled", Boolean.TYPE);
            if (method != null) {
                method.invoke(telephonyManager, enabled);
            }
        }
        catch (Exception e) {
            Log.e("DorneRioExtension", "Error setting mobile data state", e);
        }
    }
}
