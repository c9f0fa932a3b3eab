package com.android.tutu.travel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.tutu.travel.TutuTestRunner;
import com.android.tutu.travel.splash.SplashInfoBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TutuTestRunner.class)
public class TutuSplashManagerTest {

    private final TutuSplashManager manager = TutuSplashManager.getInstance();

    private static SplashInfoBean page(String name, String start, String end) {
        SplashInfoBean bean = new SplashInfoBean();
        bean.setName(name);
        bean.setStartDate(start);
        bean.setEndDate(end);
        bean.setMainUrl("http://localhost/" + name);
        bean.setAttachment("http://localhost/files/" + name + ".png");
        bean.setCheckSum(name + "-md5");
        return bean;
    }

    @Test
    public void insertSkipsKnownPathsAndUpdateChangesOnlyGivenFields() {
        assertTrue(manager.insert(page("a", "2026-01-01 00:00:00", "2026-02-01 00:00:00")));
        assertTrue(manager.insert(page("b", "2026-01-01 00:00:00", "2026-02-01 00:00:00")));
        assertFalse(manager.insert(page("a", "2026-03-01 00:00:00", "2026-04-01 00:00:00")));

        SplashInfoBean change = new SplashInfoBean();
        change.setAttachment("http://localhost/files/a.png");
        change.setSavePath("/data/a.png");
        assertTrue(manager.update(change));
        change.setAttachment("http://localhost/files/unknown.png");
        assertFalse(manager.update(change));

        List<SplashInfoBean> all = manager.getAllRecords();
        assertEquals(2, all.size());
        assertEquals("b", all.get(0).getName());
        SplashInfoBean a = all.get(1);
        assertEquals("/data/a.png", a.getSavePath());
        assertEquals("2026-01-01 00:00:00", a.getStartDate());
        assertEquals("http://localhost/a", a.getMainUrl());
    }

    @Test
    public void bestRecordIsActiveInHalfOpenWindowAndExpiredRowsArePurged() {
        manager.insert(page("expired", "2026-01-01 00:00:00", "2026-01-01 10:00:00"));
        manager.insert(page("now", "2026-01-01 10:00:00", "2026-01-01 12:00:00"));
        manager.insert(page("later", "2026-01-01 12:00:01", "2026-01-02 00:00:00"));

        assertEquals("now", manager.getBestRecordByTime("2026-01-01 10:00:00").getName());
        assertEquals(2, manager.getAllRecords().size());

        SplashInfoBean none = manager.getBestRecordByTime("2026-01-01 12:00:00");
        assertNull(none.getName());
        assertNull(none.getMainUrl());
        assertEquals("later", manager.getAllRecords().get(0).getName());
        assertEquals(1, manager.getAllRecords().size());
    }
}
