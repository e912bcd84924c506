package unnamed;

import android.content.SharedPreferences;

/**
 * Preferences whose names and values pass through the cipher. As in SettingsManager's secure
 * values, the value is stored with its name in front, and a read checks that name. Writes
 * collect in editor until the caller applies it.
 */
public final class PrefsStore {
    public final SharedPreferences prefs;
    public final PrefsCipher cipher;
    public SharedPreferences.Editor editor = null;

    public PrefsStore(SharedPreferences prefs, PrefsCipher cipher) {
        this.prefs = prefs;
        this.cipher = cipher;
    }

    /**
     * Gives defaultValue when nothing is stored or the stored value does not decrypt to this name.
     */
    public final String getString(String key, String defaultValue) {
        String stored = this.prefs.getString(this.cipher.encrypt(key), null);
        if (stored != null) {
            try {
                String value = this.cipher.decrypt(stored);
                if (value.startsWith(key)) {
                    return value.substring(key.length());
                }
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public final void putString(String key, String value) {
        if (this.editor == null) {
            this.editor = this.prefs.edit();
        }
        this.editor.putString(this.cipher.encrypt(key), this.cipher.encrypt(key + value));
    }
}
