package com.android.tutu.travel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.tutu.travel.Background;
import com.android.tutu.travel.TutuMainActivity;
import com.android.tutu.travel.TutuTestRunner;
import com.android.tutu.travel.utils.PushUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import travelapi.TravelApiServer;

@RunWith(TutuTestRunner.class)
public class TutuPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> startMainScreen() throws InterruptedException {
        Robolectric.buildActivity(TutuMainActivity.class, new Intent().putExtra("URL", "http://localhost/")).setup();
        Background.settle();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void firstStartBindsAndTellsServerSoLaterStartsSkipBinding() throws Exception {
        List<Intent> broadcasts = startMainScreen();
        assertEquals(1, broadcasts.size());
        String userId = broadcasts.get(0).getStringExtra("user_id");
        assertEquals(broadcasts.get(0).getStringExtra("channel_id"), TravelApiServer.PUSH_CONFIGS.get(userId));
        assertTrue(PushUtils.getInstance().hasBind(app));

        assertEquals(1, startMainScreen().size());
    }

    @Test
    public void failedBindSendsAndSavesNothing() throws Exception {
        new TutuPushReceiver().onBind(app, 30607, "app", "failed-user", "failed-channel", "request");
        Background.settle();
        assertFalse(TravelApiServer.PUSH_CONFIGS.containsKey("failed-user"));
        assertFalse(PushUtils.getInstance().hasBind(app));
    }
}
