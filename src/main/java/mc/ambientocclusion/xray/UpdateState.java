/*
 * Runs once, in the static initializer, when the class is first used. It compares the first line
 * at xray.updateUrl, trimmed, with ModuleBase.version and keeps in pending whether they differ.
 * Any failure is printed to standard error and leaves pending false.
 */
package mc.ambientocclusion.xray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Whether another version of XRay is published. Checked once, when the class is first used, by
 * reading the first line at the address in the system property "xray.updateUrl". Without that
 * property nothing is checked.
 */
final class UpdateState
{
	static boolean pending = false;

	static {
		String address = System.getProperty("xray.updateUrl");
		if (address != null) {
			BufferedReader in = null;
			try {
				URLConnection connection = new URL(address).openConnection();
				// Both limits keep a slow server from holding up the first user of this class for
				// more than about five seconds per step.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				in = new BufferedReader(new InputStreamReader(connection.getInputStream(), FileUtils.charset));
				// An empty response makes readLine give null, so trim throws, and the catch
				// handles it like a network error, with pending left false.
				pending = !ModuleBase.version.equals(in.readLine().trim());
			} catch (Exception e) {
				System.err.println("XRay: There was a problem checking for updates: " + e);
			} finally {
				FileUtils.close(in);
			}
		}
	}
}
