/*
 * Sends form data to the server's APIs over HTTP or HTTPS and turns the XML or JSON replies into
 * name/value lists or JSON objects; it also fetches images and uploads JPEG photos as multipart
 * bodies. Every post variant takes the same path: start cookie sync, check the network, read the
 * session cookie, append a timestamp and a makeToken token for APIs in ComConsts.TOKENIZED_APIS,
 * send the body, then map the status either to a parsed reply or to a marker whose name and value
 * are both HTTP_ERROR. Transport failures are rethrown as a bare IOException unless a second
 * network check passes, in which case the HTTP_ERROR marker is returned instead. Uploads first
 * write their whole body into CheckDataSize to learn its length, because the connection streams a
 * fixed length. Response dumping shares the static mRspDumpFlg and also requires
 * ComUtils.isDebugKeystore().
 */
package net.rallelor.ft.karada.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.nfc.NfcComUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 対サーバーHttp関連の共通メソッド群.
 *
 */
public class HttpUtils {

    /**
     * Tag for every log line in this class; each Log.d call here is also wrapped in a
     * ComUtils.isDebugKeystore() check, so nothing is logged otherwise.
     */
    private static String LOG_TAG = "[BODY] HttpUtils";
    /** UTF-8 (エンコーディング用定数) */
    private static final String  UTF8 = "utf-8";
    /** Response Dumpログ出力有効無効 true:有効 false:無効 */
    private static boolean mRspDumpFlg = false;

    /**
     * サーバーAPIの呼び出し
     * @param context               コンテキスト
     * @param apiUrl                API URL
     * @param listBean              サーバーに送信するデータ配列
     * @return List<NameValuePair> サーバーから返されたデータ配列
     * @throws IOException
     */
    public static List<NameValuePair> post(Context context, ApiUrl apiUrl, List<NameValuePair> listBean) throws IOException {

        // Starts WebView cookie syncing before the session cookie is read below; every public
        // request method in this class opens with this same call.
        CookieSyncManager.createInstance(context).startSync();
        List<NameValuePair> listHttpBean = null;

        // Pre-flight network check in mode 1; when it fails no connection is attempted and the
        // caller gets an IOException with no message.
        if (!ComUtils.chkNetStat(context, 1)) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "post not connect pre post network[" + apiUrl.toString() + "]");
            }
            throw new IOException();
        }

        // The cookie is taken for ComUtils.getHttpsUrl() even on this plain HTTP path; it is sent
        // as the Cookie header and is also the token source.
        String cookie =  CookieManager.getInstance().getCookie(ComUtils.getHttpsUrl());
        // For tokenized APIs two pairs are appended to the caller's own list, so the list is
        // changed in place: tt is the current time as 14 digits in yyyyMMddHHmmss form and t_key
        // is makeToken over the cookie and that same string. Reusing one list for a second call
        // adds a second t_key and tt pair.
        if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
            // A null or empty cookie cannot give a token, so the call fails here before any
            // connection is opened.
            if (ShortcutUtils.isEmpty(cookie)) {
                throw new IOException("Cookie is null. can't make token.");
            }
            String ymdhms = FormatUtils.format("yyyyMMddHHmmss", new Date());
            listBean.add(new BasicNameValuePair("t_key", makeToken(cookie, ymdhms)));
            listBean.add(new BasicNameValuePair("tt", ymdhms));
        }


        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            String strUrl = apiUrl.toString();
            // openConnection does not connect yet; all request properties below must be set before
            // getOutputStream, which sends the headers.
            conn = (HttpURLConnection)new URL(strUrl).openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", UTF8);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
            conn.setRequestProperty("Cookie", cookie);

            StringBuilder sb = new StringBuilder();
            // UrlEncodedFormEntity percent-encodes names and values as UTF-8 and joins them as
            // name=value with &. The encoded text holds no raw line breaks, so joining the read
            // lines without a separator keeps it intact.
            InputStream in = new UrlEncodedFormEntity(listBean, "UTF-8").getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String s;
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }

            // Writing the body and closing the stream completes the request; the reply is only
            // read after this point.
            PrintStream ps = new PrintStream(conn.getOutputStream());
              ps.print(sb.toString());
              ps.close();

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTP Request Send Start Dump url[" + apiUrl.toString() + "]param[" + sb.toString() + "]");
            }

            is = conn.getInputStream();

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTP Request Send End Dump url[" + apiUrl.toString() + "]");
            }

            // The header dump runs only when both the debug keystore check and the static
            // mRspDumpFlg are on.
            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                rspDump(conn);
            }

            // -1 means the reply had no valid HTTP status line; it is treated as a transport
            // failure, not as a server error.
            int httpStCode = conn.getResponseCode();
    		if (httpStCode == -1) {
    			if (ComUtils.isDebugKeystore()) {
    				Log.d(LOG_TAG, "postHttp httpStCode == -1");
    			}
    			throw new IOException();
    		}

            // 200, 301 and 302 go on to XML parsing. Since getInputStream has already thrown for
            // 4xx and 5xx statuses, this branch sees other codes such as 204; the error statuses
            // reach the IOException handler below, which builds the same one-element HTTP_ERROR
            // list.
            if ( (httpStCode != HttpURLConnection.HTTP_OK)
            	&& (httpStCode != HttpURLConnection.HTTP_MOVED_PERM)
             	&& (httpStCode != HttpURLConnection.HTTP_MOVED_TEMP)) {

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTP STATUS ERROR CODE[" + String.valueOf(httpStCode) + "]");
                }

                listHttpBean = ShortcutUtils.newArrayList();
                listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "Server Rsp NG");
                }

                return listHttpBean;
            }

            // parseXml reads the whole body and closes the stream itself.
            listHttpBean = parseXml(is);

        } catch (SocketTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps SocketTimeoutException");
            }

            // Timeouts reach the caller as a new IOException, so the original exception is only
            // visible in the printed stack trace.
            e.printStackTrace();
            throw new IOException();
        } catch (ConnectTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps ConnectTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (UnknownHostException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps UnknownHostException");
            }

            // After an unknown host the network is checked again in mode 3: if it is down the
            // caller gets an IOException, otherwise the failure is treated as server-side and the
            // HTTP_ERROR marker is returned.
            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            listHttpBean = ShortcutUtils.newArrayList();
            listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }
        } catch (IOException e) {
            // Reached mainly when getInputStream throws for an error status. The status is then
            // read back from conn to tell a server error from a lost connection, so this path
            // relies on the exception having come after openConnection succeeded.
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps IOException");
            }
            e.printStackTrace();

            int code = 0;
        	code = conn.getResponseCode();
    		// Any real status other than 200, 301 or 302, for example a 500 that made
    		// getInputStream throw, returns the HTTP_ERROR marker at once.
    		if ( (code != HttpURLConnection.HTTP_OK )
    			&& (code != HttpURLConnection.HTTP_MOVED_PERM)
    			&& (code != HttpURLConnection.HTTP_MOVED_TEMP)
    			&& (code != -1) ) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTP STATUS ERROR CODE[" + String.valueOf(code) + "]");
                }

                listHttpBean = ShortcutUtils.newArrayList();
                listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "Server Rsp NG");
                }
                return listHttpBean;
    		}

    		// -1 again means there is no valid status, so the failure goes back to the caller as
    		// an IOException.
    		if ( code == -1 ) {
        		if (ComUtils.isDebugKeystore()) {
        			Log.d(LOG_TAG, "HTTP STATUS ERROR CODE -1[" + String.valueOf(code) + "]");
        		}
        		throw new IOException();
    		}

            // Left here with a 200, 301 or 302 whose read still failed; the outcome depends on a
            // second network check, the same rule as for an unknown host.
            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            listHttpBean = ShortcutUtils.newArrayList();
            listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }

        } catch (XmlPullParserException e) {
            // A reply that is not well-formed XML is reported as a plain IOException.
            e.printStackTrace();
            throw new IOException();
        } finally {
            // Closes the reply stream on every path; the connection itself is not disconnected
            // here.
            if (is != null) {
                is.close();
            }
        }
        return listHttpBean;
    }

    /**
     * サーバーAPIの呼び出し（SSL通信）.
     * @param context               コンテキスト
     * @param apiUrl                API URL
     * @param listBean              サーバーに送信するデータ配列
     * @return List<NameValuePair> サーバーから返されたデータ配列
     * @throws IOException
     */
    public static List<NameValuePair> postHttps(Context context, ApiUrl apiUrl, List<NameValuePair> listBean) throws IOException {

        CookieSyncManager.createInstance(context).startSync();
        List<NameValuePair> listHttpBean = null;

        if (!ComUtils.chkNetStat(context, 1)) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps not connect network[" + apiUrl.toString() + "]");
            }
            throw new IOException();
        }

        // With a debug URL configured the whole call goes to post over plain HTTP, so nothing
        // below runs and the network is checked twice.
        if (ComUtils.isDebugUrl()) {
            listHttpBean = post(context, apiUrl, listBean);
            return listHttpBean;
        }


        // Same tokenizing rule as post: tt and t_key are appended to the caller's list, and an
        // empty cookie fails before any connection is made.
        String cookie =  CookieManager.getInstance().getCookie(ComUtils.getHttpsUrl());
        if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
            if (ShortcutUtils.isEmpty(cookie)) {
                throw new IOException("Cookie is null. can't make token.");
            }
            String ymdhms = FormatUtils.format("yyyyMMddHHmmss", new Date());
            listBean.add(new BasicNameValuePair("t_key", makeToken(cookie, ymdhms)));
            listBean.add(new BasicNameValuePair("tt", ymdhms));
        }

        InputStream is = null;
        HttpsURLConnection conn =null;

        try {
        	String httpsUrl = apiUrl.toString().replace("http://", "https://");

            // A throwaway connection to the same URL is opened and closed before the real one. If
            // it throws, conn is still null, and the IOException handler below rethrows the
            // original exception.
            HttpsURLConnection preConn = (HttpsURLConnection)new URL(httpsUrl).openConnection();
            preConn.connect();
            preConn.disconnect();
            // The real request always uses a fresh HttpsURLConnection, configured the same way as
            // the one in post.
            conn = (HttpsURLConnection)new URL(httpsUrl).openConnection();

        	conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", UTF8);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
            conn.setRequestProperty("Cookie", cookie);

            StringBuilder sb = new StringBuilder();
            // Body built by hand: each name and value is URL-encoded as UTF-8 and pairs are joined
            // with &; e.g. pairs (a, "1 2") and (b, "x") give a=1+2&b=x. String.valueOf turns a
            // null value into the text null.
            for (int i = 0, size = listBean.size(); i < size; i++) {
                if (i != 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(listBean.get(i).getName(), UTF8));
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(listBean.get(i).getValue()), UTF8));
            }

            PrintStream ps = new PrintStream(conn.getOutputStream());
              ps.print(sb.toString());
              ps.close();

              // A status of -1 right after sending triggers up to five resend attempts through
              // httpsRetry; conn is replaced by whatever connection that returns, and everything
              // below reads from it.
              int code = conn.getResponseCode();
              if ( code == -1 ) {
            	  conn = httpsRetry(5, httpsUrl, cookie, listBean);
              }

              if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTPS Request Send Start Dump url[" + apiUrl.toString() + "]param[" + sb.toString() + "]");
            }

            is = conn.getInputStream();

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTPS Request Send End Dump url[" + apiUrl.toString() + "]");
            }

            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                rspDump(conn);
            }

            // The status is read again because conn may now be the connection returned by
            // httpsRetry.
            int httpStCode = conn.getResponseCode();
    		if (httpStCode == -1) {
    			if (ComUtils.isDebugKeystore()) {
    				Log.d(LOG_TAG, "postHttps httpStCode == -1");
    			}
    			throw new IOException();
    		}

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTPS StatusCode[" + String.valueOf(httpStCode) + "]");
            }

            // Same status mapping as post: only 200, 301 and 302 are parsed, any other status
            // returns the one-element HTTP_ERROR list.
            if ((httpStCode != HttpURLConnection.HTTP_OK )
            	&& (httpStCode != HttpURLConnection.HTTP_MOVED_PERM)
             	&& (httpStCode != HttpURLConnection.HTTP_MOVED_TEMP)) {

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS STATUS ERROR CODE[" + String.valueOf(httpStCode) + "]");
                }

                listHttpBean = ShortcutUtils.newArrayList();
                listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "Server Rsp NG");
                }

                return listHttpBean;
            }

            listHttpBean = parseXml(is);

        } catch (SocketTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps SocketTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (ConnectTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps ConnectTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (UnknownHostException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps UnknownHostException");
            }

            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            listHttpBean = ShortcutUtils.newArrayList();
            listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }
        } catch (IOException e) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps IOException");
            }
            e.printStackTrace();

            int code = 0;
            // If the failure came before conn was assigned, e.g. from the warm-up connection or
            // openConnection, there is no status to inspect, so the original exception is rethrown
            // unchanged.
            if (conn == null) {
                throw e;
            }
        	// From here the handling matches post: a real error status gives the HTTP_ERROR list,
        	// -1 becomes an IOException, and otherwise the second network check decides.
        	code = conn.getResponseCode();
    		if ( (code != HttpURLConnection.HTTP_OK )
    			&& (code != HttpURLConnection.HTTP_MOVED_PERM)
    			&& (code != HttpURLConnection.HTTP_MOVED_TEMP)
    			&& (code != -1) ) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS STATUS ERROR CODE[" + String.valueOf(code) + "]");
                }

                listHttpBean = ShortcutUtils.newArrayList();
                listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS Server Rsp NG");
                }
                return listHttpBean;
    		}

    		if ( code == -1 ) {
        		if (ComUtils.isDebugKeystore()) {
        			Log.d(LOG_TAG, "HTTPS STATUS ERROR CODE -1[" + String.valueOf(code) + "]");
        		}
        		throw new IOException();
    		}

            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            listHttpBean = ShortcutUtils.newArrayList();
            listHttpBean.add( new BasicNameValuePair("HTTP_ERROR", "HTTP_ERROR"));
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new IOException();
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return listHttpBean;
    }

    /**
     * サーバーAPIの呼び出し
     * @param context               コンテキスト
     * @param apiUrl                API URL
     * @param listBean              サーバーに送信するデータ配列
     * @return JSONObject サーバーから返されたデータ
     * @throws IOException
     */
    public static JSONObject postJson(Context context, ApiUrl apiUrl, List<NameValuePair> listBean) throws IOException {

        // Starts as an empty object so the error paths can put the HTTP_ERROR key into it; on
        // success it is replaced by parseJson's result, which may be null.
        JSONObject jObj = new JSONObject();

        CookieSyncManager.createInstance(context).startSync();

        if (!ComUtils.chkNetStat(context, 1)) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "post not connect pre post network[" + apiUrl.toString() + "]");
            }

            throw new IOException();
        }

        // Cookie and token handling are the same as in post, including the change to the caller's
        // list.
        String cookie =  CookieManager.getInstance().getCookie(ComUtils.getHttpsUrl());
        if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
            if (ShortcutUtils.isEmpty(cookie)) {
                throw new IOException("Cookie is null. can't make token.");
            }
            String ymdhms = FormatUtils.format("yyyyMMddHHmmss", new Date());
            listBean.add(new BasicNameValuePair("t_key", makeToken(cookie, ymdhms)));
            listBean.add(new BasicNameValuePair("tt", ymdhms));
        }


        InputStream is = null;
        HttpURLConnection conn = null;

        try {

            String strUrl = apiUrl.toString();
            conn = (HttpURLConnection)new URL(strUrl).openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", UTF8);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
            conn.setRequestProperty("Cookie", cookie);

            StringBuilder sb = new StringBuilder();

            // Same UrlEncodedFormEntity body as post; only the reply handling differs.
            InputStream in = new UrlEncodedFormEntity(listBean, "UTF-8").getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String s;
            while ((s = reader.readLine()) != null) {
            	sb.append(s);
            }

            PrintStream ps = new PrintStream(conn.getOutputStream());
              ps.print(sb.toString());
              ps.close();

              if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTP Request Send Start Dump url[" + apiUrl.toString() + "]param[" + sb.toString() + "]");
            }

            is = conn.getInputStream();

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTP Request Send End Dump url[" + apiUrl.toString() + "]");
            }

            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                rspDump(conn);
            }

            int httpStCode = conn.getResponseCode();
    		if (httpStCode == -1) {
    			if (ComUtils.isDebugKeystore()) {
    				Log.d(LOG_TAG, "postHttp httpStCode == -1");
    			}
    			throw new IOException();
    		}

            if ( (httpStCode != HttpURLConnection.HTTP_OK)
            	&& (httpStCode != HttpURLConnection.HTTP_MOVED_PERM)
             	&& (httpStCode != HttpURLConnection.HTTP_MOVED_TEMP)) {

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTP STATUS ERROR CODE[" + String.valueOf(httpStCode) + "]");
                }

                // The marker is stored as key HTTP_ERROR with value HTTP_ERROR. put declares
                // JSONException, so it is caught and only printed, and the object is returned
                // either way.
                try {
                	jObj.put("HTTP_ERROR", "HTTP_ERROR");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "Server Rsp NG");
                }

                return jObj;
            }

            // parseJson returns null when the body cannot be read or is not a JSON object, so even
            // a 200 reply can give the caller null.
            jObj = parseJson(is);

        } catch (SocketTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps SocketTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (ConnectTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps ConnectTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (UnknownHostException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps UnknownHostException");
            }

            // As in post, an unknown host returns the marker only when the mode 3 network check
            // still passes.
            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            try {
            	jObj.put("HTTP_ERROR", "HTTP_ERROR");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }

        } catch (IOException e) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps IOException");
            }
            e.printStackTrace();

            int code = 0;
        	// As in post, conn is read without a null check, so this path assumes openConnection
        	// had already succeeded.
        	code = conn.getResponseCode();
    		if ( (code != HttpURLConnection.HTTP_OK )
    			&& (code != HttpURLConnection.HTTP_MOVED_PERM)
    			&& (code != HttpURLConnection.HTTP_MOVED_TEMP)
    			&& (code != -1) ) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTP STATUS ERROR CODE[" + String.valueOf(code) + "]");
                }

                try {
                	jObj.put("HTTP_ERROR", "HTTP_ERROR");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "Server Rsp NG");
                }
                return jObj;
    		}

    		if ( code == -1 ) {
        		if (ComUtils.isDebugKeystore()) {
        			Log.d(LOG_TAG, "HTTP STATUS ERROR CODE -1[" + String.valueOf(code) + "]");
        		}
        		throw new IOException();
    		}

            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            try {
            	jObj.put("HTTP_ERROR", "HTTP_ERROR");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }

        } finally {
            if (is != null) {
                is.close();
            }
        }
        return jObj;
    }

    /**
     * サーバーAPIの呼び出し（SSL通信）
     * @param context               コンテキスト
     * @param apiUrl                API URL
     * @param listBean              サーバーに送信するデータ配列
     * @return JSONObject サーバーから返されたデータ
     * @throws IOException
     */
    public static JSONObject postHttpsJson(Context context, ApiUrl apiUrl, List<NameValuePair> listBean) throws IOException {

        JSONObject jObj = new JSONObject();

        CookieSyncManager.createInstance(context).startSync();

        if (!ComUtils.chkNetStat(context, 1)) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps not connect network[" + apiUrl.toString() + "]");
            }

            throw new IOException();
        }

        // Debug URL mode sends the request through postJson over plain HTTP instead.
        if (ComUtils.isDebugUrl()) {
            jObj = postJson(context, apiUrl, listBean);
            return jObj;
        }


        String cookie =  CookieManager.getInstance().getCookie(ComUtils.getHttpsUrl());
        if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
            if (ShortcutUtils.isEmpty(cookie)) {
                throw new IOException("Cookie is null. can't make token.");
            }
            String ymdhms = FormatUtils.format("yyyyMMddHHmmss", new Date());
            listBean.add(new BasicNameValuePair("t_key", makeToken(cookie, ymdhms)));
            listBean.add(new BasicNameValuePair("tt", ymdhms));
        }

        InputStream is = null;
        HttpsURLConnection conn = null;

        try {
            // Same scheme swap and warm-up connection as postHttps, so a warm-up failure leaves
            // conn null.
            String httpsUrl = apiUrl.toString().replace("http://", "https://");

            HttpsURLConnection preConn = (HttpsURLConnection)new URL(httpsUrl).openConnection();
            preConn.connect();
            preConn.disconnect();
            conn = (HttpsURLConnection)new URL(httpsUrl).openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", UTF8);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
            conn.setRequestProperty("Cookie", cookie);

            StringBuilder sb = new StringBuilder();
            // Unlike postHttps, names and values are appended without URL encoding, so a value
            // containing & or = changes how the body splits; e.g. (a, "x&y") is sent as a=x&y.
            for (int i = 0, size = listBean.size(); i < size; i++) {
            if (i != 0) {
                sb.append("&");
              }
                sb.append(listBean.get(i).getName());
                sb.append("=");
                sb.append(listBean.get(i).getValue());
            }

            PrintStream ps = new PrintStream(conn.getOutputStream());
              ps.print(sb.toString());
              ps.close();

              int code = conn.getResponseCode();
              if ( code == -1 ) {
                // httpsRetry always URL-encodes the pairs, so a retried body can differ from this
                // first attempt's raw one.
                conn = httpsRetry(5, httpsUrl, cookie, listBean);
              }

              if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTPS Request Send Start Dump url[" + apiUrl.toString() + "]param[" + sb.toString() + "]");
            }

            is = conn.getInputStream();

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTPS Request Send End Dump url[" + apiUrl.toString() + "]");
            }

            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                rspDump(conn);
            }

            // Read again because conn may be the connection returned by httpsRetry.
            int httpStCode = conn.getResponseCode();
    		if (httpStCode == -1) {
    			if (ComUtils.isDebugKeystore()) {
    				Log.d(LOG_TAG, "postHttps httpStCode == -1");
    			}
    			throw new IOException();
    		}

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "HTTPS StatusCode[" + String.valueOf(httpStCode) + "]");
            }

            if ((httpStCode != HttpURLConnection.HTTP_OK )
            	&& (httpStCode != HttpURLConnection.HTTP_MOVED_PERM)
             	&& (httpStCode != HttpURLConnection.HTTP_MOVED_TEMP)) {

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS STATUS ERROR CODE[" + String.valueOf(httpStCode) + "]");
                }

                try {
                	jObj.put("HTTP_ERROR", "HTTP_ERROR");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "Server Rsp NG");
                }

                return jObj;
            }

            // A null result from parseJson is passed through to the caller unchanged.
            jObj = parseJson(is);

        } catch (SocketTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps SocketTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (ConnectTimeoutException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps ConnectTimeoutException");
            }

            e.printStackTrace();
            throw new IOException();
        } catch (UnknownHostException e) {

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps UnknownHostException");
            }

            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            try {
                jObj.put("HTTP_ERROR", "HTTP_ERROR");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }

        } catch (IOException e) {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "postHttps IOException");
            }
            e.printStackTrace();

            int code = 0;
            // Same status mapping as the other post methods, but it stores the marker in the JSON
            // object; conn is read without the null check that postHttps has.
            code = conn.getResponseCode();
            if ( (code != HttpURLConnection.HTTP_OK )
                && (code != HttpURLConnection.HTTP_MOVED_PERM)
                && (code != HttpURLConnection.HTTP_MOVED_TEMP)
                && (code != -1) ) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS STATUS ERROR CODE[" + String.valueOf(code) + "]");
                }

                try {
                    jObj.put("HTTP_ERROR", "HTTP_ERROR");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS Server Rsp NG");
                }
                return jObj;
            }

            if ( code == -1 ) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "HTTPS STATUS ERROR CODE -1[" + String.valueOf(code) + "]");
                }
                throw new IOException();
            }

            if (!ComUtils.chkNetStat(context, 3)) {
                throw new IOException();
            }

            try {
                jObj.put("HTTP_ERROR", "HTTP_ERROR");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "Server Rsp NG");
            }

        } finally {
            if (is != null) {
                is.close();
            }
        }
        return jObj;
    }

    /**
     * JSONの解析
     * @param in    [in]JSONデータ
     * @return      JSONObject
     */
    private static JSONObject parseJson(InputStream in) {

        // No charset is given to InputStreamReader, so the platform default is used to decode the
        // body.
        final BufferedReader reader   = new BufferedReader(new InputStreamReader(in));
        final StringBuilder sb        = new StringBuilder();

        JSONObject          jObj      = null;
        // jObjVa is never assigned, so every failure path below returns null.
        JSONObject          jObjVa    = null;

        try {
            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "-------------------- RspDump BODY Start  ------------------------------\n");
                }
            }
            //Json読み込み>Strに格納
            String s;
            // Lines are joined with \n, so the text matches the body except for line-ending style;
            // a read error part-way returns null rather than a partial object.
            try {
                // Json内容をStringへ
                 while (true) {
                     s = reader.readLine();
                    if (s == null) {
                        break;
                    }

                     sb.append(s).append("\n");

                    if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                        if (ComUtils.isDebugKeystore()) {
                            Log.d(LOG_TAG, "RspDump" + s + "\n");
                        }
                    }
                }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (ComUtils.isDebugKeystore()) {
                        Log.d(LOG_TAG, "parseJson reader.readLine() IOException");
                    }
                    return jObjVa;
                }

            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "-------------------- RspDump BODY End    ------------------------------\n");
                }
            }

            try {
                // The whole body must form one JSON object; an array, plain text or an empty body
                // throws JSONException, which also gives null.
                jObj = new JSONObject(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return jObjVa;
            }

            return jObj;
        } finally {
                // A return inside finally replaces any earlier result, so if closing the stream
                // throws, the caller gets null even after a successful parse.
                if (in != null) {
                    try {
                    in.close();
                    } catch (IOException e) {
                        if (ComUtils.isDebugKeystore()) {
                            Log.d(LOG_TAG, "parseJson in.close() IOException");
                        }
                        return jObjVa;
                    }
                }
            }
    }

    /**
     * JSON(系APIの戻り）をList<NameValuePair>に変に変換
     * @param jObj　JSONデータ
     * @return       List<NameValuePair> サーバーから返されたデータ配列
     */
    public static List<NameValuePair> parseJsonToList(JSONObject jObj) {

        // Builds a fixed-shape list: for a non-null object there are always up to four entries, in
        // the order result_code, result_msg, error_msg, HTTP_ERROR, each holding what
        // NfcComUtils.getStringFrmJson returns for that key.
        List<NameValuePair> listHttpBean = null;
        listHttpBean = ShortcutUtils.newArrayList();

        if (jObj != null) {
            // Each key is read in its own try, so a NullPointerException for one key drops only
            // that entry and the remaining keys are still added.
            try {
                listHttpBean.add(new BasicNameValuePair("result_code", NfcComUtils.getStringFrmJson(jObj, "result_code")));
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "parseJsonToList get result_code NullPointerException");
                }
            }
            try {
                listHttpBean.add(new BasicNameValuePair("result_msg", NfcComUtils.getStringFrmJson(jObj, "result_msg")));
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "parseJsonToList get result_msg NullPointerException");
                }
            }
            try {
                listHttpBean.add(new BasicNameValuePair("error_msg", NfcComUtils.getStringFrmJson(jObj, "error_msg")));
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "parseJsonToList get error_msg NullPointerException");
                }
            }
            try {
                listHttpBean.add(new BasicNameValuePair("HTTP_ERROR", NfcComUtils.getStringFrmJson(jObj, "HTTP_ERROR")));
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "parseJsonToList get HTTP_ERROR NullPointerException");
                }
            }
        } else {
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "parseJsonToList jObj is null");
            }
            // A null input gives null rather than an empty list, so callers must check for both.
            listHttpBean = null;
        }

        return listHttpBean;
    }

    /**
     * xmlの解析
     * @param in    [in]xmlデータ
     * @return      List<NameValuePair> サーバーから返されたデータ配列
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static List<NameValuePair> parseXml(InputStream in) throws XmlPullParserException, IOException {

        List<NameValuePair> listHttpBean = null;
        BufferedReader      reader  = null;
        StringBuilder       sb      = null;

        try {
            // The whole body is buffered into a string first, joined with \n, so it can be dumped
            // line by line in debug mode and then parsed from a StringReader.
            reader = new BufferedReader(new InputStreamReader(in));
            sb = new StringBuilder();

            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "-------------------- RspDump BODY Start  ------------------------------\n");
                }
            }

            //xml読み込み>Strに格納
            String s;
            while (true) {
                s = reader.readLine();
                if (s == null) {
                    break;
                }
                sb.append(s).append("\n");

                if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                    if (ComUtils.isDebugKeystore()) {
                        Log.d(LOG_TAG, "RspDump" + s + "\n");
                    }
                }

            }
            if (ComUtils.isDebugKeystore() && mRspDumpFlg) {
                if (ComUtils.isDebugKeystore()) {
                    Log.d(LOG_TAG, "-------------------- RspDump BODY End    ------------------------------\n");
                }
            }

            //pullParser利用準備
            final XmlPullParserFactory        factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix, so
            // the list and data checks below ignore prefixes.
            factory.setNamespaceAware(true);
            final XmlPullParser               xpp = factory.newPullParser();
            xpp.setInput(new StringReader(sb.toString()));

            //パース
            listHttpBean = ShortcutUtils.newArrayList();
            // Flattening rule: an element whose name starts with list or equals data gives a START
            // entry at its open tag and an END entry at its close tag; any other element gives one
            // (tag, text) entry at its close tag. E.g. <data><list1><a>1</a></list1></data> gives
            // data=START, list1=START, a=1, list1=END, data=END.
            int eventType = xpp.getEventType();
            // textNodeTag and textNode hold the latest leaf tag and text until an end tag pairs
            // them; both are cleared after each emitted entry so one element's text is not reused
            // for the next.
            String textNodeTag  = null;
            String textNode  = null;
            String listNodeTag  = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The name test is a prefix match, so any element such as listItem or
                        // list_2 is treated as a list marker too.
                        if (xpp.getName().startsWith("list") || xpp.getName().equals("data")) {
                            listNodeTag = xpp.getName().trim();
                            listHttpBean.add(new BasicNameValuePair(listNodeTag, "START"));
                        } else {
                            textNodeTag = xpp.getName().trim();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between tags also arrives as TEXT and trims to an empty
                        // string, so an empty element such as <b></b> is emitted with value ""
                        // when whitespace was seen since the last entry, and skipped otherwise.
                        textNode = xpp.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().startsWith("list") || xpp.getName().equals("data")) {
                            listHttpBean.add(new BasicNameValuePair(xpp.getName().trim(), "END"));
                        } else {
                            // For a wrapper that is not list or data, e.g.
                            // <result><code>0</code></result>, the inner start tag overwrote
                            // textNodeTag and was cleared after code=0 was emitted, so no entry is
                            // made for result itself.
                            if ((!ShortcutUtils.isEmpty(textNodeTag)) && (textNode != null)) {
                                listHttpBean.add(new BasicNameValuePair(textNodeTag, textNode));
                                textNodeTag = null;
                                textNode = null;
                             }
                        }
                        break;
                    default:
                        break;
                }

                eventType = xpp.next();
            }

        } finally {
            // The input stream is closed here on every path; a failure to close is wrapped in
            // BodyAssistException.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new BodyAssistException(e);
                }
            }
        }

        return listHttpBean;
    }

    public static Bitmap getBitmap(Context context, String imageURL) throws IOException {

        CookieSyncManager.createInstance(context).startSync();

        // Image fetch uses Apache's DefaultHttpClient with the cookie for ComUtils.getBaseUrl(),
        // not getHttpsUrl() as the form posts use.
        HttpGet httpGet = new HttpGet(imageURL);
        httpGet.addHeader("Cookie", CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));
        httpGet.addHeader("Assist-Info", ComConsts.ASSIST_INFO);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(httpGet);
        // Any status other than 200, redirects included, throws BodyAssistException with the URL
        // in its message.
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
            throw new BodyAssistException("Image is NULL. imageURL: " + imageURL + " NOT FOUND.");
        }
        // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, so a 200 reply
        // that is not an image gives null.
        return BitmapFactory.decodeStream(response.getEntity().getContent());
    }

    public static List<NameValuePair> upload(Context context, Bitmap myBitmap, ApiUrl apiUrl, int width, int height) throws IOException {

        CookieSyncManager.createInstance(context).startSync();

        // Scales to exactly width by height without keeping the aspect ratio: e.g. an 800x600
        // bitmap with width 400 and height 400 gives scaleW 0.5 and scaleH about 0.667, so the
        // result is 400x400.
        Matrix matrix = new Matrix();
        float scaleW = ((float)width / (float)myBitmap.getWidth());
        float scaleH = ((float)height / (float)myBitmap.getHeight());
        matrix.postScale(scaleW, scaleH);

        Bitmap bmp = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

        List<NameValuePair> listHttpBean = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100 into memory; these bytes are written twice, once to count
        // them and once to send them.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);

        // The multipart boundary is the literal word boundary, and the part's file name is always
        // test.jpg whatever the image.
        String boundary = "boundary";
        String filename = "test.jpg";

        try {

            // Dry run: senData writes the complete multipart body into CheckDataSize, which only
            // counts bytes, giving the length needed for fixed-length streaming.
            CheckDataSize checkObj = new CheckDataSize();
            senData(boundary, checkObj, os.toByteArray(), filename);
            int size = checkObj.getSize();

            HttpURLConnection conn = (HttpURLConnection)new URL(apiUrl.toString()).openConnection();

            if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
                // Tokenized uploads send two more parts, tt and t_key. Their fixed text is 135
                // bytes (two boundary lines of 12, the tt header of 45 plus 14 digits and CRLF,
                // the t_key header of 48 and a final CRLF), so adding 167 matches the body only
                // when makeToken returns 32 one-byte characters.
                size += 167;
            }
            // Fixed-length mode makes the connection expect exactly size bytes; writing more or
            // fewer makes the request fail with an IOException.
            conn.setFixedLengthStreamingMode(size);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", UTF8);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
            // The cookie comes from getBaseUrl() here, unlike the form posts, and the token below
            // is made from the same cookie.
            conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));

            OutputStream out = conn.getOutputStream();
            // The tokenized branch writes the same file part as senData, then the tt and t_key
            // text parts, then the closing boundary; the timestamp and token are only made here,
            // after the size was fixed.
            if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
                String cookie = CookieManager.getInstance().getCookie(ComUtils.getBaseUrl());
                if (ShortcutUtils.isEmpty(cookie)) {
                    throw new IOException("Cookie is null. can't make token.");
                }
                String ymdhms = FormatUtils.format("yyyyMMddHHmmss", new Date());
                ByteArrayInputStream in = new ByteArrayInputStream(os.toByteArray());
                out.write(("--" + boundary + "\r\n").getBytes(UTF8));
                out.write(("Content-Disposition: form-data; name=\"filename\"; filename=\"" + filename + "\"\r\n").getBytes(UTF8));
                out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(UTF8));
                int ret;
                byte[] bytes = new byte[1024];
                while ((ret = in.read(bytes)) > 0) {
                    out.write(bytes, 0, ret);
                    out.flush();
                }
                out.write("\r\n".getBytes(UTF8));
                in.close();

                out.write(("--" + boundary + "\r\n").getBytes(UTF8));
                out.write("Content-Disposition: form-data; name=\"tt\"\r\n\r\n".getBytes(UTF8));
                out.write((ymdhms + "\r\n").getBytes(UTF8));

                out.write(("--" + boundary + "\r\n").getBytes(UTF8));
                out.write("Content-Disposition: form-data; name=\"t_key\"\r\n\r\n".getBytes(UTF8));
                out.write((makeToken(cookie, ymdhms) + "\r\n").getBytes(UTF8));

                // Closing boundary without a trailing CRLF, the same bytes senData ends with, so
                // the counted size still matches.
                out.write(("--" + boundary + "--").getBytes(UTF8));
                out.flush();
                out.close();
            } else {
                senData(boundary, out, os.toByteArray(), filename);
            }
            // Reading the reply sends nothing more. The status is not checked here, so an error
            // status surfaces as an IOException from getInputStream.
            InputStream resopnseInputStream = conn.getInputStream();

            listHttpBean = parseXml(resopnseInputStream);

            conn.disconnect();

        } catch (MalformedURLException e) {
            throw new BodyAssistException(e);
        } catch (XmlPullParserException e) {
            // Malformed XML becomes a plain IOException, while a malformed URL is wrapped in
            // BodyAssistException.
            throw new IOException();
        } finally {
            // Only the in-memory JPEG buffer is closed; closing a ByteArrayOutputStream has no
            // effect.
            os.close();
        }

        return listHttpBean;
    }

    public static List<NameValuePair> upload2(Context context, String pictureFilePath, ApiUrl apiUrl) throws IOException {

        CookieSyncManager.createInstance(context).startSync();

        List<NameValuePair> listHttpBean = null;

        String boundary = "boundary";
        String filename = "test.jpg";

        try {

            // The file is read twice: once here through CheckDataSize to get the multipart length,
            // and again by the real send.
            CheckDataSize checkObj = new CheckDataSize();
            senData2(boundary, checkObj, pictureFilePath, filename);
            int size = checkObj.getSize();

            URL url = new URL(apiUrl.toString());

            HttpURLConnection conn = (HttpURLConnection)url.openConnection();

            if (ComConsts.TOKENIZED_APIS.contains(apiUrl)) {
                size += 167;
            }
            conn.setFixedLengthStreamingMode(size);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", UTF8);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("User-Agent", "Android");
            conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
            conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));

            OutputStream out = conn.getOutputStream();
            // senData2 closes out, which ends the request body before the reply is read.
            senData2(boundary, out, pictureFilePath, filename);

            InputStream  resopnseInputStream = conn.getInputStream();

            listHttpBean = parseXml(resopnseInputStream);

            conn.disconnect();
        } catch (MalformedURLException e) {
            throw new BodyAssistException(e);
        } catch (XmlPullParserException e) {
            throw new IOException();
        } finally {
            // The picture file is deleted on every path, success or failure, so callers must not
            // need it afterwards; the result of delete is ignored.
            File file = new File(pictureFilePath);
            file.delete();
        }

        return listHttpBean;
    }

    private static void senData(String boundary, OutputStream out, byte[] data, String filename) throws IOException {

        // Writes one multipart part named filename, copying the bytes in 1024-byte chunks, then
        // the closing boundary --boundary-- without a trailing CRLF. upload sizes its tokenized
        // body with this method, so its file part layout must stay byte-for-byte the same as
        // upload's tokenized branch.
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        out.write(("--" + boundary + "\r\n").getBytes(UTF8));
        out.write("Content-Disposition: form-data; name=\"filename\"; filename=\"".getBytes(UTF8));
        out.write(filename.getBytes(UTF8));
        out.write("\"\r\n".getBytes(UTF8));
        out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(UTF8));
        int ret;
        byte[] bytes = new byte[1024];

        while ((ret = in.read(bytes)) > 0) {
            out.write(bytes, 0, ret);
            out.flush();
        }

        out.write("\r\n".getBytes(UTF8));
        in.close();

        out.write(("--" + boundary + "--").getBytes(UTF8));
        out.flush();
        // Closing ends the request body on a connection stream, so callers must not write after
        // this; on CheckDataSize the inherited close does nothing.
        out.close();
    }

    private static void senData2(String boundary, OutputStream out, String pictureFilePath, String filename) throws IOException {

        // Same part layout as senData, with the bytes copied from the file at pictureFilePath; a
        // missing file throws FileNotFoundException before anything is written.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(pictureFilePath));
        out.write(("--" + boundary + "\r\n").getBytes(UTF8));
        out.write("Content-Disposition: form-data; name=\"filename\"; filename=\"".getBytes(UTF8));
        out.write(filename.getBytes(UTF8));
        out.write("\"\r\n".getBytes(UTF8));
        out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(UTF8));
        int ret;
        byte[] bytes = new byte[1024];

        while ((ret = in.read(bytes)) > 0) {
            out.write(bytes, 0, ret);
            out.flush();
        }

        out.write("\r\n".getBytes(UTF8));
        in.close();

        out.write(("--" + boundary + "--").getBytes(UTF8));
       out.flush();
        out.close();
    }

    private static String makeToken(String cookie, String ymdhms) {

        StringBuilder token = new StringBuilder();
        // Extracts the oid cookie value from the first oid= up to the next "; " or to the end.
        // E.g. for a=1; oid=XYZ; b=2 the offset within oid=XYZ; b=2 is 7, so the value is XYZ. If
        // oid= is absent, start is -1 and substring(-1) throws StringIndexOutOfBoundsException.
        int start = cookie.indexOf("oid=");
        int offset = cookie.substring(start).indexOf("; ");
        token.append((offset != -1) ? cookie.substring(start + 4, start + offset) : cookie.substring(start + 4));
        // The value, a fixed string and the timestamp are joined and passed to ComUtils.crypt.
        // Callers also send the same timestamp as tt, so both must come from one ymdhms value.
        token.append("TOKEN_SALT_PLACEHOLDER");
        token.append(ymdhms);

        return ComUtils.crypt(token.toString());
    }

    /**
     * An OutputStream that discards bytes and only counts them; it is used to learn a multipart
     * body's length before sending it.
     */
    private static class CheckDataSize extends OutputStream {
        private int size = 0;

        @Override
        public void write(int oneByte) {
            size++;
        }
        @Override
        public void write(byte[] buffer) {
            size += buffer.length;
        }
        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Adds count, not the array length, so the partial last chunk from the 1024-byte copy
            // buffer is sized correctly.
            size += count;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Response Dumpログ出力.
     *
     * @param conn                  HTTP URLConnection オブジェクト
     *
     */
    private static void rspDump(HttpURLConnection conn) {
        try {
           // Any IOException while reading the status or headers is only printed, so the dump
           // never stops the request.
           int                                  httpStCode  = conn.getResponseCode();
           Map<String,List<String>>             hm          = conn.getHeaderFields();
           Iterator<String>                     it          = hm.keySet().iterator();

           if (ComUtils.isDebugKeystore()) {
               Log.d(LOG_TAG, "-------------------- RspDump Header Start ------------------------------\n");
           }

           if (ComUtils.isDebugKeystore()) {
               Log.d(LOG_TAG, "RspDump StatusCode: " + String.valueOf(httpStCode));
           }

           String  keyWk;
           while (it.hasNext()) {
                keyWk = it.next();
                if (ComUtils.isDebugKeystore()) {
                    // Each header value is a list, so String.valueOf prints it in the form [v1,
                    // v2].
                    Log.d(LOG_TAG, "RspDump " + keyWk + ": " + String.valueOf(hm.get(keyWk)) + "\n");
                }
            }

           if (ComUtils.isDebugKeystore()) {
               Log.d(LOG_TAG, "-------------------- RspDump Header End    ------------------------------\n");
           }
        } catch (IOException e) {
           e.printStackTrace();
        }
    }

    /**
     * httpsRetry 処理.
     * @param cnt リトライ回数
     * @param strUrl URL文字列
     * @param cookie クッキー
     * @param listBean データ
     * @return HttpsURLConnection コネクション
     */
    private static HttpsURLConnection httpsRetry(int cnt, String strUrl, String cookie, List<NameValuePair> listBean) {

        // Repeats the full request, warm-up connection included, until a status other than -1
        // comes back or cnt attempts are used. With cnt 5, attempts run with cntIdx 1 to 5 and
        // each failure sleeps one second; after the fifth, cntIdx is 6 and the last connection is
        // returned, so its status may still be -1, or it may be null if no connection was ever
        // opened.
        HttpsURLConnection conn = null;
        int              statusCd = -1;
        int              cntIdx    = 0;

        cntIdx++;
        // statusCd is never updated, so the loop ends only through one of the returns inside it.
        while (statusCd == -1) {
            try {
                HttpsURLConnection preConn = (HttpsURLConnection)new URL(strUrl).openConnection();
                                    preConn.connect();
                                    preConn.disconnect();
                conn = (HttpsURLConnection)new URL(strUrl).openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", UTF8);
                conn.setRequestProperty("User-Agent", "Android");
                conn.setRequestProperty("Assist-Info", ComConsts.ASSIST_INFO);
                conn.setRequestProperty("Cookie", cookie);

                StringBuilder sb = new StringBuilder();
                for (int i = 0, size = listBean.size(); i < size; i++) {
                    if (i != 0) {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(listBean.get(i).getName(), UTF8));
                    sb.append("=");
                    sb.append(URLEncoder.encode(String.valueOf(listBean.get(i).getValue()), UTF8));
                }

                PrintStream ps = new PrintStream(conn.getOutputStream());
                  ps.print(sb.toString());
                  ps.close();

                  // Success means any real HTTP status, 4xx and 5xx included; mapping that status
                  // is left to the caller.
                  if (conn.getResponseCode() != -1) {
                      if (ComUtils.isDebugKeystore()) {
                          Log.d(LOG_TAG, "httpsRetry OK URL[" + strUrl + "]cnt[" + cntIdx + "] cd[" + conn.getResponseCode() + "]");
                      }
                      return conn;
                  }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    if (ComUtils.isDebugKeystore()) {
                        Log.d(LOG_TAG, "httpsRetry error URL[" + strUrl + "]cnt[" + cntIdx + "]");
                    }
                }

                try {
                    // One-second pause between attempts on the calling thread; an interrupt is
                    // printed and the retry carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                cntIdx++;
                if (cntIdx <= cnt) {
                    if (ComUtils.isDebugKeystore()) {
                        Log.d(LOG_TAG, "httpsRetry continue URL[" + strUrl + "]cnt[" + cntIdx + "]");
                    }
                    continue;
                } else {
                    if (ComUtils.isDebugKeystore()) {
                        Log.d(LOG_TAG, "httpsRetry NG URL[" + strUrl + "]cnt[" + cntIdx + "]");
                    }
                    return conn;
                }
            }

            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "httpsRetry OK END URL[" + strUrl + "]cnt[" + cntIdx + "]");
            }
            return conn;
    }

    final static class OreOreManager implements X509TrustManager {
        private static TrustManager[] trustManagers;

        @Override
        public void checkClientTrusted(X509Certificate[] _certs, String _authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] _certs, String _authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public static void allowAllSSL() {

            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier(){
                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }
            });

            SSLContext context = null;
            if (trustManagers == null) {
                trustManagers = new TrustManager[] { new OreOreManager() };
            }

            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new OreOreManager() }, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
    }
}
