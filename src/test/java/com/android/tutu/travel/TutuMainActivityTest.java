/*
 * Exercises the main screen's WebView and key handling with no network: URL normalising, WebView
 * settings, link routing, the three-stage back key and analytics session tracking.
 */
package com.android.tutu.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(TutuTestRunner.class)
public class TutuMainActivityTest {

    @Before
    public void offline() {
        // the server jobs have tests of their own
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes NetworkUtils.checkNetworkState report no_network for every
        // test here.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * setup() runs create through resume, so the WebView has loaded the URL by the time this
     * returns.
     */
    private static ActivityController<TutuMainActivity> start(String url) {
        return Robolectric.buildActivity(TutuMainActivity.class, new Intent().putExtra("URL", url)).setup();
    }

    private static WebView webView(TutuMainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void loadsUrlWithHttpAddedWhenItHasNoScheme() {
        WebView webView = webView(start("example.org/trip").get());
        assertEquals("http://example.org/trip", shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertFalse(settings.getSavePassword());
        assertFalse(settings.getSaveFormData());
        assertFalse(settings.supportZoom());

        assertEquals("https://example.org/", shadowOf(webView(start("https://example.org/").get())).getLastLoadedUrl());
    }

    @Test
    public void telLinkOpensDialerAndOtherLinksLoadInPage() {
        TutuMainActivity activity = start("http://example.org/").get();
        WebView webView = webView(activity);
        // true means the WebView client handled the link itself; tel: links must go to the dialer
        // instead of the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        // Other links are handled too, by loading them in the same WebView, so no activity starts.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.org/hotels"));
        assertEquals("http://example.org/hotels", shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyGoesBackThenWarnsThenCloses() {
        TutuMainActivity activity = start("http://example.org/").get();
        // Keys other than Back are not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        WebView webView = webView(activity);
        // Two history entries make the first Back a goBack with no toast.
        shadowOf(webView).pushEntryToHistory("http://example.org/");
        shadowOf(webView).pushEntryToHistory("http://example.org/hotels");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(null, ShadowToast.getLatestToast());

        // The second press, with no history left, only warns with a toast and keeps the activity
        // open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(activity.getString(R.string.main_return_key), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // The third press exits the process. This manager turns System.exit into an exception so
        // the test JVM survives, and it allows every other permission so it can be installed and
        // removed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            fail("the second press should close the app");
        } catch (SecurityException expected) {
            // finish() must have run before the exit attempt.
            assertTrue(activity.isFinishing());
        } finally {
            // Restored even when the test fails, so later code runs under the previous manager.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void analyticsSeesThePageResumeAndPause() throws Exception {
        // Pausing after resume should make the analytics library write a session to its
        // preferences file.
        start("http://example.org/").pause();
        SharedPreferences umeng = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", 0);
        // The library writes asynchronously, so this polls up to 100 times at 50 ms, about five
        // seconds, idling the main looper each time.
        for (int i = 0; i < 100 && !umeng.contains("session_end_time"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(umeng.contains("session_id"));
        // The end time must not precede the start time; the default values make a missing start
        // time fail.
        assertTrue(umeng.getLong("session_end_time", 0) >= umeng.getLong("session_start_time", Long.MAX_VALUE));
    }
}
