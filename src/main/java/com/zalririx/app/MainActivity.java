/*
 * Starts the Capacitor bridge activity with two changes that must be made before super.onCreate
 * builds the bridge from bridgeBuilder. The AppSettings plugin is registered, and a route
 * processor maps page paths without an extension to their .html files. After the bridge exists, a
 * configured server URL causes the process-wide java.net cookie handler to be cleared.
 */
package com.zalririx.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.ProcessedRoute;
import com.getcapacitor.RouteProcessor;

import java.net.CookieHandler;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register the custom plugin before the bridge is created.
        registerPlugin(AppSettingsPlugin.class);

        // Route clean page URLs to their corresponding .html asset files.
        bridgeBuilder.setRouteProcessor(new RouteProcessor() {
            @Override
            public ProcessedRoute process(String basePath, String remainingPath) {
                String route = remainingPath;
                // Paths that match no case below, such as /app.js, are left unchanged.
                if (route == null || route.isEmpty() || route.equals("/")) {
                    route = "/index.html";
                } else if (route.equals("/login")) {
                    route = "/login.html";
                } else if (route.equals("/profile")) {
                    route = "/profile.html";
                } else if (route.equals("/leaderboard")) {
                    route = "/leaderboard.html";
                } else if (route.equals("/change-password") || route.equals("/change_password")) {
                    route = "/change_password.html";
                } else if (route.equals("/register")) {
                    route = "/register.html";
                }

                // An empty or null base falls back to the public asset folder.
                if (basePath == null || basePath.isEmpty()) {
                    basePath = "public";
                }

                // For example, base public and route /login give the asset path public/login.html.
                // A base starting with / is a file-system path, so it is served as a file rather
                // than from the APK assets.
                boolean isWebPath = basePath.startsWith("/");
                ProcessedRoute processed = new ProcessedRoute();
                processed.setPath(basePath + route);
                processed.setAsset(!isWebPath);
                processed.setIgnoreAssetPath(true);
                return processed;
            }
        });

        super.onCreate(savedInstanceState);

        // Remove the default java.net cookie handler when a server URL is configured.
        if (getBridge() != null && getBridge().getServerUrl() != null) {
            CookieHandler.setDefault(null);
        }
    }
}
