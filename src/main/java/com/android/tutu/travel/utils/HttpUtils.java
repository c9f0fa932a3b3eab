/*
 * Sends one form-encoded POST to the endpoint in URL and converts between string maps and three
 * wire formats: a key=value query string, an XML document and a JSON object. Only post reads
 * instance state, and only URL, so URL must be set before posting. The other helpers are
 * independent: each takes a map or a reply string plus a list of wanted tags and returns a string
 * or map. Failures are mostly caught and logged, so callers get null, an empty result or a partial
 * result rather than an exception.
 */
package com.android.tutu.travel.utils;

import android.util.Log;
import android.util.Xml;

import com.android.tutu.travel.common.TutuSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * Milliseconds to wait for the connection to open (8 s), applied in post.
     */
    final private static int timeoutConnection = 8000;
    /**
     * Milliseconds to wait for data on an open socket (30 s).
     */
    final private static int timeoutSocket = 30000;

    public TutuSharedPreferences mPreferences = new TutuSharedPreferences();
    protected String KEY;
    protected String IV;
    /**
     * Endpoint used by post. It is protected with no setter shown, so it is filled in by a
     * subclass or same-package code.
     */
    protected String URL;

    /**
     * Builds a new client with the two timeouts, sends param as the single form field
     * updateTravel, and returns the raw response without reading its body or checking its status.
     * Any exception aborts the request, is logged and leaves the result null, so callers must test
     * for null before use.
     */
    public HttpResponse post(String param) {
        HttpResponse mHttpResponse = null;

        HttpParams httpParameters = new BasicHttpParams();

        // set the timeout in milliseconds until a connection is established
        // the default value is zero, that means the timeout is not used
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // set the default socket timeout in milliseconds
        // which is the timeout for waiting for data
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        // Created outside the try, so a malformed URL string throws to the caller instead of
        // producing a null result.
        HttpPost mHttpPost = new HttpPost(URL);

        try {
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            // The whole param string becomes one form value. For example, "a=1&b=2" is sent as
            // updateTravel=a%3D1%26b%3D2.
            NameValuePair valuePair = new BasicNameValuePair("updateTravel", param);
            pairList.add(valuePair);
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(pairList,
                    "UTF-8");
            mHttpPost.setHeader("Cache-Control", "no-cache");
            mHttpPost.setHeader("Connection", "Close");
            mHttpPost.setHeader("User-Agent", "tutu");
            mHttpPost.setEntity(urlEncodedFormEntity);
            // An HTTP error status such as 500 still returns a response here. Only transport
            // failures reach the catches.
            mHttpResponse = httpClient.execute(mHttpPost);

        } catch (ClientProtocolException e) {
            if (null != mHttpPost) {
                mHttpPost.abort();
            }
            Log.e(TAG, "got ClientProtocolException: " + e);

        } catch (ConnectException e) {
            if (null != mHttpPost) {
                mHttpPost.abort();
            }
            Log.e(TAG, "got ConnectException: " + e);

        } catch (SocketTimeoutException e) {
            if (null != mHttpPost) {
                mHttpPost.abort();
            }
            Log.e(TAG, "got SocketTimeoutException: " + e);

        } catch (IOException e) {
            if (null != mHttpPost) {
                mHttpPost.abort();
            }
            Log.e(TAG, "got IOException: " + e);

        } catch (Exception e) {
            if (null != mHttpPost) {
                mHttpPost.abort();
            }
            Log.e(TAG, "got Exception: " + e);
        }
        return mHttpResponse;

    }

    /**
     *
     * <p>
     * Title: generateRequestString
     * </p>
     * <p>
     * Description: 将请求数据生成字符串
     * </p>
     *
     * @param params
     *            Map<String,String>
     * @return String
     */
    public String generateRequestString(Map<String, String> params) {
        // Joins the entries in the map's iteration order without URL-encoding anything, so a value
        // containing & or = corrupts the result. For {a=1, b=2} iterated a then b, the result is
        // "a=1&b=2". A null value prints as "null".
        String requestStr = "";
        StringBuffer sb = new StringBuffer();
        if (null != params) {
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Object value = params.get(key);
                sb.append(key).append("=").append(value).append("&");
            }
            requestStr = sb.toString();
            // Drops the trailing "&". The length check matters for an empty map, which gives ""
            // instead of failing on substring.
            if (requestStr.length() > 0) {
                requestStr = requestStr.substring(0, requestStr.length() - 1);
            }
            return requestStr;
        } else {
            return requestStr;
        }

    }

    /**
     *
     * <p>
     * Title: parseResponseString
     * </p>
     * <p>
     * Description: 解析返回的数据
     * </p>
     *
     * @param responseStr
     * @param responseTagList
     *            返回的字段
     * @return Map<String,String>
     */
    public Map<String, String> parseResponseString(String responseStr, List<String> responseTagList) {
        // Keeps only pairs whose key is listed. responseTagList must not be null whenever
        // responseStr is not. A null responseStr gives an empty map.
        Map<String, String> responseDataMap = new HashMap<String, String>();
        if (null != responseStr) {
            // Example: "code=0&msg=ok&x" with tags [code, msg] gives {code=0, msg=ok}, and "x" is
            // only logged.
            String[] response = responseStr.split("&");

            for (int i = 0; i < response.length; i++) {
                // A value containing "=" splits into more than two parts and is dropped. "k="
                // yields one part, because split removes trailing empty strings, so it is dropped
                // too. A repeated key keeps its last value.
                String[] valueStrArray = response[i].split("=");
                if (responseTagList.contains(valueStrArray[0]) && valueStrArray.length == 2) {
                    responseDataMap.put(valueStrArray[0], valueStrArray[1]);
                } else {
                    Log.e(TAG, "response tag:" + valueStrArray[0]);
                    continue;
                }
            }
            return responseDataMap;
        }
        return responseDataMap;

    }

    /**
     *
     * <p>
     * Title: generateRequestXML
     * </p>
     * <p>
     * Description: 将请求数据生成xml字符串
     * </p>
     *
     * @param params
     *            Map<String,String>
     * @return String
     */
    public String generateRequestXML(Map<String, String> params) {
        // Wraps every entry as a child element of a getUserAuthRequest root, so {name=a} becomes
        // <getUserAuthRequest><name>a</name></getUserAuthRequest> after a utf-8 declaration. A
        // null map throws NullPointerException, which is not among the caught types. A caught
        // serializer error returns whatever was written so far, possibly an unclosed document.
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag(null, "getUserAuthRequest");

            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                serializer.startTag(null, next.getKey());
                serializer.text(next.getValue());
                serializer.endTag(null, next.getKey());
            }
            serializer.endTag(null, "getUserAuthRequest");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        } catch (IOException e) {

        }

        return writer.toString();

    }

    /**
     * Looks only at the first element with that tag anywhere in the document. It returns the value
     * of that element's first child, which is the text for a text child and null for an element
     * child. It also returns null when the tag is absent or empty.
     */
    private static String getNodeValue(org.w3c.dom.Document document, String nodeName) {

        String str = null;

        if (document.getElementsByTagName(nodeName).item(0) != null) {
            org.w3c.dom.Node node = document.getElementsByTagName(nodeName).item(0).getFirstChild();
            if (null != node) {
                str = node.getNodeValue();
            }
        }
        return str;
    }

    /**
     *
     * <p>
     * Title: parseResponseXml
     * </p>
     * <p>
     * Description: 解析返回的数据xml字符串
     * </p>
     *
     * @param responseXML
     * @param responseTagList
     * @return Map<String,Object>
     */
    public Map<String, Object> parseResponseXml(String responseXML, List<String> responseTagList) {
        // Every requested tag gets a key, with null when the node is missing. For example,
        // <r><code>0</code></r> with tags [code, msg] gives {code=0, msg=null}. A parse failure
        // returns an empty map, and a null responseXML throws NullPointerException.
        Map<String, Object> responseDataMap = new HashMap<String, Object>();

        DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = instance.newDocumentBuilder();
            // external entities are never loaded
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // getBytes uses the platform default charset, which is UTF-8 on Android, so it agrees
            // with a utf-8 declaration.
            org.w3c.dom.Document document = db.parse(new ByteArrayInputStream(
                    responseXML.getBytes()));
            String value = null;
            for (int i = 0; i < responseTagList.size(); i++) {
                String nodeName = responseTagList.get(i);
                value = getNodeValue(document, nodeName);

                responseDataMap.put(nodeName, value);
            }
            return responseDataMap;

        } catch (ParserConfigurationException e) {

        } catch (SAXException e) {

        } catch (IOException e) {

        }

        return responseDataMap;

    }

    /**
     *
     * <p>
     * Title: generateRequestJson
     * </p>
     * <p>
     * Description: 将请求数据生成Json字符串
     * </p>
     *
     * @param params
     * @return String
     */
    public String generateRequestJson(Map<String, String> params) {
        // A null map gives "{}". For {a=1}, the result is {"a":"1"}. org.json's put with a null
        // value removes the key instead of storing null.
        JSONObject jsonObject = new JSONObject();
        if (null != params) {
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Object value = params.get(key);

                try {
                    jsonObject.put(String.valueOf(key), value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        return jsonObject.toString();
    }

    /**
     *
     * <p>
     * Title: parseResponseJson
     * </p>
     * <p>
     * Description: 解析Json字符串返回对象
     * </p>
     *
     * @param responseStr
     * @param responseTagList
     * @return Map<String,String>
     */
    public Map<String, String> parseResponseJson(String responseStr, List<String> responseTagList) {
        // Expects responseTagList[0] to name a top-level value and responseTagList[1] to name a
        // nested object from which tags 2 onward are read. For example, tags [code, data, id] on
        // {"code":"0","data":{"id":"7"}} give {code=0, id=7}. The list needs at least two tags,
        // otherwise get throws an uncaught IndexOutOfBoundsException. A null responseStr gives an
        // empty map.
        Map<String, String> responseDataMap = new HashMap<String, String>();
        try {
            if (null != responseStr) {
                JSONTokener jsonParser = new JSONTokener(responseStr);

                // Top-level JSON that is not an object, such as an array, throws an uncaught
                // ClassCastException.
                JSONObject resultJSONObject = (JSONObject) jsonParser.nextValue();

                String response = responseTagList.get(0);

                // getString turns a number or boolean into its text form, and a missing key throws
                // JSONException.
                String orderCode = resultJSONObject.getString(response);

                responseDataMap.put(response, orderCode);

                JSONObject resultsJSONObject = resultJSONObject.getJSONObject(responseTagList
                        .get(1));

                for (int i = 2; i < responseTagList.size(); i++) {
                    String tag = responseTagList.get(i);

                    String valueStr = resultsJSONObject.getString(responseTagList.get(i));
                    responseDataMap.put(tag, valueStr);

                }
                return responseDataMap;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseDataMap;
    }

}
