/*
 * Picks the start-page record valid at the current time and shows its saved image over the
 * layout's default art when the file decodes. After two seconds it opens TutuMainActivity with
 * that record's main URL, or the home URL, and finishes itself.
 */
package com.android.tutu.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.android.tutu.travel.db.TutuSplashManager;
import com.android.tutu.travel.interfaces.impl.HttpConnManager;
import com.android.tutu.travel.splash.SplashInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动页：显示当前有效的启动页图片（没有则显示默认图），约两秒后进入主界面
 */
public class TutuSplashActivity extends Activity {

    /**
     * Milliseconds the splash stays up. AppStart idles the main looper for exactly two seconds to
     * reach the hand-off.
     */
    private static final long SPLASH_DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Current local time as text in yyyy-MM-dd HH:mm:ss form, which is the key
        // getBestRecordByTime selects by.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        SplashInfoBean record = TutuSplashManager.getInstance().getBestRecordByTime(nowTime);
        // An empty save path, or a file that decodes to null, leaves the layout's default image in
        // place.
        if (!TextUtils.isEmpty(record.getSavePath())) {
            Bitmap bitmap = BitmapFactory.decodeFile(record.getSavePath());
            if (bitmap != null) {
                ((ImageView) findViewById(R.id.splash_background)).setImageBitmap(bitmap);
            }
        }
        // A record without a main URL still leads somewhere: the server's home page.
        final String url = TextUtils.isEmpty(record.getMainUrl()) ? HttpConnManager.HOME_URL : record.getMainUrl();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(TutuSplashActivity.this, TutuMainActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                // Removes the splash from the back stack, so Back on the main screen doesn't
                // return here.
                finish();
            }

        }, SPLASH_DELAY);
    }
}
