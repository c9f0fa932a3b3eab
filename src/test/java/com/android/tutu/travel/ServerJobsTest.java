/*
 * Checks the server-facing jobs against the test API server: request signing and bean parsing,
 * server errors reaching callbacks, start-page download and recording, the update offer and the
 * service's run. Most tests start the main screen or service and call Background.settle, so server
 * calls, callbacks and downloads finish before the assertions read the start-page database and the
 * latest alert dialog.
 */
package com.android.tutu.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.android.tutu.travel.business.AsyncTaskUtil;
import com.android.tutu.travel.business.ICallback;
import com.android.tutu.travel.common.TutuStorageManager;
import com.android.tutu.travel.db.TutuSplashManager;
import com.android.tutu.travel.download.TutuSplashDownloader;
import com.android.tutu.travel.interfaces.impl.UserInterfaceImp;
import com.android.tutu.travel.service.TutuService;
import com.android.tutu.travel.splash.SplashInfoBean;
import com.android.tutu.travel.splash.SplashReqBean;
import com.android.tutu.travel.splash.SplashResBean;
import com.android.tutu.travel.update.UpdateReqBean;
import com.android.tutu.travel.update.UpdateResBean;
import com.android.tutu.travel.utils.EncryptDecryptUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that talk to the travel API server replacement, started by TutuTestRunner. */
@RunWith(TutuTestRunner.class)
public class ServerJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens the main screen with a fixed URL extra and lets its background jobs finish.
     */
    private static TutuMainActivity startMainScreen() throws InterruptedException {
        TutuMainActivity main = Robolectric.buildActivity(TutuMainActivity.class,
                new Intent().putExtra("URL", "http://localhost/")).setup().get();
        Background.settle();
        return main;
    }

    /**
     * Calls the server synchronously on the test thread for mdpi start pages and takes the first
     * one.
     */
    private static SplashInfoBean mdpiPage() {
        UserInterfaceImp server = UserInterfaceImp.getInstance(RuntimeEnvironment.getApplication());
        SplashReqBean request = new SplashReqBean();
        request.setBusinessCode(100);
        request.setMethod("AppStartPage.getAppStartPages");
        request.setScreenType("mdpi");
        return server.updateSplash(request).getAppStartPages().get(0);
    }

    /**
     * Passes only if exactly one record exists and its saved file's MD5 equals the stored
     * checksum, proving the file on disk is the verified download.
     */
    private static void assertRecordedOnce(String name) throws Exception {
        List<SplashInfoBean> records = TutuSplashManager.getInstance().getAllRecords();
        assertEquals(1, records.size());
        SplashInfoBean record = records.get(0);
        assertEquals(name, record.getName());
        assertEquals("mdpi", record.getScreenType());
        byte[] image = Files.readAllBytes(new File(record.getSavePath()).toPath());
        assertEquals(record.getCheckSum(), EncryptDecryptUtils.bytesToHexString(EncryptDecryptUtils.encryptMD5(image)));
    }

    @Test
    public void serverCallsPostSignedFormsAndParseTheirBeans() throws Exception {
        SplashInfoBean page = mdpiPage();
        assertEquals("Spring sale", page.getName());
        assertTrue(page.getAttachment().endsWith("/files/page_mdpi.png"));
        // The checksum the server sends must be the MD5 of the file it serves from its data
        // directory.
        byte[] served = Files.readAllBytes(new File("stubs/travel-api/data/page_mdpi.png").toPath());
        assertEquals(EncryptDecryptUtils.bytesToHexString(EncryptDecryptUtils.encryptMD5(served)), page.getCheckSum());

        UpdateReqBean request = new UpdateReqBean();
        request.setBusinessCode(101);
        request.setMethod("App.getAppConfig");
        UpdateResBean config = UserInterfaceImp.getInstance(app).checkVersion(request);
        assertEquals(200, config.getErrorCode());
        assertEquals(101, config.getBusinessCode());
        assertEquals("2", config.getVersionNo());
    }

    @Test
    public void badSignGetsTheServerErrorThroughToTheCallback() throws Exception {
        UpdateReqBean request = new UpdateReqBean();
        request.setBusinessCode(101);
        request.setMethod("App.getAppConfig");
        // With a forged sign, the server answers with error 1001 instead of failing the call, so a
        // non-null bean reaches the callback.
        request.setSign("forged");
        // A one-element array, because the anonymous callback can only write through a final
        // reference.
        final ResponseBean[] result = new ResponseBean[1];
        AsyncTaskUtil.getInstance().requestData(app, request, new ICallback() {
            @Override
            public void updateUI(ResponseBean resultBean, int businessCode) {
                result[0] = resultBean;
            }
        });
        Background.settle();
        assertEquals(1001, result[0].getErrorCode());
        assertEquals("bad sign", result[0].getErrorMessage());
    }

    @Test
    public void mainScreenDownloadsAndRecordsTheStartPageForItsDpi() throws Exception {
        startMainScreen();
        assertRecordedOnce("Spring sale");
    }

    @Test
    public void knownDownloadPathIsUpdatedNotDuplicated() throws Exception {
        SplashInfoBean page = mdpiPage();
        // The two downloads share one bean and run in order on the serial executor. The second
        // finds the record by its download path and updates the name instead of adding a row.
        new TutuSplashDownloader(page).download();
        page.setName("Summer sale");
        new TutuSplashDownloader(page).download();
        Background.settle();
        assertRecordedOnce("Summer sale");
    }

    @Test
    public void downloadWhoseMd5DiffersIsDeletedAndNotRecorded() throws Exception {
        SplashInfoBean page = mdpiPage();
        // A checksum that can't match the served image: the file named after it must be gone and
        // nothing recorded.
        page.setCheckSum("0123456789abcdef0123456789abcdef");
        new TutuSplashDownloader(page).download();
        Background.settle();
        assertTrue(TutuSplashManager.getInstance().getAllRecords().isEmpty());
        assertFalse(new File(TutuStorageManager.getInstance().getSplashDir(), page.getCheckSum()).exists());
    }

    @Test
    public void newerVersionOffersUpdateAndOkOpensItsAttachment() throws Exception {
        TutuMainActivity main = startMainScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // With the default installed version code, the server's version 2 counts as newer, so the
        // dialog shows. OK must open the attachment APK with ACTION_VIEW.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Background.settle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/files/travel-2.apk"));
    }

    @Test
    public void sameVersionAsInstalledOffersNoUpdate() throws Exception {
        // Raising the installed version code to the server's 2 must suppress the dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        startMainScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serviceUpdatesStartPagesAndOffersUpdateOverOtherApps() throws Exception {
        // A dialog started by the service must be an overlay, since a service has no activity
        // window.
        Robolectric.buildService(TutuService.class).create();
        Background.settle();
        assertRecordedOnce("Spring sale");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void serviceShowsTheServerErrorMessage() throws Exception {
        // Points the test server at a directory that doesn't exist, so it can't load data. The
        // property is cleared in finally so later tests see the real data.
        System.setProperty("travelapi.data", new File(app.getFilesDir(), "no-data").getPath());
        try {
            Robolectric.buildService(TutuService.class).create();
            Background.settle();
        } finally {
            System.clearProperty("travelapi.data");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The error dialog uses the app name as its title and the server's message as its text.
        assertEquals(app.getString(R.string.main_app_name), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("server data unavailable"));
    }
}
