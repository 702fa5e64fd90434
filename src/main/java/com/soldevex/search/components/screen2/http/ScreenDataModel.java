/*
 * Runs a two-step OCR exchange over HTTP: requestAuth fetches an access token using the client id
 * and secret stored in AppPreferences, then requestScreenDataBitmap posts the bitmap as JPEG
 * Base64 with that token and turns the recognised text lines into ScreenNodeInfo items with screen
 * rectangles. requestScreenData chains the two steps. OkHttp replies arrive on worker threads, and
 * every listener call is posted through one main-looper Handler so that listeners may touch views.
 */
package com.soldevex.search.components.screen2.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.screen2.http.bean.AuthResponse;
import com.soldevex.search.components.screen2.http.bean.ImgResponse;
import com.soldevex.search.model.ScreenNodeInfo;
import com.soldevex.search.preference.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ScreenDataModel {

	public interface OcrAuthListener {

		void onSuccess(String auth);

		void onNetError();

		void onDataError();

	}

	public interface ScreenDataListener {

		void onScreenData(List<ScreenNodeInfo> nodeList);

		void onNetError();

		void onDataError();

	}

	/**
	 * Shared by all requests; it moves each result onto the main thread because OkHttp callbacks
	 * run on background threads.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The bitmap is encoded and sent only after a token arrives. A failed token step never reaches
	 * the OCR request and ends in one of screenDataListener's error callbacks.
	 */
	public void requestScreenData(Context context, Bitmap bitmap, final ScreenDataListener screenDataListener) {
		requestAuth(context, new OcrAuthListener() {

			@Override
			public void onSuccess(String auth) {
				// This already runs on the main thread because requestAuth posts its callbacks, so
				// the JPEG encoding in requestScreenDataBitmap also runs there.
				requestScreenDataBitmap(bitmap, auth, screenDataListener);
			}

			@Override
			public void onNetError() {
				// The auth listener is already called on the main thread; posting again only
				// defers the call by one message-queue turn.
				handler.post(new Runnable() {
					@Override
					public void run() {
						screenDataListener.onNetError();
					}
				});
			}

			@Override
			public void onDataError() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						screenDataListener.onDataError();
					}
				});
			}

		});
	}

	public void requestAuth(Context context, final OcrAuthListener listener) {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(String.format(
						"https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%s&client_secret=%s",
						AppPreferences.getInstance(context).getOcrClientId(), AppPreferences.getInstance(context).getOcrClientSecret())).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onNetError();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// body().string() reads the whole reply once, on the worker thread. HTTP error
				// statuses also arrive here rather than in onFailure, so a missing or empty
				// access_token, an empty body or one that is not JSON is reported as onDataError.
				AuthResponse authResponse = null;
				try {
					authResponse = new Gson().fromJson(response.body().string(), AuthResponse.class);
				} catch (JsonParseException e) {
				}
				// It is derived before posting so the runnable captures a final value. A reply
				// whose JSON has no access_token leaves the field null and ends in onDataError.
				final String authStr = authResponse == null ? null : authResponse.access_token;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.isEmpty(authStr)) {
							listener.onDataError();
						} else {
							listener.onSuccess(authStr);
						}
					}

				});
			}
		});
	}

	/**
	 * Needs a token from requestAuth. A null bitmap, or one that fails to encode, is reported
	 * through onNetError and no request is sent.
	 */
	public void requestScreenDataBitmap(Bitmap bitmap, String auth, final ScreenDataListener listener) {
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		String base64 = bitmapToBase64(bitmap);
		if (bitmap == null || base64 == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onNetError();
				}
			});
			return;
		}
		// FormBody URL-encodes the Base64 text, so its '+' and '/' characters and the line breaks
		// that Base64.DEFAULT inserts survive form encoding.
		formBodyBuilder.add("image", base64);
		Request request = new Request.Builder()
				.url(String.format("https://aip.baidubce.com/rest/2.0/ocr/v1/general?access_token=%s", auth))
				.post(formBodyBuilder.build())
				.header("Content-Type", "application/x-www-form-urlencoded")
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onNetError();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read here on the worker thread; only the string crosses to the main
				// thread, where parsing and the listener call happen.
				final String responseStr = response.body().string();
				handler.post(new Runnable() {

					@Override
					public void run() {
						ImgResponse imgResponse = null;
						try {
							imgResponse = new Gson().fromJson(responseStr, ImgResponse.class);
						} catch (JsonParseException e) {
						}
						// An empty body or one that is not JSON is a data error. A reply without
						// words_result is taken as a service error, and its code and message are
						// shown in a toast. An empty list still goes to onScreenData.
						if (imgResponse == null) {
							listener.onDataError();
						} else if (imgResponse.words_result == null) {
							Toast.makeText(MyApp.getInstance(), imgResponse.error_code + " " + imgResponse.error_msg,
									Toast.LENGTH_SHORT).show();
							listener.onDataError();
						} else {
							listener.onScreenData(getNodeList(imgResponse));
						}
					}

				});
			}
		});
	}

	/**
	 * Each Rect is built from left and top plus width and height. For example, left 83, top 146,
	 * width 443 and height 68 give Rect(83, 146, 526, 214). Any exception, such as an entry
	 * without a location, discards the partial list and returns an empty one.
	 */
	public List<ScreenNodeInfo> getNodeList(ImgResponse imgResponse) {
		List<ScreenNodeInfo> nodeList = new ArrayList<>();
		try {
			for (ImgResponse.Words words : imgResponse.words_result) {
				ScreenNodeInfo nodeInfo = new ScreenNodeInfo();
				nodeInfo.setData(words.words);
				nodeInfo.setRect(new Rect(words.location.left,
						words.location.top,
						words.location.left + words.location.width,
						words.location.top + words.location.height));
				nodeList.add(nodeInfo);
			}
		} catch (Exception e) {
			nodeList = new ArrayList<>();
		}
		return nodeList;
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 30 of 100 keeps the upload small at the cost of image detail.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

				baos.flush();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes and the second close in finally does no harm.
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
