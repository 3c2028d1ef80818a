/*
 * Runs one HTTP request on a background thread and hands the text reply to an HttpCallback. The
 * constructor appends the common v, p and app_id parameters to the caller's list, plus a token
 * from shared preferences when needToken is set. doInBackground sends the list as a multipart
 * POST, or requests the URL alone as a GET. onPostExecute checks for an expired-token reply, then
 * notifies the handler and the callback. The optional Handler receives message codes: 1001 when
 * offline, 1111 on any exception, and 1002 for a non-null result.
 */
package lww.elvoto.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.utils.gzip.GzipDecompressor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android 向service端发送数据类
 */

public class HttpRequestTask extends AsyncTask {

	private Context context;
	private HttpCallback callback;
	private List params;
	/**
	 * In milliseconds, and used only for the connect timeout; no socket read timeout is set here.
	 */
	private static int connectionTimeout = 20000;// 连接超时时间
	/**
	 * Static, so every task shares it, and it is replaced on each createHttpClient call.
	 */
	private static HttpParams httpParams;
	private boolean usePost = true;
	private boolean needToken = false;
	private Handler handler;

	/**
	 * params is changed in place. Passing the same list to a second task appends v, p, app_id and
	 * token again, so duplicates are sent.
	 */
	public HttpRequestTask(Context context, List params, boolean usePost,
			boolean needToken, HttpCallback callback, Handler handler) {
		super();
		this.context = context;
		this.callback = callback;
		this.params = params;
		this.usePost = usePost;
		this.needToken = needToken;
		this.handler = handler;
		String appVersion = "";
		// If that package name is not installed, the lookup throws, the exception is printed, and
		// v is sent with an empty value.
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					"lww.qqschool", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		if (params != null) {
			BasicNameValuePair version = new BasicNameValuePair("v",
					appVersion);
			params.add(version);
			BasicNameValuePair p = new BasicNameValuePair("p", "1");
			params.add(p);
			BasicNameValuePair app_id = new BasicNameValuePair("app_id", "2");
			params.add(app_id);
			if (this.needToken) {
				SharedPreferences sp = context.getSharedPreferences("lww.elvoto.default",
						Context.MODE_PRIVATE);
				// The token is reloaded from preferences into the shared UserSession on every
				// construction. A missing token is sent as an empty value rather than being left
				// out.
				UserSession.getInstance().token = sp.getString("local_token", null);
				String token = UserSession.getInstance().token;
				if(token == null){
					token = "";
				}
				BasicNameValuePair params2 = new BasicNameValuePair("token",
						token);
				params.add(params2);
			}
		}
	}

	/**
	 * 获取支持https请求的httpClient对象
	 */
	public static HttpClient createHttpClient() {
		// Any exception while building the configured client falls back to a plain
		// DefaultHttpClient, which has neither the timeout nor the scheme registry below.
		DefaultHttpClient ret = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();// 向HTTP请求添加一些参数

			// The 20000 ms connect timeout is set on params, and also on the static httpParams,
			// which is then nested into params under the key mhttpParameters.
			httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);

			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectionTimeout);

			params.setParameter("mhttpParameters", httpParams);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// Plain http is registered on port 80 and https on port 443; https uses the platform's
			// default SSL socket factory.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			ret = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			ret = new DefaultHttpClient();
		}
		return ret;
	}

	/**
	 * 在文本类型的基础上，增加支持图片和文本混合多Part类型
	 */
	private MultipartEntity buildMultipartEntity() {
		// A parameter whose name starts with "image" becomes a file part, with its value taken as
		// a file path. Every other parameter becomes a text part and is logged, with the token
		// masked. params must be non-null, which the POST path relies on. On IOException, the
		// parts added so far are returned.
		MultipartEntity reqEntity = null;
		try {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "UTF-8", null);
			for (int i = 0; i < params.size(); i++) {
				if (((NameValuePair) params.get(i)).getName().startsWith(
						"image")) {
					FileBody fileBody = new FileBody(new File(
							((NameValuePair) params.get(i)).getValue()));
					reqEntity.addPart(((NameValuePair) params.get(i)).getName(),fileBody);
				} else {
					StringBody stringBdoy = new StringBody(
							((NameValuePair) params.get(i)).getValue(), "",
							Charset.defaultCharset());
					reqEntity.addPart(((NameValuePair) params.get(i)).getName(),
							stringBdoy);
					LogUtils.log("HttpRequest", "请求参数："
							+ ((NameValuePair) params.get(i)).getName() + "="
							+ ("token".equals(((NameValuePair) params.get(i)).getName())
									? "***" : ((NameValuePair) params.get(i)).getValue())
							+ "\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reqEntity;
	}

	/**
	 * Only url[0] is used. A null return means offline, a non-200 status, or an exception.
	 */
	protected String doRequest(String... url) {
		String result = null;
		
		boolean isNetworkConnected = CommonUtils
				.isNetworkConnected(context);
		if (!isNetworkConnected) {
			if (handler != null) {
				Message hm = new Message();
				hm.what = 1001;
				handler.sendMessage(hm);
			}
			return result;
		}
		
		HttpClient httpclient = null;
		try {
			httpclient = createHttpClient();
			LogUtils.log("HttpRequest", "in HttpRequest url =" + url[0]);
			HttpResponse response;
			if (usePost) {
				HttpPost httppost = new HttpPost(url[0]);
				HttpEntity entity = buildMultipartEntity();
				httppost.setEntity(entity);
				response = httpclient.execute(httppost);
			} else {
				HttpGet get = new HttpGet(url[0]);
				response = httpclient.execute(get);
			}
			HttpEntity resEntity = response.getEntity();
			// Any status other than 200 leaves result null. No handler message is sent and the
			// callback is skipped later.
			if (response.getStatusLine().getStatusCode() == 200) {
				Header header = response.getFirstHeader("Content-Encoding");
				// A gzip Content-Encoding means the body is unzipped before being decoded as
				// UTF-8; any other body is decoded as UTF-8 directly.
				if (header != null && header.getValue().equals("gzip")) {
					byte[] temp = GzipDecompressor.decompress(EntityUtils
							.toByteArray(resEntity), 1);
					result = new String(temp, "UTF-8");
				} else {
					result = EntityUtils.toString(resEntity, "utf-8");
				}
			}
			
			LogUtils.log("HttpRequest", "response=" + response.toString());
			LogUtils.log("HttpRequest", "in HttpRequest data=" + result);
		} catch (Exception e) {
			
			LogUtils.log("HttpRequest", "infoRequester exception =" + e.getMessage());
			if (handler != null) {
				Message hm = new Message();
				hm.what = 1111;
				handler.sendMessage(hm);
			}

			e.printStackTrace();
		} finally {
			// Each request builds its own client, and shutting down its connection manager here
			// closes that client's connections on every path.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return result;
	}

	/**
	 * Runs on the main thread through onPostExecute, and a null result does nothing at all. When
	 * needToken is set, a JSON reply whose code is "9999" sends the token_overtime broadcast and
	 * shows msg. If the reply is not JSON, or lacks code or msg, the JSONException skips that
	 * check. After that, the handler message and the callback still run for every non-null result,
	 * including an expired-token reply.
	 */
	protected void handleResponse(String result) {
		super.onPostExecute(result);
		if (result != null) {
			if (!this.needToken) {
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getString("code");
					String msg = obj.getString("msg");
					if (code != null && code.equals("9999")) {
						Intent intent = new Intent();
						intent.setAction("token_overtime");
						context.sendBroadcast(intent);
						ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
						LogUtils.log("HttpRequest", "token过期了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (handler != null) {
				Message hm = new Message();
				hm.what = 1002;
				handler.sendMessage(hm);
			}
			callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The first execute argument must be the URL String, passed alone or in a String[].
		return doRequest((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
