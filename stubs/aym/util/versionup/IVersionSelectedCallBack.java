// Stand-in for the aym utility library (not served by any registry): answers of a version query,
// both called on the main thread.
package aym.util.versionup;

public interface IVersionSelectedCallBack {

	/** The query failed (no connection, not HTTP 200). */
	void netError(String error);

	/**
	 * The server's raw reply with this app's own version name and code. Returns true when
	 * VersionUpdateUtil should treat it as handled by itself; nothing more is done either way.
	 */
	boolean isUpdate(String serviceInfo, String versionName, int versionCode);
}
