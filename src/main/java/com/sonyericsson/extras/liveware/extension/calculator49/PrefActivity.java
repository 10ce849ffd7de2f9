/*
 * Shows the preference screen and keeps two static settings, displayStyle and useRadians, which
 * the calculator controls read directly. loadSettings copies both from the default shared
 * preferences; it runs on resume, on each preference change while the listener is registered, and
 * from Service. The listener is registered in onResume and removed in onPause. A change of display
 * style also starts Service with an update action so the shown control is redrawn in the new
 * style.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Activity responsible for showing and managing user preferences.
 */
public class PrefActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * These defaults match the fallbacks in loadSettings, so the values are the same before and
     * after the first load.
     */
    static int displayStyle = 2;
    static boolean useRadians = true;

    static void loadSettings(final Context context) {
        // The style is stored as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        displayStyle = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("displaystyle", "2"));
        useRadians = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("radians", true);
    }

    private Dialog createReadMeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.preference_option_read_me_txt).setTitle(R.string.preference_option_read_me)
        .setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(android.R.string.ok, new DialogCancelListener(this));
        return builder.create();
    }

    /**
     * Sends an update preferences intent in order to notify the service to reload its preferences.
     */
    protected void sendUpdatePrefsIntent() {
        Intent updatePrefsIntent = new Intent(this, Service.class);
        // Service answers this action in onStartCommand by reloading the settings and re-rendering
        // the current control.
        updatePrefsIntent.setAction("com.sonyericsson.extras.liveware.extension.calculator49.action.updateprefs");
        startService(updatePrefsIntent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);

        // Show the read-me dialog
        findPreference(getText(R.string.preference_key_read_me)).setOnPreferenceClickListener(
                new ShowDialogClickListener(this));
        // Open the apps link
        findPreference(getText(R.string.preference_key_apps_link)).setOnPreferenceClickListener(
                new OpenAppsLinkListener(this));
        // Open the link for rating this application
        findPreference(getText(R.string.preference_key_rate_app_link)).setOnPreferenceClickListener(
                new OpenRateLinkListener(this));
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // Id 1 is the only dialog built here; other ids return null.
        switch (id) {
            case 1:
                dialog = createReadMeDialog();
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this)
        .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettings(this);
        PreferenceManager.getDefaultSharedPreferences(this)
        .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        loadSettings(this);
        // Only style changes are sent to the service; useRadians is read through the static field
        // on each evaluate, so reloading it is enough.
        if (key.equals("displaystyle")) {
            sendUpdatePrefsIntent();
        }
    }

}
