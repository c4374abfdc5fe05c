package dornerio.network;

/**
 * Created by NetworkModeToggle for itself; the toggle uses nothing else of it.
 */
final class NetworkModeHelper {
	NetworkModeHelper(NetworkModeToggle toggle, byte unused) {
	}
}
