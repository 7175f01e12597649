/*
 * Exposes a mutable field that callers set and read directly; nothing initializes it.
 */
package unnamed;

import android.content.SharedPreferences;

/*
 * Holds a reference to a SharedPreferences instance.
 */

public final class PreferenceHolder {
	public SharedPreferences preferences;
}
