/*
 * Holds the app's settings as static fields, read from the private "iX" SharedPreferences file,
 * and reports them to iXActivity through NotifyOption calls. The constructor must run first: it
 * opens the preferences, registers itself as the change listener, loads everything and reads
 * StatsRC. loadSettings works only while needsReload is set, applying defaults, range checks and
 * device-based guesses before reporting values. Writes share one editor between beginEdit and
 * commitEdit, so several puts can go out in a single apply, while a lone write opens and commits
 * its own edit. A change made outside an edit sets needsReload and reloads the settings.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InputDevice;

import com.jalmelia.ix.iXActivity;
import com.jalmelia.supersoccerchampsfre.iXPreferencesActivity;

import java.util.Locale;

/**
 * All state is static, so every instance shares the same fields; an instance is needed only to
 * load the settings and to receive preference-change callbacks.
 */
public final class AppSettings implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Null until the constructor runs; every read helper then returns 0, false or null, and every
	 * write helper stores nothing.
	 */
	public static SharedPreferences prefs;
    /**
     * Non-null only between beginEdit and commitEdit; write helpers put into it so that an outer
     * edit can batch their values.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Guards against nested edits and stops the change listener from reloading while an edit is
     * open.
     */
    public static boolean inEdit;
    /**
     * When set, a change to UserLang finishes this activity.
     */
    public static iXPreferencesActivity preferencesActivity;
    /**
     * Left null if InstallHelper fails to construct; a non-null tracker also enables the TV
     * UI-mode check and the firstInstallTime lookup.
     */
    public static InstallHelper tracker;
    public static boolean audioMute;
    public static boolean audioMuteOnNoHeadphones;
    public static boolean audioAllowInSilent;
    public static boolean analyticsNoBasic;
    public static boolean analyticsNoAdvanced;
    public static boolean backupRestoreDisable;
    public static boolean iapDisable;

    public static String surfaceOrientation = "";
    public static boolean surfacePillarbox;
    public static boolean deviceNoLowProfileMode;
    public static boolean deviceNoImmersiveMode;
    public static int deviceFormFactor;
    public static int deviceClass;
    /**
     * Starts as the device language and is replaced when UserLang differs from it.
     */
    public static String userLanguage = Locale.getDefault().getLanguage();
    /**
     * Zero means the mapping is chosen automatically in loadSettings.
     */
    public static int controllerMap = 0;
    public static int graphicsMaxFps = 0;
    public static boolean deviceCpuAggressive = false;
    /**
     * loadSettings resets values outside 250..4000 to 1000.
     */
    public static int graphicsDpiScale = 1000;
    public static int graphicsScale = 0;
    public static boolean graphicsDisableHd = false;
    public static boolean graphicsNoAlphaMask = false;
    public static boolean graphicsOptimiseAlpha = false;
    public static boolean graphicsInvertFb = false;
    public static boolean graphicsLogFps = false;
    public static boolean graphicsRequest565 = false;

    public static boolean iiiEnabled = false;
    public static boolean musicNoNative = false;
    public static boolean musicDisable = false;
    public static int powerSm = 0;
    public static int powerFs = 0;
    /**
     * loadSettings overwrites this with readIntString, which gives 0 when PowerAL is missing or
     * not a number.
     */
    public static int powerAl = 20;
    public static boolean stylusNoHover = false;
    public static boolean stylusTapToHover = false;
    public static boolean gpgsTs = false;
    public static String juid = null;
    /**
     * Also serves as the default for the JRI lookup, so a missing key keeps the current value.
     */
    public static int jri = 1024;
    /**
     * Largest timestamp handed out by getTimestamp; only raised, never lowered, in this class.
     */
    public static long highWaterMark = 0L;
    // set when the settings must be read again from the preferences
    public static boolean needsReload = true;

    public static long statsRc = 0L;
    /**
     * While null, secure reads return null or 0 and secure writes store nothing.
     */
    public static PrefsCipher cipher = null;

    /**
     * Requires iXActivity.m_Activity to be set, since the preferences and system services are
     * reached through it.
     */
    public AppSettings()
    {
        // A failure here is swallowed and leaves tracker null, which turns off the tracker-gated
        // checks later.
        try
        {
            if (tracker == null)
                tracker = new InstallHelper();
        }
        catch (Exception e)
        {
        }
        prefs = iXActivity.m_Activity.getSharedPreferences("iX", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        @SuppressWarnings("unused")
		String userId = Settings.Secure.getString(iXActivity.m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Does real work on the first call because needsReload starts out true.
        loadSettings();

        statsRc = readLong("StatsRC");

        // These four values are reported only here, so a later reload updates the fields without
        // reporting them again.
        iXActivity.NotifyOption(3, deviceFormFactor);
        iXActivity.NotifyOption(6, graphicsDisableHd ? 1 : 0);
        iXActivity.NotifyOption(21, graphicsScale);
        iXActivity.NotifyOption(26, musicNoNative ? 1 : 0);
    }

    /**
     * Returns true only when this call opened a new edit; callers use that to decide whether they
     * own the commit. Example: if one caller has opened an edit, a writeString call inside it gets
     * false, puts into the shared editor and leaves the commit to that caller.
     */
    @SuppressLint("CommitPrefEdits")
	public static boolean beginEdit()
    {
        if (inEdit)
            return false;

        if (prefs != null)
        {
            inEdit = true;
            editor = prefs.edit();
        }

        // With no preferences the result is false and inEdit stays false.
        return (prefs != null);
    }

    public static void commitEdit()
    {
        if (!inEdit)
            return;

        if (editor != null)
        {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
            editor = null;
        }
        inEdit = false;
    }

    @SuppressLint("DefaultLocale")
	public static void loadSettings()
    {
        // The flag is cleared only at the very end, so if an exception escapes midway, the next
        // call tries the whole load again.
        if (!needsReload)
            return;
        if (prefs == null)
            return;

        audioMute = prefs.getBoolean("AudioMute", false);
        audioMuteOnNoHeadphones = prefs.getBoolean("AudioMuteOnNoHeadphones", false);
        audioAllowInSilent = prefs.getBoolean("AudioAllowInSilent", false);
        analyticsNoBasic = prefs.getBoolean("AnalyticsNoBasic", false);
        analyticsNoAdvanced = prefs.getBoolean("AnalyticsNoAdvanced", false);
        backupRestoreDisable = prefs.getBoolean("BackupRestoreDisable", false);
        iapDisable = prefs.getBoolean("IAPDisable", false);
        prefs.getBoolean("LicenseOnlyWhenExpired", false);
        // Lowercasing with the English locale keeps the result the same whatever the device locale
        // is.
        surfaceOrientation = prefs.getString("SurfaceOrientation", "").toLowerCase(Locale.ENGLISH);
        surfacePillarbox = prefs.getBoolean("SurfacePillarbox", false);
        String candidateLanguage = prefs.getString("UserLang", "").toLowerCase(Locale.ENGLISH);
        deviceNoLowProfileMode = prefs.getBoolean("DeviceNoLowProfileMode", false);
        deviceNoImmersiveMode = prefs.getBoolean("DeviceNoImmersiveMode", false);
        // These values are stored as strings; a missing or unparsable value becomes 0.
        deviceFormFactor = readIntString("DeviceFormFactor");
        graphicsMaxFps = readIntString("GraphicsMaxFPS");
        deviceCpuAggressive = prefs.getBoolean("DeviceCPUAggressive", false);
        graphicsDisableHd = prefs.getBoolean("GraphicsDisableHD", false);
        graphicsNoAlphaMask = prefs.getBoolean("GraphicsNoAlphaMask", false);
        graphicsOptimiseAlpha = prefs.getBoolean("GraphicsOptimiseAlpha", false);

        try
        {
            String model = Build.MODEL;
            // The default becomes true only for one specific model on exactly API 21; a stored
            // GraphicsInvFB overrides that default, except on that model above API 21, where the
            // value is forced to false.
            boolean defaultFBOInverted = model.toLowerCase(Locale.ENGLISH).equals("nexus 4") && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
            graphicsInvertFb = prefs.getBoolean("GraphicsInvFB", defaultFBOInverted);
            if (model.toLowerCase(Locale.ENGLISH).equals("nexus 4") && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                graphicsInvertFb = false;
        }
        catch (Exception e)
        {
        }
        graphicsRequest565 = prefs.getBoolean("GraphicsRequest565", false);
        // A true DNI forces iiiEnabled off whatever III holds.
        iiiEnabled = prefs.getBoolean("III", false);
        if (prefs.getBoolean("DNI", false))
            iiiEnabled = false;
        graphicsLogFps = prefs.getBoolean("GraphicsLogFPS", false);
        deviceClass = readIntString("DeviceClass");
        stylusNoHover = prefs.getBoolean("StylusNoHover", false);
        stylusTapToHover = prefs.getBoolean("StylusTapToHover", false);
        powerSm = readIntString("PowerSM");
        powerFs = readIntString("PowerFS");
        powerAl = readIntString("PowerAL");

        // workarounds
        boolean defaultNoNative = false;
        // One specific model defaults to no native music, but a stored MusicNoNative still
        // overrides that default.
        try
        {
            String model = Build.MODEL;
            if (model.toLowerCase(Locale.ENGLISH).equals("gt-i9070"))
                defaultNoNative = true;
        }
        catch (Exception e)
        {
        }

        musicNoNative = prefs.getBoolean("MusicNoNative", defaultNoNative);
        musicDisable = prefs.getBoolean("MusicDisable", false);
        gpgsTs = prefs.getBoolean("GPGSTS", false);
        graphicsDpiScale = readIntString("GraphicsDPIScale");
        // Example: "5000" or a missing key (read as 0) both end up as 1000.
        if (graphicsDpiScale < 250 || graphicsDpiScale > 4000)
            graphicsDpiScale = 1000;
        graphicsScale = readIntString("GraphicsScale");
        // Example: "20" becomes 0, while "16" is kept.
        if (graphicsScale < 0 || graphicsScale > 16)
            graphicsScale = 0;
        controllerMap = readIntString("ControllerMap");
        juid = prefs.getString("JUID", "");
        jri = prefs.getInt("JRI", jri);

        // guess the device class from the model and the screen size
        if (deviceClass == 0)
        {
            // The guess is made only when DeviceClass is 0, and it is not written back, so it is
            // worked out again on every reload. Checks run in order: a manufacturer and model
            // list, then model prefixes, then Build.DEVICE prefixes, then one more model, then
            // screen size; any exception gives 0.
            int result = 0;
            try
            {
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                String model_lc = model.toLowerCase(Locale.ENGLISH);
                if (
                        manufacturer.toLowerCase(Locale.ENGLISH).equals("amazon") ||
                        model_lc.equals("nexus 7") ||
                        model_lc.equals("nexus 4") ||
                        model_lc.equals("nexus 10") ||
                        model_lc.equals("nexus 5")
                    )
                {
                    result = 5;
                }
                else if (model_lc.startsWith("r800") || model_lc.equals("lg-p920") || model_lc.startsWith("gt-i910"))
                {
                    result = 4;
                }
                else if (	Build.DEVICE.startsWith("d2") ||
                        Build.DEVICE.startsWith("m0") ||
                        Build.DEVICE.startsWith("jflte") ||
                        Build.DEVICE.startsWith("jalte") ||
                        Build.DEVICE.startsWith("ja3g"))
                {
                    result = 5;
                }
                else if (model_lc.equals("galaxy nexus"))
                {
                    result = 4;
                }
                else
                {
                    DisplayMetrics dm = new DisplayMetrics();
                    iXActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Example: 1280x720 gives 5 because the width is over 800; 800x480 gives 4
                    // because 800 is over 480; 480x320 stays 0.
                    if (dm.widthPixels > 800)
                        result = 5;
                    else if (dm.heightPixels > 800)
                        result = 5;
                    else if (dm.widthPixels > 480 || dm.heightPixels > 480)
                        result = 4;
                }
            }
            catch (Exception e)
            {
            }
            deviceClass = result;
        }

        // pick a controller mapping from the connected joypad or the input method
        int joypadLogical = 0;
        // Detection runs only when ControllerMap is 0, and its result is not saved back to
        // ControllerMap, so it runs again on each reload. A detected joypad or input method is
        // recorded in ControllerMapLast; with no match, that last value is reused, and an
        // exception gives 0.
        if (controllerMap == 0)
        {
            try
            {
                String name = InputDeviceHelper.getControllerName();
                if (name != null)
                {
                    // mapping for an unrecognised joypad
                    joypadLogical = 14;
                    // Checks run in order, so the first match wins: a name containing both " HID"
                    // and "GameStick" gets 11, not 12.
                    if (name.equals("Microsoft X-Box 360 pad"))
                    {
                        joypadLogical = 1;
                    }
                    else if (name.equals("Sony Playstation(R)3 Controller"))
                    {
                        joypadLogical = 2;
                    }
                    else if (name.equals("Logitech Logitech Dual Action"))
                    {
                        joypadLogical = 5;
                    }
                    else if (name.equals("Generic X-Box pad"))
                    {
                        joypadLogical = 6;
                    }
                    else if (name.equals("Gametel"))
                    {
                        joypadLogical = 9;
                    }
                    else if (name.contains("NYKO PLAYPAD"))
                    {
                        joypadLogical = 10;
                    }
                    else if (name.equals("Broadcom Bluetooth HID")|| name.contains(" HID"))
                    {
                        joypadLogical = 11;
                    }
                    else if (name.contains("GameStick"))
                    {
                        joypadLogical = 12;
                    }
                    else if (name.contains("nvidia_joypad") || name.contains("NVIDIA"))
                    {
                        joypadLogical = 13;
                    }
                    writeString("ControllerMapLast", Integer.toString(joypadLogical));
                }
                else
                {
                    // The value may be null when no default input method is set, and that case
                    // falls back to ControllerMapLast.
                    String defaultInputMethod = Settings.Secure.getString(iXActivity.m_Activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                    if (defaultInputMethod != null)
                    {
                        defaultInputMethod = defaultInputMethod.toLowerCase(Locale.ENGLISH);
                        if (defaultInputMethod.contains("bluezime"))
                            joypadLogical = 3;
                        else if (defaultInputMethod.contains("mogaime"))
                            joypadLogical = 7;
                        else if (defaultInputMethod.contains("axt9"))
                            joypadLogical = 8;

                        if (joypadLogical > 0)
                            writeString("ControllerMapLast", Integer.toString(joypadLogical));
                        else
                            joypadLogical = readIntString("ControllerMapLast");
                    }
                    else
                    {
                        joypadLogical = readIntString("ControllerMapLast");
                    }
                }
            }
            catch (Exception e)
            {
                joypadLogical = 0;
            }
            controllerMap = joypadLogical;
        }

        // These options are reported again on every reload, not only at construction.
        iXActivity.NotifyOption(9, deviceClass);
        iXActivity.NotifyOption(1, surfacePillarbox ? 1 : 0);
        iXActivity.NotifyOption(4, graphicsMaxFps);
        iXActivity.NotifyOption(5, deviceCpuAggressive ? 1 : 0);
        iXActivity.NotifyOption(7, graphicsLogFps ? 1 : 0);
        iXActivity.NotifyOption(10, 0);
        iXActivity.NotifyOption(11, 0);
        iXActivity.NotifyOption(12, 0);
        iXActivity.NotifyOption(13, controllerMap);
        iXActivity.NotifyOption(15, graphicsNoAlphaMask ? 1 : 0);
        iXActivity.NotifyOption(16, graphicsOptimiseAlpha ? 1 : 0);
        iXActivity.NotifyOption(17, graphicsDpiScale);
        iXActivity.NotifyOption(18, graphicsRequest565 ? 1 : 0);
        iXActivity.NotifyOption(19, iiiEnabled ? 1 : 0);
        iXActivity.NotifyOption(22, stylusNoHover ? 1 : 0);
        iXActivity.NotifyOption(23, stylusTapToHover ? 1 : 0);
        iXActivity.NotifyOption(24, graphicsInvertFb ? 1 : 0);
        iXActivity.NotifyOption(28, powerSm);
        iXActivity.NotifyOption(29, powerFs);
        iXActivity.NotifyOption(31, powerAl);

        // Example: with UserLang empty and a device language of "en", "" differs from "en", so the
        // value falls back to "en" and the notification is sent again, which happens on every
        // reload while UserLang stays empty.
        if (!userLanguage.equals(candidateLanguage))
        {
            userLanguage = candidateLanguage;
            if (candidateLanguage == null)
                userLanguage = Locale.getDefault().getLanguage();

            if (TextUtils.isEmpty(userLanguage))
                userLanguage = Locale.getDefault().getLanguage();

            iXActivity.NotifyOption(87654, 1);
            iXActivity.NotifyString(userLanguage);
        }

        // A device counts as a console if it has the television feature, or is in TV UI mode
        // (checked only when tracker is non-null), or has a model starting with "AFT" from one
        // specific manufacturer.
        boolean noTouchscreen = !iXActivity.m_Activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        boolean isConsole = iXActivity.m_Activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);

        if (tracker != null && (((UiModeManager) iXActivity.m_Activity.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION))
            isConsole = true;

        if (Build.MODEL.startsWith("AFT") && Build.MANUFACTURER.equals("Amazon"))
            isConsole = true;

        // without a touchscreen, a mouse still counts as a pointer
        if (!isConsole && noTouchscreen)
        {
            // Only for non-console devices without a touchscreen: a connected mouse with a name
            // counts as a pointer and clears noTouchscreen.
            InputDevice mouse = InputDeviceHelper.getDeviceBySource(InputDevice.SOURCE_MOUSE);
            if (mouse != null && mouse.getName() != null)
                noTouchscreen = false;
        }

        // Option 20 is 1 when the device is a console or has no pointer; option 25 marks consoles
        // only.
        iXActivity.NotifyOption(20, (isConsole || noTouchscreen) ? 1 : 0);
        iXActivity.NotifyOption(25, isConsole ? 1 : 0);

        // Cleared last, so the next call skips loading until a change or a caller sets the flag
        // again.
        needsReload = false;
    }

    public static boolean readBoolean(String key)
    {
        // Gives false both when the key is missing and when there are no preferences.
        boolean result = false;
        if (prefs != null)
            result = prefs.getBoolean(key, false);
        return result;
    }

    /**
     * Returns the larger of the clock and every value given before, so results never go down.
     * Example: with 5000 stored and the clock set back to 4000, it returns 5000 and writes
     * nothing; at 6000 it stores and returns 6000. It writes to secure storage only when the value
     * rises.
     */
    public static long getTimestamp()
    {
        long ts = System.currentTimeMillis();
        if (ts > highWaterMark)
        {
            highWaterMark = ts;
            writeSecureLong("THWMK", highWaterMark);
        }
        return highWaterMark;
    }

    public static int readInt(String key)
    {
        int result = 0;
        if (prefs != null)
            result = prefs.getInt(key, 0);
        return result;
    }

    public static long readLong(String key)
    {
        long result = 0;
        if (prefs != null)
            result = prefs.getLong(key, 0);
        return result;
    }

    /**
     * Returns the string "NULL" when no installer is reported or the lookup throws.
     */
    public static String getInstallerPackage()
    {
        String result = null;
        try
        {
            String packageName = iXActivity.m_Activity.getPackageName();
            result = iXActivity.m_Activity.getPackageManager().getInstallerPackageName(packageName);
        }
        catch (Exception e)
        {
        }

        if (result == null)
            result = "NULL";
        return result;
    }

    public static int readSecureInt(String key)
    {
        int result = 0;
        // The "I" prefix keeps int entries apart from long entries under the same key; a missing
        // or unparsable value gives 0.
        String valueString = readSecureString("I" + key);
        if (valueString != null)
        {
            try
            {
                result = Integer.parseInt(valueString);
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }

    public static long readSecureLong(String key)
    {
        long result = 0;
        // The "L" prefix matches writeSecureLong. Example: readSecureLong("THWMK") looks up the
        // entry for "LTHWMK".
        String valueString = readSecureString("L" + key);
        if (valueString != null)
        {
            try
            {
                result = Long.parseLong(valueString);
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }

    /**
     * The entry is found by encrypting the key again, so a lookup succeeds only when encrypt gives
     * the same string for the same key as it did at write time. The decrypted text must start with
     * the key, and only the rest is returned. Example: key "LTHWMK" with plaintext "LTHWMK6000"
     * gives "6000"; a mismatch or a decrypt exception gives null.
     */
    public static String readSecureString(String key)
    {
        String result = null;
        if (cipher == null)
            return null;
        String encryptedKey = cipher.encrypt(key);
        String encryptedValue = (prefs != null) ? prefs.getString(encryptedKey, null) : null;
        if (encryptedValue != null)
        {
            try
            {
                String plaintext = cipher.decrypt(encryptedValue);
                if (plaintext.startsWith(key))
                {
                    result = plaintext.substring(key.length());
                }
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }

    public static int readIntString(String key)
    {
        int result = 0;
        if (prefs != null)
        {
            // A missing key reads as "", which fails to parse and gives 0, as does text such as
            // "12 " with a space.
            String intString = prefs.getString(key, "");
            try
            {
                result = Integer.parseInt(intString);
            }
            catch (NumberFormatException e)
            {
                // NumberFormatException is a subclass of IllegalArgumentException
                result = 0;
            }
        }
        return result;
    }

    /**
     * Uses the earlier of the stored FirstInstall time and the package's firstInstallTime, the
     * latter only when tracker is non-null. Example: FirstInstall 2000, firstInstallTime 1500 and
     * a clock of 10000 give 8500. If FirstInstall is missing, recorded stays 0, so the result
     * equals the current clock; a recorded time in the future gives 0.
     */
    public static long getInstallAgeMillis()
    {
        long result = 0;
        long recorded = AppSettings.readLong("FirstInstall");
        long installDate = 0;
        if (AppSettings.tracker != null)
        {
            try
            {
                installDate = iXActivity.m_Activity.getPackageManager().getPackageInfo(iXActivity.m_Activity.getPackageName(), 0).firstInstallTime;
            }
            catch (Exception e)
            {
                installDate = 0;
            }
        }
        if (installDate != 0 && installDate < recorded)
            recorded = installDate;
        if (System.currentTimeMillis() > recorded)
            result = System.currentTimeMillis() - recorded;
        return result;
    }

    /**
     * Example: a stored value of 4 is written back as 5 and 5 is returned; a missing key gives 1.
     * statsRc follows along only for StatsRC, and any exception gives 0.
     */
    public static long incrementCounter(String key)
    {
        long result = 0;

        try
        {
            long value = readLong(key);
            result = value + 1;
            writeLong(key, result);
            if (key.equals("StatsRC"))
                statsRc = result;
        }
        catch (Exception e)
        {
        }

        return result;
    }

    public static void writeBoolean(String key, boolean value)
    {
        // Joins an edit the caller already has open; a new edit is committed here only when this
        // call opened it.
        boolean createdEdit = beginEdit();
        if (editor != null)
            editor.putBoolean(key, value);
        if (createdEdit)
            commitEdit();
    }

    /**
     * Only the stored JRI changes here; the jri field takes the new value on the next reload.
     */
    public static void writeJriValue(int value)
    {
        boolean createdEdit = beginEdit();
        if (editor != null)
            editor.putInt("JRI", value);
        if (createdEdit)
            commitEdit();
    }

    public static void writeLong(String key, long value)
    {
        boolean createdEdit = beginEdit();
        if (editor != null)
            editor.putLong(key, value);
        if (createdEdit)
            commitEdit();
    }

    public static void writeSecureLong(String key, long value)
    {
        // The "L" prefix must match the one readSecureLong adds before looking the entry up.
        writeSecureString("L" + key, Long.toString(value));
    }

    /**
     * Both the key and key plus value are encrypted, and the key is prefixed to the plaintext so
     * that readSecureString can check it. With no cipher nothing is stored, though an edit opened
     * here is still committed.
     */
    public static void writeSecureString(String key, String value)
    {
        boolean createdEdit = beginEdit();
        if (editor != null && cipher != null)
        {
            String ciphertextValue = cipher.encrypt(key + value);
            String encryptedKey = cipher.encrypt(key);

            editor.putString(encryptedKey, ciphertextValue);
        }
        if (createdEdit)
            commitEdit();
    }

    public static void writeString(String key, String value)
    {
        boolean createdEdit = beginEdit();
        if (editor != null)
            editor.putString(key, value);
        if (createdEdit)
            commitEdit();
    }

    /**
     * Reloads only outside an edit, and any exception from loading is swallowed so the UserLang
     * check still runs.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        try
        {
            if (!inEdit)
            {
                needsReload = true;
                loadSettings();
            }
        }
        catch (Exception e)
        {
        }

        // A change to UserLang finishes the open preferences activity.
        if (preferencesActivity != null)
        {
            if ("UserLang".equals(key))
                preferencesActivity.finish();
        }
    }
}
