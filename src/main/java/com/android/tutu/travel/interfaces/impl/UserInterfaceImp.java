/*
 * Sends the app's server requests as multipart HTTP POSTs to HttpConnManager.URL and turns the
 * JSON replies into response beans. Each public method flattens its request bean into a map with
 * toMap and hands the map to getResultJson, which signs and sends it. The method then parses the
 * reply with JsonUtils and normalises its error code. One shared instance comes from getInstance,
 * and any failure along the way yields null rather than an exception.
 */
package com.android.tutu.travel.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.tutu.travel.interfaces.UserInterface;
import com.android.tutu.travel.push.PushReqBean;
import com.android.tutu.travel.push.PushResBean;
import com.android.tutu.travel.splash.SplashReqBean;
import com.android.tutu.travel.splash.SplashResBean;
import com.android.tutu.travel.update.UpdateReqBean;
import com.android.tutu.travel.update.UpdateResBean;
import com.android.tutu.travel.utils.EncryptDecryptUtils;
import com.android.tutu.travel.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class UserInterfaceImp implements UserInterface {

	/**
	 * Created lazily by getInstance; the first caller's context is the one kept in this static
	 * field.
	 */
	private static UserInterfaceImp userInterfaceImp = null;
	private final Context mContext;
	

	/**
	 * Double-checked creation: later calls return the first instance and ignore their context
	 * argument.
	 */
	public static UserInterfaceImp getInstance(Context context) {
		if (userInterfaceImp == null) {
			synchronized (UserInterfaceImp.class) {
				if (userInterfaceImp == null) {
					userInterfaceImp = new UserInterfaceImp(context);
				}
			}
		}
		return userInterfaceImp;
	}

	private UserInterfaceImp(Context context) {
		mContext = context;
	}

	/**
	 * Posts every map entry as a multipart part plus a sign part. Returns the body of an HTTP 200
	 * reply, or null for any other status or any exception.
	 */
	private String getResultJson(Map<String, Object> paramsMap) {
		String resJson = null;
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(HttpConnManager.URL);
		try {
			List<Part> partList = new ArrayList<Part>();
			for (String key : paramsMap.keySet()) {
				// A null value throws here, and the outer catch turns that into a null result.
				String value = paramsMap.get(key).toString();
				// The attachment key is read as a local file path and uploaded as file contents;
				// every other value is sent as text.
				if ("attachment".equals(key)) {
					File file = new File(value);
					partList.add(new FilePart(key, file));
				} else {
					partList.add(new StringPart(key, value));
				}
			}
			try {
				// The sign is the hex-encoded MD5 of the string HttpConnManager.assembleStr builds
				// from the same map, so it covers the parameters but not itself. If hashing
				// throws, the request still goes out without a sign part.
				byte[] md5 = EncryptDecryptUtils
						.encryptMD5(HttpConnManager.assembleStr(paramsMap)
								.getBytes());
				String sign = EncryptDecryptUtils.bytesToHexString(md5);
				partList.add(new StringPart("sign", sign));
				System.out.println("sign==" + sign);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Part[] parts = partList.toArray(new Part[partList.size()]);
			post.setRequestEntity(new MultipartRequestEntity(parts, post
					.getParams()));

			// 间隔时间
			HttpConnectionManagerParams httpParameters = client
					.getHttpConnectionManager().getParams();
			// Timeouts are in milliseconds: five seconds to connect and five seconds of socket
			// inactivity.
			httpParameters.setMaxTotalConnections(800);
			httpParameters.setSoTimeout(5000);
			httpParameters.setConnectionTimeout(5000);

			int statusCode = client.executeMethod(post);
			if (statusCode == HttpStatus.SC_OK) {
				InputStream is = post.getResponseBodyAsStream();

				BufferedReader in = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				// readLine drops line breaks, so a multi-line body is joined into one string.
				while ((line = in.readLine()) != null) {

					buffer.append(line);
				}

				resJson = buffer.toString();

				System.out.println("response json===" + resJson);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the connection is released even after an error.
			post.releaseConnection();
		}
		return resJson;
	}

	@Override
	public SplashResBean updateSplash(SplashReqBean requestBean) {
		SplashResBean splashResBean = null;
		if (requestBean != null) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			requestBean.toMap(paramsMap);
			String json = getResultJson(paramsMap);
			if (!TextUtils.isEmpty(json)) {
				splashResBean = JsonUtils.fromJson(json, SplashResBean.class);
				if (splashResBean != null) {
					// Any code below 1000 counts as success: a reply with error code 0 becomes
					// 200, while 1001 is kept, so callers only need to test for 200.
					if (splashResBean.getErrorCode() < 1000) {
						splashResBean.setErrorCode(200);
					}
					// The request's business code is copied back so callbacks can tell replies
					// apart.
					splashResBean.setBusinessCode(requestBean.getBusinessCode());
				}
			}
		}
		return splashResBean;
	}

	@Override
	public UpdateResBean checkVersion(UpdateReqBean updateReqBean) {
		UpdateResBean updateResBean = null;
		if (updateReqBean != null) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			updateReqBean.toMap(paramsMap);
			String json = getResultJson(paramsMap);
			if (!TextUtils.isEmpty(json)) {
				updateResBean = JsonUtils.fromJson(json, UpdateResBean.class);
				if (updateResBean != null) {
					if (updateResBean.getErrorCode() < 1000) {
						updateResBean.setErrorCode(200);
					}
					updateResBean.setBusinessCode(updateReqBean.getBusinessCode());
				}
			}
		}
		return updateResBean;
	}

	@Override
	public PushResBean addPushConfig(PushReqBean pushReqBean) {
		PushResBean pushResBean = null;
		if (pushReqBean != null) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			pushReqBean.toMap(paramsMap);
			String json = getResultJson(paramsMap);
			if (!TextUtils.isEmpty(json)) {
				pushResBean = JsonUtils.fromJson(json, PushResBean.class);
				if (pushResBean != null) {
					if (pushResBean.getErrorCode() < 1000) {
						pushResBean.setErrorCode(200);
					}
					pushResBean.setBusinessCode(pushReqBean.getBusinessCode());
				}
			}
		}
		return pushResBean;
	}

}
