/*
 * Keeps one facade over the "app_settings" SharedPreferences file, tied to the application
 * context. Every public accessor goes through typed private get and put helpers. Reads see a new
 * value at once, while the disk write happens later. Many accessors are aliases over the same key,
 * so renaming a key string changes every alias. Defaults live in each getter and are never stored.
 */
package com.dradetro.eononproai.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All stored choices of the app, over one SharedPreferences file. Where the code reads one value
 * under several names, those names share a key.
 */
public class AppPreferences {
    /**
     * It is static, so every caller in the process shares one instance and one SharedPreferences
     * object.
     */
    private static AppPreferences instance = null;

    private final Context appContext;
    private final SharedPreferences settings;

    private AppPreferences(Context appContext) {
        this.appContext = appContext;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.settings = appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (e.g. after a restart) gets a new one.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check compares object identity: the same application context returns the cached
        // instance, and a different one replaces it.
        if (instance == null || instance.appContext != appContext) {
            instance = new AppPreferences(appContext);
        }
        return instance;
    }

    /**
     * A value stored under a key with another type makes the matching typed getter throw
     * ClassCastException, so each key must keep one type.
     */
    private String getString(String key, String defValue) {
        return settings.getString(key, defValue);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. A process
        // death right after the call can lose the write.
        settings.edit().putString(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        settings.edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }

    private void putBoolean(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }

    private long getLong(String key, long defValue) {
        return settings.getLong(key, defValue);
    }

    private void putLong(String key, long value) {
        settings.edit().putLong(key, value).apply();
    }

    // Licence
    public boolean isFlagTrue() { return getBoolean("activated", false); }
    /**
     * setFlagTrue and setActivated both write the "activated" key that isFlagTrue reads; a key
     * never written reads as false.
     */
    public void setFlagTrue(boolean value) { putBoolean("activated", value); }
    public void setActivated(boolean value) { setFlagTrue(value); }
    public String getKey() { return getString("license_key", ""); }
    public void setKey(String value) { putString("license_key", value); }
    /**
     * getActivationKey and saveActivationKey are aliases for the "license_key" entry behind getKey
     * and setKey.
     */
    public String getActivationKey() { return getKey(); }
    public void saveActivationKey(String value) { setKey(value); }
    public String getImei() { return getString("imei", ""); }
    public void setImei(String value) { putString("imei", value); }
    public void setActivationRequired(boolean value) { putBoolean("activation_required", value); }
    /**
     * isLocationSharing reads the "activation_valid" key that setActivationValid writes, and gives
     * true when the key was never written.
     */
    public boolean isLocationSharing() { return getBoolean("activation_valid", true); }
    public void setActivationValid(boolean value) { putBoolean("activation_valid", value); }
    public void setVerified(boolean value) { putBoolean("verified", value); }
    /**
     * saveLastCheck stores the value with putLong, so the full long range is kept.
     */
    public void saveLastCheck(long time) { putLong("last_check", time); }
    public boolean isLoggedIn() { return getBoolean("logged_in", false); }
    public void setLoggedIn(boolean value) { putBoolean("logged_in", value); }

    // Trial and usage counters
    public long getStartTime() { return getLong("start_time", -1); }
    /**
     * start_time defaults to -1, so a start time that was never set differs from any stored
     * non-negative time.
     */
    public void setStartTime(long time) { putLong("start_time", time); }
    /**
     * getFirstRunTime is an alias of getStartTime and shares its -1 default.
     */
    public long getFirstRunTime() { return getStartTime(); }
    public int getNoLicense() { return getInt("no_license", 0); }
    public void setNoLicense(int value) { putInt("no_license", value); }
    public int getResumePosition() { return getInt("resume_position", 0); }
    public void setResumePosition(int value) { putInt("resume_position", value); }

    // Screen state shared with the floating service
    public boolean isActivityShown() { return getBoolean("activity_shown", false); }
    /**
     * MainActivity writes this flag and the floating service's updateOverlay reads it. It defaults
     * to false, so the button appears until the activity reports itself shown.
     */
    public void setActivityShown(boolean value) { putBoolean("activity_shown", value); }
    public void setNsStatus(boolean value) { putBoolean("ns_status", value); }

    // Choices made in SettingsActivity
    public int getMusicAppType() { return getInt("music_app_type", 0); }
    public void setMusicAppType(int value) { putInt("music_app_type", value); }
    /**
     * getTvApp and setTvApp are aliases for "tv_package". An unset value reads as "", which
     * TvLauncher.launch treats as a request for its fixed fallback package.
     */
    public String getTvPackage() { return getString("tv_package", ""); }
    public void setTvPackage(String value) { putString("tv_package", value); }
    public String getTvApp() { return getTvPackage(); }
    public void setTvApp(String value) { setTvPackage(value); }
    public String getMusicApp() { return getString("music_app", ""); }
    public void setMusicApp(String value) { putString("music_app", value); }
    public String getRadioPackage() { return getMusicApp(); }
    /**
     * The dash-cam accessors share "camera_app".
     */
    public String getCameraApp() { return getString("camera_app", ""); }
    public void setCameraApp(String value) { putString("camera_app", value); }
    public String getDashCamPackage() { return getCameraApp(); }
    public void setDashCamPackage(String value) { setCameraApp(value); }
    /**
     * The camera360, camera and panorama accessors all read and write "camera360_app".
     */
    public String getCamera360App() { return getString("camera360_app", ""); }
    public void setCamera360App(String value) { putString("camera360_app", value); }
    public String getCameraPackage() { return getCamera360App(); }
    public void setCameraPackage(String value) { setCamera360App(value); }
    public String getPanoramaPackage() { return getCamera360App(); }
    public void setPanoramaPackage(String value) { setCamera360App(value); }
    public String getCameraLeftApp() { return getString("camera_left_app", ""); }
    public void setCameraLeftApp(String value) { putString("camera_left_app", value); }
    /**
     * getExtraCameraPackage reads "camera_left_app" and has no setter of its own.
     */
    public String getExtraCameraPackage() { return getCameraLeftApp(); }
    public String getTirePressureApp() { return getString("tire_pressure_app", ""); }
    public void setTirePressureApp(String value) { putString("tire_pressure_app", value); }
    /**
     * The TPMS accessors share "tire_pressure_app". TpmsLauncher tries its own list when the
     * stored package has no launch intent.
     */
    public String getTpmsPackage() { return getTirePressureApp(); }
    public void setTpmsPackage(String value) { setTirePressureApp(value); }
    /**
     * The default is "na", which TvLauncher.launch also treats as no choice made.
     */
    public String getShortcutAppPackage() { return getString("shortcut_app_package", "na"); }
    public int getYoutubeOption() { return getInt("youtube_option", 0); }
    public void setYoutubeOption(int value) { putInt("youtube_option", value); }
    /**
     * getYoutubeApp is an alias for the youtube_option int and reads 0 when it is unset.
     */
    public int getYoutubeApp() { return getYoutubeOption(); }
    public String getCustomKeywords() { return getString("custom_keywords", ""); }
    public void setCustomKeywords(String value) { putString("custom_keywords", value); }
    /**
     * getCustomCommands reads the same "custom_keywords" string as getCustomKeywords.
     */
    public String getCustomCommands() { return getCustomKeywords(); }
    public boolean isPopupAllowed() { return getBoolean("popup", false); }
    public void setPopupAllowed(boolean value) { putBoolean("popup", value); }
    public boolean isFloatingEnabled() { return getBoolean("floating", false); }
    public void setFloatingEnabled(boolean value) { putBoolean("floating", value); }
    public boolean isSpeechTimeoutEnabled() { return getBoolean("speech_timeout", false); }
    public void setSpeechTimeoutEnabled(boolean value) { putBoolean("speech_timeout", value); }
    public int getSpeechTimeoutValue() { return getInt("speech_timeout_value", 0); }
    public void setSpeechTimeoutValue(int value) { putInt("speech_timeout_value", value); }
    /**
     * contains tells "never chosen" apart from a stored 0, which getMapType cannot do because its
     * default is also 0.
     */
    public boolean hasMapType() { return settings.contains("map_type"); }
    public int getMapType() { return getInt("map_type", 0); }
    public void setMapType(int value) { putInt("map_type", value); }
    public String getLicensePlate() { return getString("license_plate", ""); }
    public void setLicensePlate(String value) { putString("license_plate", value); }
    public String getPhoneList() { return getString("phone_list", ""); }
    public void setPhoneList(String value) { putString("phone_list", value); }

    // Sound
    public int getSavedVolume() { return getInt("saved_volume", -1); }
    /**
     * -1 means no volume is saved, and VolumeActions.mute saves only in that state. The volume has
     * to be set back to -1 after it is restored, or the next mute will not save the level.
     */
    public void setSavedVolume(int value) { putInt("saved_volume", value); }

    // Switches that no screen changes: they stay on
    public boolean isSoundOn() { return getBoolean("sound_on", true); }
    public boolean isBeepEnabled() { return getBoolean("beep_enabled", true); }
    public boolean isSpeakEnabled() { return getBoolean("speak_enabled", true); }
    public boolean isVoicePromptEnabled() { return getBoolean("voice_prompt", true); }
    public boolean isCustomCommandsEnabled() { return getBoolean("custom_commands", true); }
    public boolean isHiddenFunctionsEnabled() { return getBoolean("hidden_functions", true); }
}
