/*
 * Loads app settings from the private "iX" shared preferences into static fields, fills in
 * defaults from the device model, screen size and attached input devices, and pushes each value to
 * the activity through numbered NotifyOption calls. The constructor must run first: it sets prefs,
 * registers itself as change listener and does the first load, and later changes reload through
 * onSharedPreferenceChanged. Writes go through one shared editor, where beginEdit and commitEdit
 * bracket a batch and each setter commits only if it opened the editor itself. Secure values pass
 * both key and value through cipher, and getSafeTime keeps a timestamp that does not move back
 * within the process.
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

public final class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {
  public static SharedPreferences prefs;
  public static SharedPreferences.Editor editor;
  /**
   * True between beginEdit and commitEdit; while set, beginEdit refuses to open a second editor
   * and change callbacks skip reloading.
   */
  public static boolean editorOpen;
  public static iXPreferencesActivity preferencesActivity;
  public static InstallHelper helper;
  public static boolean audioMute, audioMuteOnNoHeadphones, audioAllowInSilent;
  public static boolean backupRestoreDisabled;
  public static boolean iapDisabled;
  public static String surfaceOrientation = "";
  public static boolean surfacePillarbox;
  public static boolean deviceNoLowProfileMode, deviceNoImmersiveMode;
  public static int deviceFormFactor;
  public static int deviceClass;
  public static String language = Locale.getDefault().getLanguage();
  public static int controllerMap = 0;
  public static int graphicsMaxFPS = 0;
  public static boolean deviceCPUAggressive = false;
  public static int graphicsDPIScale = 1000;
  public static int graphicsScale = 0;
  public static boolean graphicsDisableHD = false;
  public static boolean graphicsNoAlphaMask = false;
  public static boolean graphicsOptimiseAlpha = false;
  public static boolean graphicsInvFB = false;
  public static boolean graphicsLogFPS = false;
  public static boolean graphicsRequest565 = false;
  public static boolean pauseOnInactive = false;
  public static boolean musicNoNative = false, musicDisable = false;
  public static int powerSustainedMode = 0;
  public static int powerFrameSkip = 0;
  public static int powerAudioLevel = 20;
  public static boolean stylusNoHover = false;
  public static boolean stylusTapToHover = false;
  public static boolean gpgsTs = false;
  public static String userId = null;
  /**
   * Default used when the JRI preference is absent; loadSettings overwrites it from that
   * preference.
   */
  public static int cipherIterations = 1024;
  /**
   * Highest time seen by getSafeTime in this process; starts at 0 and is never lowered here.
   */
  public static long lastTimestamp = 0L;
  /**
   * Starts true so the first loadSettings call runs; loadSettings clears it at the end and the
   * change listener sets it again.
   */
  public static boolean needsReload = true;
  /**
   * While null, the secure getters return null or 0 and the secure setters write nothing.
   */
  public static PrefsCipher cipher = null;

  public SettingsManager() {
    try {
      // A failure here leaves helper null, which later turns off the UI-mode TV check in
      // loadSettings and the package install-time lookup in getTimeSinceInstall.
      if (helper == null) {
        helper = new InstallHelper();
      }
    }
    catch (Exception e) {
    }
    prefs = iXActivity.m_Activity.getSharedPreferences("iX", Context.MODE_PRIVATE);
    // Registered before loadSettings so that any later preference change triggers a reload.
    prefs.registerOnSharedPreferenceChangeListener(this);
    Settings.Secure.getString(iXActivity.m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    loadSettings();
    getPrefLong("StatsRC");
    // These four options are sent only here, not by loadSettings, so a reload after a preference
    // change does not re-send them.
    iXActivity.NotifyOption(3, deviceFormFactor);
    iXActivity.NotifyOption(6, (graphicsDisableHD ? 1 : 0));
    iXActivity.NotifyOption(21, graphicsScale);
    iXActivity.NotifyOption(26, (musicNoNative ? 1 : 0));
  }

  /**
   * Returns true only to the caller that actually opened the editor, and false if one is already
   * open or prefs is not set yet; this lets a setter called inside an outer batch join it instead
   * of committing early.
   */
  @SuppressLint("CommitPrefEdits")
  public static boolean beginEdit() {
    if (editorOpen) {
      return false;
    }
    if (prefs != null) {
      editorOpen = true;
      editor = prefs.edit();
    }
    return editorOpen;
  }

  /**
   * Applies the batched changes through apply(), which writes to disk asynchronously, and closes
   * the batch; a call with no open batch does nothing.
   */
  public static void commitEdit() {
    if (!editorOpen) {
      return;
    }
    if (editor != null) {
      editor.apply();
      editor = null;
    }
    editorOpen = false;
  }

  /**
   * Runs at most once per needsReload flag; an exception thrown before the end leaves needsReload
   * true, so the next call tries again.
   */
  public static void loadSettings() {
    if (!needsReload || prefs == null) {
      return;
    }
    audioMute = prefs.getBoolean("AudioMute", false);
    audioMuteOnNoHeadphones = prefs.getBoolean("AudioMuteOnNoHeadphones", false);
    audioAllowInSilent = prefs.getBoolean("AudioAllowInSilent", false);
    prefs.getBoolean("AnalyticsNoBasic", false);
    prefs.getBoolean("AnalyticsNoAdvanced", false);
    backupRestoreDisabled = prefs.getBoolean("BackupRestoreDisable", false);
    iapDisabled = prefs.getBoolean("IAPDisable", false);
    prefs.getBoolean("LicenseOnlyWhenExpired", false);
    // Lowercased with the English locale so comparisons do not depend on the device locale.
    surfaceOrientation = prefs.getString("SurfaceOrientation", "").toLowerCase(Locale.ENGLISH);
    surfacePillarbox = prefs.getBoolean("SurfacePillarbox", false);
    String userLang = prefs.getString("UserLang", "").toLowerCase(Locale.ENGLISH);
    deviceNoLowProfileMode = prefs.getBoolean("DeviceNoLowProfileMode", false);
    deviceNoImmersiveMode = prefs.getBoolean("DeviceNoImmersiveMode", false);
    // Integer settings are stored as strings and read through getIntPref, so a missing or
    // non-numeric value becomes 0.
    deviceFormFactor = getIntPref("DeviceFormFactor");
    graphicsMaxFPS = getIntPref("GraphicsMaxFPS");
    deviceCPUAggressive = prefs.getBoolean("DeviceCPUAggressive", false);
    graphicsDisableHD = prefs.getBoolean("GraphicsDisableHD", false);
    graphicsNoAlphaMask = prefs.getBoolean("GraphicsNoAlphaMask", false);
    graphicsOptimiseAlpha = prefs.getBoolean("GraphicsOptimiseAlpha", false);
    boolean modelDefault = false;
    try {
      // For the one model name checked here the flag defaults to true only on that single API
      // level; on any later API level that model is forced to false whatever is stored.
      modelDefault = Build.MODEL.toLowerCase(Locale.ENGLISH).equals("nexus 4") && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
      graphicsInvFB = prefs.getBoolean("GraphicsInvFB", modelDefault);
      if (Build.MODEL.toLowerCase(Locale.ENGLISH).equals("nexus 4") && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        graphicsInvFB = false;
      }
    }
    catch (Exception e) {
    }
    graphicsRequest565 = prefs.getBoolean("GraphicsRequest565", false);
    pauseOnInactive = prefs.getBoolean("III", false);
    // DNI set to true overrides III and turns pauseOnInactive off.
    if (prefs.getBoolean("DNI", false)) {
      pauseOnInactive = false;
    }
    graphicsLogFPS = prefs.getBoolean("GraphicsLogFPS", false);
    deviceClass = getIntPref("DeviceClass");
    stylusNoHover = prefs.getBoolean("StylusNoHover", false);
    stylusTapToHover = prefs.getBoolean("StylusTapToHover", false);
    powerSustainedMode = getIntPref("PowerSM");
    powerFrameSkip = getIntPref("PowerFS");
    powerAudioLevel = getIntPref("PowerAL");
    try {
      modelDefault = Build.MODEL.toLowerCase(Locale.ENGLISH).equals("gt-i9070");
    }
    catch (Exception e) {
      modelDefault = false;
    }
    // The default is true only for the one model name checked above; an explicit stored value wins
    // either way.
    musicNoNative = prefs.getBoolean("MusicNoNative", modelDefault);
    musicDisable = prefs.getBoolean("MusicDisable", false);
    gpgsTs = prefs.getBoolean("GPGSTS", false);
    graphicsDPIScale = getIntPref("GraphicsDPIScale");
    // Values outside 250..4000 fall back to 1000; a missing setting reads as 0 and so also becomes
    // 1000, while 1500 is kept.
    if ((graphicsDPIScale < 250) || (graphicsDPIScale > 4000)) {
      graphicsDPIScale = 1000;
    }
    graphicsScale = getIntPref("GraphicsScale");
    // Accepted range is 0..16; 20 or a negative value resets to 0.
    if ((graphicsScale < 0) || (graphicsScale > 16)) {
      graphicsScale = 0;
    }
    controllerMap = getIntPref("ControllerMap");
    userId = prefs.getString("JUID", "");
    cipherIterations = prefs.getInt("JRI", cipherIterations);
    // A stored deviceClass of 0 means detect it: known manufacturers, model names and device-name
    // prefixes give 4 or 5, and anything else is decided by screen size. The detected value is not
    // written back, so it is recomputed on each load.
    if (deviceClass == 0) {
      try {
        String name = Build.MODEL.toLowerCase(Locale.ENGLISH);
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("amazon")) {
          deviceClass = 5;
        }
        else if (name.equals("nexus 7")) {
          deviceClass = 5;
        }
        else if (name.equals("nexus 4")) {
          deviceClass = 5;
        }
        else if (name.equals("nexus 10")) {
          deviceClass = 5;
        }
        else if (name.equals("nexus 5")) {
          deviceClass = 5;
        }
        else if (name.startsWith("r800")) {
          deviceClass = 4;
        }
        else if (name.equals("lg-p920")) {
          deviceClass = 4;
        }
        else if (name.startsWith("gt-i910")) {
          deviceClass = 4;
        }
        else if (Build.DEVICE.startsWith("d2") || Build.DEVICE.startsWith("m0") || Build.DEVICE.startsWith("jflte") || Build.DEVICE.startsWith("jalte") || Build.DEVICE.startsWith("ja3g")) {
          deviceClass = 5;
        }
        else if (name.equals("galaxy nexus")) {
          deviceClass = 4;
        }
        else {
          // Fall back to classifying by screen size
          DisplayMetrics metrics = new DisplayMetrics();
          iXActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
          // Example: 1920x1080 has a side over 800 and gets 5; 800x480 has no side over 800 but
          // one over 480 and gets 4; 480x320 gets 0.
          if ((metrics.widthPixels > 800)  || (metrics.heightPixels > 800)) {
            deviceClass = 5;
          }
          else if ((metrics.widthPixels > 480) || (metrics.heightPixels > 480)) {
            deviceClass = 4;
          }
          else {
            deviceClass = 0;
          }
        }
      }
      catch (Exception e) {
        deviceClass = 0;
      }
    }
    // A stored controllerMap of 0 means detect it from the connected controller's name: each known
    // name gives a fixed type, any other name gives 14, and the result is saved as
    // ControllerMapLast.
    if (controllerMap == 0) {
      try {
        String deviceName = InputDeviceHelper.getControllerName();
        if (deviceName != null) {
          int type;
          if (deviceName.equals("Microsoft X-Box 360 pad")) {
            type = 1;
          }
          else if (deviceName.equals("Sony Playstation(R)3 Controller")) {
            type = 2;
          }
          else if (deviceName.equals("Logitech Logitech Dual Action")) {
            type = 5;
          }
          else if (deviceName.equals("Generic X-Box pad")) {
            type = 6;
          }
          else if (deviceName.equals("Gametel")) {
            type = 9;
          }
          else if (deviceName.contains("NYKO PLAYPAD")) {
            type = 10;
          }
          else if (deviceName.equals("Broadcom Bluetooth HID") || deviceName.contains(" HID")) {
            type = 11;
          }
          else if (deviceName.contains("GameStick")) {
            type = 12;
          }
          else if (deviceName.contains("nvidia_joypad") || deviceName.contains("NVIDIA")) {
            type = 13;
          }
          else {
            type = 14;
          }
          setPrefString("ControllerMapLast", Integer.toString(type));
          controllerMap = type;
        }
        else {
          // No controller found: guess from the input method, else reuse the last detected mapping
          String keyboard = Settings.Secure.getString(iXActivity.m_Activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
          int type = 0;
          if (keyboard != null) {
            keyboard = keyboard.toLowerCase(Locale.ENGLISH);
            if (keyboard.contains("bluezime")) {
              type = 3;
            }
            else if (keyboard.contains("mogaime")) {
              type = 7;
            }
            else if (keyboard.contains("axt9")) {
              type = 8;
            }
          }
          // Only a matching input method is saved; otherwise the last saved mapping is reused, so
          // a controller detected earlier keeps its type after it is gone. Any exception during
          // detection leaves 0.
          if (type > 0) {
            setPrefString("ControllerMapLast", Integer.toString(type));
            controllerMap = type;
          }
          else {
            controllerMap = getIntPref("ControllerMapLast");
          }
        }
      }
      catch (Exception e) {
        controllerMap = 0;
      }
    }
    // Pushed after detection, so the activity receives the resolved deviceClass and controllerMap
    // rather than the stored 0.
    iXActivity.NotifyOption(9, deviceClass);
    iXActivity.NotifyOption(1, (surfacePillarbox ? 1 : 0));
    iXActivity.NotifyOption(4, graphicsMaxFPS);
    iXActivity.NotifyOption(5, (deviceCPUAggressive ? 1 : 0));
    iXActivity.NotifyOption(7, (graphicsLogFPS ? 1 : 0));
    iXActivity.NotifyOption(10, 0);
    iXActivity.NotifyOption(11, 0);
    iXActivity.NotifyOption(12, 0);
    iXActivity.NotifyOption(13, controllerMap);
    iXActivity.NotifyOption(15, (graphicsNoAlphaMask ? 1 : 0));
    iXActivity.NotifyOption(16, (graphicsOptimiseAlpha ? 1 : 0));
    iXActivity.NotifyOption(17, graphicsDPIScale);
    iXActivity.NotifyOption(18, (graphicsRequest565 ? 1 : 0));
    iXActivity.NotifyOption(19, (pauseOnInactive ? 1 : 0));
    iXActivity.NotifyOption(22, (stylusNoHover ? 1 : 0));
    iXActivity.NotifyOption(23, (stylusTapToHover ? 1 : 0));
    iXActivity.NotifyOption(24, (graphicsInvFB ? 1 : 0));
    iXActivity.NotifyOption(28, powerSustainedMode);
    iXActivity.NotifyOption(29, powerFrameSkip);
    iXActivity.NotifyOption(31, powerAudioLevel);
    // The language is sent only when it differs from the stored UserLang; an empty UserLang falls
    // back to the device language before sending.
    if (!language.equals(userLang)) {
      language = userLang;
      if ((language == null) || TextUtils.isEmpty(language)) {
        language = Locale.getDefault().getLanguage();
      }
      iXActivity.NotifyOption(87654, 1);
      iXActivity.NotifyString(language);
    }
    boolean isTouchless = !iXActivity.m_Activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    boolean isTV = iXActivity.m_Activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
    // The UI-mode check runs only when the constructor managed to create helper.
    if (helper != null) {
      UiModeManager uiModeManager = (UiModeManager) iXActivity.m_Activity.getSystemService(Context.UI_MODE_SERVICE);
      if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
        isTV = true;
      }
    }
    if (Build.MODEL.startsWith("AFT") && Build.MANUFACTURER.equals("Amazon")) {
      isTV = true;
    }
    // TVs are always touchless; otherwise a connected mouse counts as touch input
    if (isTV) {
      isTouchless = true;
    }
    else if (isTouchless) {
      InputDevice dev = InputDeviceHelper.getDeviceBySource(InputDevice.SOURCE_MOUSE);
      String mouseName = null;
      if (dev != null) {
        mouseName = dev.getName();
      }
      if (mouseName != null) {
        isTouchless = false;
      }
    }
    iXActivity.NotifyOption(20, (isTouchless ? 1 : 0));
    iXActivity.NotifyOption(25, (isTV ? 1 : 0));
    // Cleared last so that later calls return early until a preference change sets it again.
    needsReload = false;
  }

  /**
   * Returns false when prefs is not set yet or the key is absent.
   */
  public static boolean getPrefBoolean(String key) {
    if (prefs != null) {
      return prefs.getBoolean(key, false);
    }
    return false;
  }

  // Returns a time that never goes backwards; the high-water mark is stored encrypted.
  public static long getSafeTime() {
    // The encrypted write under THWMK happens only when the time advances, so calls within the
    // same millisecond, or after the clock is set back, write nothing and return the previous
    // maximum.
    long currentTime = System.currentTimeMillis();
    if (currentTime > lastTimestamp) {
      lastTimestamp = currentTime;
      setSecureLong(currentTime, "THWMK");
    }
    return lastTimestamp;
  }

  /**
   * Returns 0 when prefs is not set yet or the key is absent.
   */
  public static long getPrefLong(String key) {
    if (prefs != null) {
      return prefs.getLong(key, 0);
    }
    return 0;
  }

  /**
   * Returns the text NULL instead of null when no installer is recorded or the lookup throws.
   */
  public static String getInstallerName() {
    String installerName = null;
    try {
      String packageId = iXActivity.m_Activity.getPackageName();
      installerName = iXActivity.m_Activity.getPackageManager().getInstallerPackageName(packageId);
    }
    catch (Exception e) {
    }
    return (installerName == null ? "NULL" : installerName);
  }

  public static int getSecureInt(String key) {
    String val = getSecureString("I".concat(key));
    if (val != null) {
      try {
        return Integer.parseInt(val);
      }
      catch (Exception e) {
      }
    }
    return 0;
  }

  /**
   * Reads the entry that setSecureLong writes, since both add the L prefix; missing or unparsable
   * values give 0.
   */
  public static long getSecureLong(String key) {
    String val = getSecureString("L" + key);
    long value = 0;
    if (val != null) {
      try {
        value = Long.parseLong(val);
      }
      catch (Exception e) {
      }
    }
    return value;
  }

  // Values are stored under an encrypted key, with the key prefixed to the value to validate decryption.
  public static String getSecureString(String key) {
    if (cipher == null) {
      return null;
    }
    String ciphKey = cipher.encrypt(key);
    String ciphed = null;
    if (prefs != null) {
      ciphed = prefs.getString(ciphKey, null);
    }
    String deciphed = null;
    if (ciphed != null) {
      try {
        deciphed = cipher.decrypt(ciphed);
        if (deciphed.startsWith(key)) {
          return deciphed.substring(key.length());
        }
        deciphed = null;
      }
      catch (Exception e) { }
    }
    return deciphed;
  }

  /**
   * Values are read as strings; an absent key gives an empty string, whose parse fails and yields
   * 0.
   */
  public static int getIntPref(String key) {
    if (prefs != null) {
      String pres = prefs.getString(key, "");
      try {
        return Integer.parseInt(pres);
      }
      catch (NumberFormatException e) { }
    }
    return 0;
  }

  /**
   * Uses the earlier of the stored FirstInstall time and the package manager's first-install time,
   * ignoring the latter when it is 0 or helper is null. Example: stored 5000, package 3000 and now
   * 10000 give 7000; a clock set before the install time gives 0.
   */
  public static long getTimeSinceInstall() {
    long prefInstall = getPrefLong("FirstInstall");
    long realInstall = 0;
    if (helper != null) {
      try {
        realInstall = iXActivity.m_Activity.getPackageManager().getPackageInfo(iXActivity.m_Activity.getPackageName(), 0).firstInstallTime;
      }
      catch (Exception e) {
        realInstall = 0;
      }
    }
    long installTime = prefInstall;
    if (realInstall != 0 && realInstall < prefInstall) {
      installTime = realInstall;
    }
    long currentTime = System.currentTimeMillis();
    if (currentTime > installTime) {
      return (currentTime - installTime);
    }
    return 0;
  }

  /**
   * Reads the counter, adds one and stores it, so a missing counter becomes 1. When called inside
   * an open batch, the write waits for that batch's commitEdit.
   */
  public static long incrementCounter(String counter) {
    long count = 0;
    try {
      count = getPrefLong(counter);
      count++;
      setPrefLong(count, counter);
      counter.equals("StatsRC");
    }
    catch (Exception e) { }
    return count;
  }

  /**
   * Joins an open batch if there is one; otherwise it opens, writes and commits at once. If prefs
   * is not set, the editor stays null and nothing is written.
   */
  public static void setPrefBoolean(String name, boolean value) {
    boolean weOpened = beginEdit();
    if (editor != null) {
      editor.putBoolean(name, value);
    }
    if (weOpened) {
      commitEdit();
    }
  }

  /**
   * Same batching rule as setPrefBoolean; the value comes before the name here.
   */
  public static void setPrefLong(long value, String name) {
    boolean weOpened = beginEdit();
    if (editor != null) {
      editor.putLong(name, value);
    }
    if (weOpened) {
      commitEdit();
    }
  }

  /**
   * Adds the L prefix that getSecureLong expects.
   */
  public static void setSecureLong(long value, String key) {
    setSecureString("L".concat(key), Long.toString(value));
  }

  /**
   * The encrypted key is the lookup name, and the key prefix inside the encrypted value lets
   * getSecureString check the decryption. Nothing is written when cipher is null.
   */
  public static void setSecureString(String key, String value) {
    boolean weOpened = beginEdit();
    if (editor != null && cipher != null) {
      String ciphed = cipher.encrypt(key + value);
      String ciphKey = cipher.encrypt(key);
      editor.putString(ciphKey, ciphed);
    }
    if (weOpened) {
      commitEdit();
    }
  }

  /**
   * Same batching rule as setPrefBoolean.
   */
  public static void setPrefString(String name, String value) {
    boolean weOpened = beginEdit();
    if (editor != null) {
      editor.putString(name, value);
    }
    if (weOpened) {
      commitEdit();
    }
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    try {
      if (!editorOpen) {
        needsReload = true;
        loadSettings();
      }
    }
    catch (Exception e) { }
    // A change to UserLang closes an open preferences screen, whether or not a reload ran.
    if (preferencesActivity != null && "UserLang".equals(key)) {
      preferencesActivity.finish();
    }
  }
}
