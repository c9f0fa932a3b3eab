package com.android.tutu.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.android.tutu.travel.db.TutuSplashManager;
import com.android.tutu.travel.interfaces.impl.HttpConnManager;
import com.android.tutu.travel.splash.SplashInfoBean;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(TutuTestRunner.class)
public class TutuSplashActivityTest {

    private Intent startSplash(boolean expectImage) {
        TutuSplashActivity splash = Robolectric.buildActivity(TutuSplashActivity.class).setup().get();
        ImageView background = splash.findViewById(R.id.splash_background);
        assertEquals(expectImage, background.getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutuMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void withoutRecordShowsDefaultArtThenOpensHomeUrl() {
        assertEquals(HttpConnManager.HOME_URL, startSplash(false).getStringExtra("URL"));
    }

    @Test
    public void activeRecordShowsItsImageThenOpensItsMainUrl() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.png");
        Files.copy(new File("stubs/travel-api/data/page_mdpi.png").toPath(), image.toPath());
        SplashInfoBean record = new SplashInfoBean();
        record.setStartDate("2000-01-01 00:00:00");
        record.setEndDate("2999-01-01 00:00:00");
        record.setMainUrl("http://localhost/sale");
        record.setAttachment("http://localhost/page.png");
        record.setSavePath(image.getPath());
        assertTrue(TutuSplashManager.getInstance().insert(record));

        assertEquals("http://localhost/sale", startSplash(true).getStringExtra("URL"));
    }
}
