/*
 * Declares the three server calls the app makes, for splash pages, version checking and push
 * registration. Each sends one request bean and answers with its matching response bean, which
 * UserInterfaceImp returns as null on failure.
 */
package com.android.tutu.travel.interfaces;

import com.android.tutu.travel.push.PushReqBean;
import com.android.tutu.travel.push.PushResBean;
import com.android.tutu.travel.splash.SplashReqBean;
import com.android.tutu.travel.splash.SplashResBean;
import com.android.tutu.travel.update.UpdateReqBean;
import com.android.tutu.travel.update.UpdateResBean;

public interface UserInterface {
	   /**
	     * 更新闪屏
	     */
	    public SplashResBean updateSplash(final SplashReqBean requestBean);
	    
	    
	    /**
		 * 版本控制
		 */
		public UpdateResBean checkVersion(final UpdateReqBean updateReqBean);
		
		/**
		 * 激活推送
		 */
		public  PushResBean addPushConfig(final PushReqBean pushReqBean);
}
