/*
 * Sends one form-encoded POST and reports the outcome to an Android Handler instead of returning
 * it. doPost uses a new DefaultHttpClient with a 15 s connect timeout and a 30 s read timeout, and
 * sends params as UTF-8 form fields. On HTTP 200 it keeps only the span of the body from its first
 * '{' to its last '}' and posts that string as msgResultSuccess, with mark in arg1. Other statuses
 * post msgResultFailure, network errors post msgTimeOut, and any other failure posts
 * msgServerError.
 */
package com.galtatec.util.getdata;

import android.os.Handler;

import aym.util.log.Log;

import com.welratro.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * N 网络请求工具
 * 
 */
public class GetData {

	/**
	 * G-传入地址和参数,以POST方式请求,结果通过handler发送
	 * 
	 * @param handler
	 *            接收结果消息
	 * @param url
	 *            地址
	 * @param params
	 *            参数集合
	 * @param mark
	 *            成功消息的arg1
	 */
	public static void doPost(Handler handler, String url,
			List<NameValuePair> params, int mark) {
		// Declared before the try so that the finally block can still reach httpPost.
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		try {
			// A null list is replaced by an empty one, which gives an empty form body.
			if (null == params) {
				params = new ArrayList<NameValuePair>();
			}
			// 实例化HTTP方法
			httpClient = new DefaultHttpClient();
			// 连接超时15秒，读取超时30秒，超时发送msgTimeOut
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			// The read timeout is in ms: if no data arrives for 30 s, a SocketTimeoutException
			// reaches the timeout branch.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
			// A malformed URL makes this constructor throw IllegalArgumentException, which the
			// last branch reports as msgServerError.
			httpPost = new HttpPost(url);

			// UrlEncodedFormEntity
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			Log.i("code=", httpPost + "");
			// This call blocks until a reply or a timeout. Only status 200 counts as success, so a
			// 201 or 204 is sent as msgResultFailure.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 请求响应码
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.i("code=", httpResponse.getStatusLine() + "");
				// 获取返回是字符串
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Log.d("GetData", "strResult:" + strResult);

				// 截取第一个"{"到最后一个"}"之间的JSON内容
				strResult = strResult.substring(strResult.indexOf("{"),
						strResult.lastIndexOf("}") + 1);

				// For example, the body 'cb({"Code":1})' becomes '{"Code":1}'. If the body has no
				// '{', indexOf returns -1, substring throws, and the Exception branch sends
				// msgServerError.
				handler.sendMessage(handler.obtainMessage(
						R.id.msgResultSuccess, mark, 0, strResult));
			} else {
				handler.sendEmptyMessage(R.id.msgResultFailure);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "1printStackTrace:" + e);
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "2printStackTrace:" + e);
		} catch (ConnectException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "3printStackTrace:" + e);
		} catch (SocketException e) {
			// ConnectException is a subclass of SocketException, so its handler has to stay above
			// this one for the code to compile.
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();
			Log.e("GetData", "4printStackTrace:" + e);
		} catch (IOException e) {
			// Other IO failures, such as an unknown host or a broken body read, are sent as server
			// errors, not as timeouts.
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgServerError);
			HttpConnection.release();
			Log.e("GetData", "5printStackTrace:" + e);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgServerError);
			HttpConnection.release();
			Log.e("GetData", "6printStackTrace:" + e);
		} finally {
			// Runs on every outcome, including success, and aborts the request.
			// HttpConnection.release() is called only in the catch branches.
			if (httpPost != null) {
				httpPost.abort();
			}
		}
	}

}
