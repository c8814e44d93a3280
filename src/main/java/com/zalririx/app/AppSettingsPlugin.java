/*
 * Capacitor plugin with one call, openNotificationSettings, that starts a system settings activity
 * for this app. On API 26 and above it targets the per-app notification screen; below that it goes
 * straight to the app details screen. The call resolves on whichever launch succeeds first and
 * rejects only if the app details launch also throws.
 */
package com.zalririx.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Opens the Android app's notification settings screen, falling back to the
 * app details screen if that cannot be opened.
 */
@CapacitorPlugin(name = "AppSettings")
public class AppSettingsPlugin extends Plugin {

    @PluginMethod
    public void openNotificationSettings(PluginCall call) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
            } else {
                intent = appDetailsIntent();
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            call.resolve();
        } catch (Exception e) {
            // Any exception from the first launch lands here, for example when no activity handles
            // the notification-settings action.
            try {
                Intent fallback = appDetailsIntent();
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(fallback);
                call.resolve();
            } catch (Exception fallbackError) {
                // The call is settled once, and the reject carries only the fallback's error, so
                // the first failure's cause is lost.
                call.reject("Could not open settings", fallbackError);
            }
        }
    }

    /**
     * Builds a URI of the form package:<package name>, which points the app details screen at this
     * app.
     */
    private Intent appDetailsIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getContext().getPackageName(), null));
    }
}
