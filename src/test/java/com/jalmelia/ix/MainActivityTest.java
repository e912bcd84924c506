/*
 * Robolectric tests of the main activity's start-up and of SettingsManager: stored preferences
 * reach the engine as NotifyOption lines read back through EngineLog, preference changes are
 * pushed on only while no editor is open, a language change closes the settings screen, and secure
 * values are bound to their own key. Each test marks the settings as needing a reload so the
 * activity loads them as a fresh process would.
 */
package com.jalmelia.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelia.supersoccerchampsfre.iX;
import com.jalmelia.supersoccerchampsfre.iXPreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // A new process starts with the settings not yet loaded.
        SettingsManager.needsReload = true;
        // The "iX" private preferences are the ones whose writes the activity reacts to in these
        // tests.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("iX", Context.MODE_PRIVATE);
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-mdpi")
    public void startSendsStoredSettingsAndGuessesDeviceClassFromScreen() {
        // 2000 is passed on unchanged as option 17, whereas 9999 in the next test falls back to
        // 1000.
        prefs.edit().putString("GraphicsDPIScale", "2000").commit();
        EngineLog engine = new EngineLog();
        iX activity = Robolectric.buildActivity(iX.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(Integer.valueOf(2000), engine.lastOption(17));
        // The 900 by 600 dp screen gives device class 5 as option 9; the default screen of the
        // next test gives 0.
        assertEquals(Integer.valueOf(5), engine.lastOption(9));
        // A new JUID is a UUID.
        java.util.UUID.fromString(prefs.getString("JUID", ""));
    }

    @Test
    public void outOfRangeScaleFallsBackAndSmallScreenGivesClassZero() {
        prefs.edit().putString("GraphicsDPIScale", "9999").commit();
        EngineLog engine = new EngineLog();
        Robolectric.buildActivity(iX.class).setup();
        assertEquals(Integer.valueOf(1000), engine.lastOption(17));
        assertEquals(Integer.valueOf(0), engine.lastOption(9));
    }

    @Test
    public void preferenceChangeReloadsUnlessAnEditorIsOpen() {
        Robolectric.buildActivity(iX.class).setup();
        EngineLog engine = new EngineLog();
        prefs.edit().putString("GraphicsDPIScale", "1500").commit();
        assertEquals(Integer.valueOf(1500), engine.lastOption(17));
        // beginEdit answers true when it opens the editor; while it is open the 3000 write is not
        // pushed, and commitEdit does not push it either, so option 17 stays at 1500.
        assertTrue(SettingsManager.beginEdit());
        prefs.edit().putString("GraphicsDPIScale", "3000").commit();
        SettingsManager.commitEdit();
        assertEquals(Integer.valueOf(1500), engine.lastOption(17));
    }

    @Test
    public void languageChangeClosesTheSettingsScreen() {
        Robolectric.buildActivity(iX.class).setup();
        iXPreferencesActivity settings = Robolectric.buildActivity(iXPreferencesActivity.class).setup().get();
        EngineLog engine = new EngineLog();
        // One write to UserLang finishes the open settings activity, sends the language string and
        // sends option 87654 with value 1.
        prefs.edit().putString("UserLang", "fr").commit();
        assertTrue(settings.isFinishing());
        assertTrue(engine.received().contains("engine: NotifyString(\"fr\")"));
        assertEquals(Integer.valueOf(1), engine.lastOption(87654));
    }

    @Test
    public void secureValuesReadBackOnlyUnderTheirOwnKey() {
        Robolectric.buildActivity(iX.class).setup();
        // A string and a long each read back under the key they were written with.
        SettingsManager.setSecureString("Coins", "250");
        assertEquals("250", SettingsManager.getSecureString("Coins"));
        SettingsManager.setSecureLong(42L, "Time");
        assertEquals(42L, SettingsManager.getSecureLong("Time"));
        // A ciphertext copied under another key decrypts but does not start with that key.
        String copied = prefs.getString(SettingsManager.cipher.encrypt("Coins"), null);
        // Stored entries are named by the encrypted key, so copying the value to the encrypted
        // "Gems" name moves it under another key.
        prefs.edit().putString(SettingsManager.cipher.encrypt("Gems"), copied).commit();
        assertNull(SettingsManager.getSecureString("Gems"));
    }
}
