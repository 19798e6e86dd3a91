/*
 * Feedback screen: the user writes an opinion and a contact and must attach an image. The image is
 * picked from the gallery (request 1) or taken with the camera (request 2), and both paths go
 * through a system crop to 100x100 (request 3). The cropped bitmap is shown in iv_show. Submitting
 * renders that view to PNG, Base64-encodes it and posts it as JSON with the vendor id, text and
 * contact on a background thread. The main-thread handler then shows the server Msg or an error
 * toast.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈页面
 *
 */

public class MyOpinionActivity  extends AymActivity{
	/**
	 * Filled by the submit listener before the worker thread starts; the thread reads them when it
	 * builds the request.
	 */
	private String yijian,phone,uploadBuffer;
	@ViewInject(id=R.id.m_o_a_iv_paizhao,click="paizhao")
	private ImageView iv_paizhao;
	@ViewInject(id=R.id.m_o_a_iv_tupian,click="tupian")
	private ImageView iv_tupian;
	@ViewInject(id=R.id.m_o_a_iv_show)
	private ImageView iv_show;
	@ViewInject(id=R.id.m_o_a_ed_yijian)
	private EditText et_yijian;
	@ViewInject(id=R.id.m_o_a_ed_phone)
	private EditText et_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_opinion);
		// Adds a title-bar submit button wired to the tijiao listener.
		initActivityTitle("意见反馈", true, R.string.myshop_tijiao, tijiao, true);
	}
	View.OnClickListener tijiao = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			yijian = et_yijian.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			if (isTextEmpty(yijian)) {
				toast.showToast("请填写您的意见！");
			} else if (isTextEmpty(phone)) {
				toast.showToast("请填写您的联系方式！");
			} else if (iv_show.getDrawable() == null) {
				toast.showToast("请选择要上传的图片");
			} else {
				// The image is taken from the view's drawing cache, so the upload is the picture
				// as rendered in iv_show, not the original file.
				iv_show.setDrawingCacheEnabled(true);
				Bitmap image = Bitmap.createBitmap(iv_show
						.getDrawingCache());
				iv_show.setDrawingCacheEnabled(false);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 70 has no effect.
				image.compress(Bitmap.CompressFormat.PNG, 70, baos);
				// Base64.DEFAULT wraps lines, so the text contains newlines, which Gson escapes in
				// the JSON.
				uploadBuffer = new String(Base64.encode(baos.toByteArray(),
						Base64.DEFAULT));
				Log.i("", "uploadBuffer=>>" + uploadBuffer);
				postData_tijiao();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, for every message type.
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			default:
				break;
			}
		}

		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(
					MyOpinionActivity.this, mString)) {
				// Msg is read from the top level of the reply, not from an Info list.
				JsonMap<String, Object> json = JsonParseHelper
						.getJsonMap(mString);
				toast.showToast(json.getStringNoNull("Msg"));
				
			}
		}
	};

	private void postData_tijiao() {
		loadingToast.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://appservice.example/VendorWebService.asmx/SubFeedBack";// 请求链接
				Map<String, Object> params = new HashMap<String, Object>();
				// The vendor id comes from stored login settings.
				params.put("VendorId", Confing.getUserVendorId(MyOpinionActivity.this));// id
				params.put("SugContent", yijian);
				params.put("PicContent", uploadBuffer);
				params.put("ContactWay", phone);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 对获取到的图片进行处理
		// Results other than RESULT_OK, such as a cancelled pick, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				startPhotoZoom(data.getData(), 3);
			} else if (requestCode == 2) {
				// The camera returns a thumbnail bitmap in extras under "data". When no URI comes
				// back, the bitmap is inserted into MediaStore to get a URI the crop screen can
				// open.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				Uri uriImageData = data.getData() != null ? data.getData()
						: Uri.parse(MediaStore.Images.Media.insertImage(
								getContentResolver(), bitmap, null, null));
				startPhotoZoom(uriImageData, 3);
			} else if (requestCode == 3) {
				// The crop result carries the bitmap itself, because return-data was requested.
				setPicToView(data, 3);
			}
		}
	}
	public void tupian(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	public void paizhao(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 2);
	}
	public void startPhotoZoom(Uri uri, int arg) { // 处理图片
		// Uses the crop action with a 1:1 aspect ratio and 100x100 output; return-data puts the
		// bitmap in the result extras instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);

		intent.putExtra("return-data", true);
		// arg becomes the request code; both callers pass 3, so the result reaches the requestCode
		// == 3 branch.
		startActivityForResult(intent, arg);// 打开剪切裁剪剪切界面
	}

	private void setPicToView(Intent picdata, int arg) { // 取图片框
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Only request code 3 updates the preview; a missing extras bundle leaves the previous
			// image in place.
			if (3 == arg) {
				iv_show.setImageBitmap(photo);
			}
		}
	}
}
