/*
 * Runs MainActivity under Robolectric and checks, through its Capacitor bridge, that the
 * AppSettings plugin is registered, that the local server answers page paths with the expected
 * HTML, that openNotificationSettings starts a settings screen or reports failure, and that a
 * server URL leaves no default CookieHandler. Each test gets a fresh activity and bridge from
 * launch; the helper get fakes a WebResourceRequest to the local server, and
 * callOpenNotificationSettings posts a plugin message to the WebView's JavaScript interface,
 * drains the loopers, then reads back the answer.
 */
package com.zalririx.app;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebResourceRequest;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapConfig;
import com.getcapacitor.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by launch before every test; the cookie test builds its own activities and does not use
     * it.
     */
    private Bridge bridge;

    @Before
    public void launch() {
        // The host's part: every device has a WebView provider, Robolectric's has none.
        PackageInfo webView = new PackageInfo();
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() takes the activity through its start-up callbacks, so the bridge and its local
        // server exist before any test calls them.
        bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
    }

    @Test
    public void startsWithThePluginAndServesTheStartPage() throws IOException {
        assertNotNull(bridge.getPlugin("AppSettings"));
        String page = get("/", Map.of());
        assertTrue(page, page.contains("<h1>Zalririx</h1>"));
        System.out.println("MainActivity started; https://localhost/ served public/index.html");
    }

    @Test
    public void cleanPageUrlsServeTheirPages() throws IOException {
        // Capacitor hands a page's own path to the route processor for a range request.
        assertTrue(get("/login", Map.of("Range", "bytes=0-")).contains("<h1>Login</h1>"));
        assertTrue(get("/change-password", Map.of("Range", "bytes=0-")).contains("<h1>Change password</h1>"));
    }

    @Test
    public void unknownPathsPassThroughAndSlashBasePathsAreFiles() throws IOException {
        // /index.html is not a clean page path, so it should reach the asset itself.
        assertTrue(get("/index.html", Map.of("Range", "bytes=0-")).contains("<h1>Zalririx</h1>"));

        // The same page, as a file: no asset has an absolute path.
        bridge.getLocalServer().hostFiles(new File("src/main/assets/public").getAbsolutePath());
        assertTrue(get("/", Map.of()).contains("<h1>Zalririx</h1>"));
    }

    @Test
    public void openNotificationSettingsStartsTheAppsNotificationScreen() {
        String answer = callOpenNotificationSettings();
        assertTrue(answer, answer.contains("\"success\":true"));
        Intent started = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("com.zalririx.app", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // assertEquals on the whole flag set means any extra flag on the intent fails this test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void openNotificationSettingsRejectsWhenNoScreenStartsElseFallsBackToAppDetails() {
        shadowOf(getApplication()).checkActivities(true); // only intents that resolve start: none yet
        String answer = callOpenNotificationSettings();
        // With activity checking on and no intent resolvable, neither the notification screen nor
        // the details screen starts, so the call rejects with this message.
        assertTrue(answer, answer.contains("\"success\":false") && answer.contains("Could not open settings"));

        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.zalririx.app"));
        // Only the details intent is made resolvable; the notification intent still is not, so
        // this second call passes only if the plugin falls back.
        shadowOf(getApplication().getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        answer = callOpenNotificationSettings();
        assertTrue(answer, answer.contains("\"success\":true"));
        Intent started = shadowOf(getApplication()).getNextStartedActivity();
        // filterEquals compares action, data, type, class, package and categories, not extras.
        assertTrue(details.filterEquals(started));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void aServerUrlRemovesTheDefaultCookieHandler() throws ReflectiveOperationException {
        ActivityController<MainActivity> withServer = Robolectric.buildActivity(MainActivity.class);
        // config is private in BridgeActivity; it is set through reflection after building but
        // before setup, so creation sees the server URL.
        Field config = BridgeActivity.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(withServer.get(), new CapConfig.Builder(getApplication()).setServerUrl("http://localhost:8100").create());
        withServer.setup();
        assertNull(CookieHandler.getDefault());

        // The default CookieHandler is JVM-wide state, so a later activity without a server URL
        // must set it again for this assertion to hold.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(CookieHandler.getDefault());
    }

    /** Calls the plugin as the web app does; returns the web app's answer. */
    private String callOpenNotificationSettings() {
        ((MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge")).postMessage(
                "{\"type\":\"message\",\"callbackId\":\"1\",\"pluginId\":\"AppSettings\","
                        + "\"methodName\":\"openNotificationSettings\",\"options\":{}}");
        // Idling every looper, then the main one, lets work queued on any thread finish before the
        // answer is read.
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is the last JavaScript the bridge evaluated; callers search it for JSON
        // fragments such as "success":true.
        return shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
    }

    private String get(String path, Map<String, String> headers) throws IOException {
        Uri url = Uri.parse("https://localhost" + path);
        return new String(bridge.getLocalServer().shouldInterceptRequest(new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        }).getData().readAllBytes());
    }
}
