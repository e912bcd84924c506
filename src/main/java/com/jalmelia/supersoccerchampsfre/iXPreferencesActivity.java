/*
 * Builds the settings screen in code with one free-text language entry, stored under "UserLang",
 * and registers each open instance with SettingsManager until it is destroyed.
 */
package com.jalmelia.supersoccerchampsfre;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import unnamed.SettingsManager;

/**
 * Settings screen on the "iX" preferences. It registers itself with SettingsManager, which closes
 * it when the language changes.
 */
public class iXPreferencesActivity extends PreferenceActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the entry at the same "iX" file that iXActivity opens, not the default
        // preferences.
        getPreferenceManager().setSharedPreferencesName("iX");
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        EditTextPreference language = new EditTextPreference(this);
        language.setKey("UserLang");
        language.setTitle("Language");
        screen.addPreference(language);
        setPreferenceScreen(screen);
        SettingsManager.preferencesActivity = this;
    }

    @Override
    public final void onDestroy() {
        // Clears only its own entry, as a newer instance may already have registered.
        if (SettingsManager.preferencesActivity == this) {
            SettingsManager.preferencesActivity = null;
        }
        super.onDestroy();
    }
}
