/*
 * Drives two full launches through the splash and main screens, then the background service,
 * printing what each shows so the run reads as a log. The main looper is idled by hand and
 * background work is drained with Background.settle. The start-page database and the server's push
 * configs carry over between launches, so the second start can show what the first one downloaded.
 */
package com.android.tutu.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.tutu.travel.db.TutuSplashManager;
import com.android.tutu.travel.service.TutuService;
import com.android.tutu.travel.splash.SplashInfoBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import travelapi.TravelApiServer;

/**
 * Starts the app as its launcher would, twice, against the travel API server replacement, then
 * its background service, and prints what each screen shows. Run it by name:
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(TutuTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // Two passes: the second pass sees the records the first main screen stored.
        for (int start = 1; start <= 2; start++) {
            System.out.println("===== start " + start + " =====");
            // Broadcast count before this pass; a larger count afterwards shows the main screen
            // sent the push startWork broadcast.
            int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
            TutuSplashActivity splash = Robolectric.buildActivity(TutuSplashActivity.class).setup().get();
            // A BitmapDrawable means a decoded file was set; otherwise the layout's default
            // drawable is still there.
            Drawable shown = ((ImageView) splash.findViewById(R.id.splash_background)).getDrawable();
            System.out.println("[splash] shows " + (shown instanceof BitmapDrawable
                    ? "the downloaded start page, " + shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight()
                    : "the default art bg_splash"));
            // Advances the main looper past the splash's two-second delay, which runs its
            // hand-off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("[splash] opens " + next.getComponent().getShortClassName() + " with URL " + next.getStringExtra("URL"));

            // Builds the main screen from the very intent the splash started, so it receives the
            // same URL extra.
            TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class, next).setup().get();
            Background.settle();
            WebView webView = main.findViewById(R.id.webview);
            System.out.println("[main] WebView loads " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("[main] push startWork called: "
                    + (shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > broadcasts));
            System.out.println("[server] push configs held: " + TravelApiServer.PUSH_CONFIGS);
            for (SplashInfoBean record : TutuSplashManager.getInstance().getAllRecords()) {
                System.out.println("[db] splash record " + record.getName() + " (" + record.getScreenType() + ") "
                        + record.getStartDate() + " .. " + record.getEndDate() + " -> " + record.getSavePath());
            }
            // Answers the update dialog, if one is showing, before the back key is sent.
            pressOkOnDialog("[main]");
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            System.out.println("[main] back key: toast " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("===== TutuService =====");
        // Only create() is driven; the service's work then runs in the background and is drained
        // by settle.
        Robolectric.buildService(TutuService.class).create();
        Background.settle();
        System.out.println("[service] splash records: " + TutuSplashManager.getInstance().getAllRecords().size());
        pressOkOnDialog("[service]");
    }

    /**
     * Reports whether the latest dialog sits in an overlay window, presses OK and prints the
     * activity that started. reset() clears the remembered dialog so a later call doesn't press a
     * stale one.
     */
    private static void pressOkOnDialog(String screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println(screen + " dialog" + (dialog.getWindow().getAttributes().type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? " over other apps" : "") + ": "
                    + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " — pressing OK");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs whatever the OK listener posted before checking for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println(screen + " started " + (started == null ? "nothing" : started.getAction() + " " + started.getData()));
        }
        ShadowAlertDialog.reset();
    }
}
