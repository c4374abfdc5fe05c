/*
 * Flips the stored preferred network mode between 0 and 1 whenever any action arrives, then
 * mirrors the new value into a radio preference file through a root shell. The action string is
 * only logged. The secure setting is written first and outside the try, so it stays changed even
 * if root access or the file write fails. The closing log lines re-read the setting and query the
 * current network type to show the result.
 */
package dornerio.network;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorlara.automateitextension.ActionHandler;

import java.io.DataOutputStream;

public final class NetworkModeToggle
  extends ActionHandler
{
  @Override
  public final int getType()
  {
    return 3;
  }
  
  @Override
  public final void onAction(Context context, String action)
  {
    Log.d("DorneRioExtension", "Handling set network mode message (" + action + ")");
    
    int networkType = Settings.Secure.getInt(context.getContentResolver(), "preferred_network_mode", -1);
    // A stored 0 becomes 1; any other value, including the -1 default for a missing setting,
    // becomes 0.
    int targetMode = networkType == 0 ? 1 : 0;
    Settings.Secure.putInt(context.getContentResolver(), "preferred_network_mode", targetMode);
    
    // Also write the mode to the radio interface layer's preference file as root
    Process process = null;
    try
    {
      process = Runtime.getRuntime().exec("su");
      DataOutputStream outstream = new DataOutputStream(process.getOutputStream());
      outstream.writeBytes("echo -n " + targetMode + " > /data/misc/rild_ril.prefer.network.select-type\n");
      outstream.flush();
      // Exit ends the shell so that waitFor returns.
      outstream.writeBytes("exit\n");
      outstream.flush();
      process.waitFor();
    }
    catch (Exception e)
    {
      Log.e("DorneRioExtension", "error setting data/misc/rild_ril.prefer.network.select-type", e);
    }
    finally
    {
      // Ends the shell, if still running, and closes its streams.
      if (process != null)
        process.destroy();
    }
    Log.d("DorneRioExtension", "Handling set network mode message (before: " + networkType + ", after: " + Settings.Secure.getInt(context.getContentResolver(), "preferred_network_mode", -1) + ")");
    Log.d("DorneRioExtension", "getNetworkType: " + ((TelephonyManager)context.getApplicationContext().getSystemService("phone")).getNetworkType());
  }
}
