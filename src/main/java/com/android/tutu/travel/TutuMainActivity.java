/*
 * Full-screen WebView activity that loads the URL passed in its launching intent and keeps link
 * navigation inside the view, sending tel: links to the dialer instead. On create it starts Baidu
 * push work if no binding exists yet. When a network is present it sends two asynchronous
 * requests, a splash-page fetch and a version check, whose callbacks start image downloads or
 * offer an upgrade dialog. The back key walks the web history first, then needs two presses in a
 * row to exit. Resume and pause report this page to Umeng analytics.
 */
package com.android.tutu.travel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.tutu.travel.business.AsyncTaskUtil;
import com.android.tutu.travel.business.ICallback;
import com.android.tutu.travel.common.TutuApplication;
import com.android.tutu.travel.download.TutuSplashDownloader;
import com.android.tutu.travel.splash.SplashInfoBean;
import com.android.tutu.travel.splash.SplashReqBean;
import com.android.tutu.travel.splash.SplashResBean;
import com.android.tutu.travel.update.UpdateReqBean;
import com.android.tutu.travel.update.UpdateResBean;
import com.android.tutu.travel.utils.DeviceInfoUtils;
import com.android.tutu.travel.utils.DialogUtils;
import com.android.tutu.travel.utils.NetworkUtils;
import com.android.tutu.travel.utils.PushUtils;
import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TutuMainActivity extends Activity {

    /**
     * Page name passed to the Umeng page start and end calls, so both calls must use the same
     * value.
     */
    private final String TAG = TutuMainActivity.class.getSimpleName();

    private WebView mWebView;

    /**
     * Set by the first back press that finds no web history and cleared when the view goes back,
     * so only two consecutive such presses exit.
     */
    private boolean mIsExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        // 首选检测是否已百度云推送
        if (!PushUtils.getInstance().hasBind(getApplicationContext())) {
            // The push key is looked up by the name held in the baidu_api_key string resource.
            String api_key = PushUtils.getMetaValue(this, getString(R.string.baidu_api_key));
            PushManager.startWork(getApplicationContext(), 0, api_key);
            System.out.println("no bind, api_key=" + api_key);
        } else {
            System.out.println("bind");
        }

        mWebView = findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        // 如需要启用JS，必须设置
        webSettings.setJavaScriptEnabled(true);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // Only ever sets the view VISIBLE, once loading reaches 100; nothing here hides it again.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 100) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

        });
        mWebView.setWebViewClient(new MyWebViewClient());
        String url = getIntent().getStringExtra("URL");
        System.out.println("main url==" + url);
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = "http://" + url;
        }
        mWebView.loadUrl(url);

        // Both requests are skipped when checkNetworkState reports "no_network".
        if (!"no_network".equals(NetworkUtils.getInstance().checkNetworkState())) {
            updateSplash();
            checkVersion();
        }
    }

    private final ICallback mUpdateSplashCallback = new ICallback() {

        @Override
        public void updateUI(ResponseBean resultBean, int businessCode) {
            // The cast assumes AsyncTaskUtil hands back a SplashResBean for the request made in
            // updateSplash; any other subtype throws ClassCastException.
            SplashResBean resBean = (SplashResBean) resultBean;
            if (resBean != null && resBean.getErrorCode() == 200) {
                List<SplashInfoBean> list = resBean.getAppStartPages();
                if (list != null && list.size() > 0) {
                    String splashDownloadPath = null;
                    String splashCheckSum = null;
                    for (SplashInfoBean bean : list) {
                        splashDownloadPath = bean.getAttachment();
                        splashCheckSum = bean.getCheckSum();
                        // Entries without both an attachment and a checksum are skipped, and each
                        // remaining entry gets its own downloader.
                        if (!TextUtils.isEmpty(splashDownloadPath) && !TextUtils.isEmpty(splashCheckSum)) {
                            TutuSplashDownloader splashDownloader = new TutuSplashDownloader(bean);
                            splashDownloader.download();
                        }
                    }// end for
                }// end if
            }// end if
        }

    };

    private final ICallback mCheckVersionCallback = new ICallback() {

        @Override
        public void updateUI(ResponseBean resultBean, int businessCode) {
            UpdateResBean resBean = (UpdateResBean) resultBean;
            if (resBean != null && resBean.getErrorCode() == 200) {
                int clientVersion = TutuApplication.getApplication().getVersionCode();
                // versionNo must be a decimal integer, since Integer.parseInt throws otherwise.
                // Client 5 and server 6 shows the dialog; 6 and 6 shows nothing.
                int serverVersion = Integer.parseInt(resBean.getVersionNo());
                final String downloadUrl = resBean.getAttachment();
                if (serverVersion > clientVersion) {
                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The view intent hands the download URL to whichever app handles it,
                            // in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri content_url = Uri.parse(downloadUrl);
                            intent.setData(content_url);
                            TutuMainActivity.this.startActivity(intent);
                        }

                    };
                    new DialogUtils(TutuMainActivity.this).showOkCancelDialog("服务器有更新，你是否确认升级！", yesListener);
                }// end if
            }// end if
        }

    };

    private void startCall() {
        // ACTION_DIAL opens the dialer with this fixed number but places no call, and the number
        // in the clicked tel: link is not used.
        Uri uri = Uri.parse("tel:" + "4000000000");
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Returning true marks every URL as handled here, so ordinary links reload in this same
         * WebView instead of opening a browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                startCall();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Trace with no history: the first press shows the toast and sets mIsExit, and the second
        // finishes and exits the process. A goBack in between resets the count.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mIsExit = false;
            } else {
                if (mIsExit) {
                    finish();
                    System.exit(0);
                } else {
                    Toast.makeText(this, R.string.main_return_key, Toast.LENGTH_SHORT).show();
                    mIsExit = true;
                }
            }
            // The back event is consumed in every branch, so the default behaviour never closes
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateSplash() {
        SplashReqBean reqBean = new SplashReqBean();
        // Business code 100 tags this as the splash request; the version check uses 101.
        reqBean.setBusinessCode(100);
        reqBean.setMethod("AppStartPage.getAppStartPages");
        int densityDpi = new DeviceInfoUtils(this).getDensityDpi();
        // The screen type sent to the server comes from the device's density dpi.
        reqBean.setScreenType(new DeviceInfoUtils(this).getDpiType(densityDpi));
        AsyncTaskUtil.getInstance().requestData(this, reqBean, mUpdateSplashCallback);
    }

    private void checkVersion() {
        UpdateReqBean reqBean = new UpdateReqBean();
        reqBean.setBusinessCode(101);
        // The response is read as an UpdateResBean in mCheckVersionCallback, which compares its
        // version number with the installed version code.
        reqBean.setMethod("App.getAppConfig");
        AsyncTaskUtil.getInstance().requestData(this, reqBean, mCheckVersionCallback);
    }

}
