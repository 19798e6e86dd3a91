/*
 * Shows a product's details from the vendor web service and lets the user submit a new name
 * together with an image from the gallery or camera. onCreate reads name, picture URL and id from
 * the "msg1" bundle, then getData_getInfo requests the rest and callBack fills the labels. Images
 * go through tupian or paizhao, then onActivityResult, a crop request with code 3, and
 * setPicToView, which puts the cropped bitmap into iv_show. The done listener reads iv_show back
 * as Base64 PNG, getData_jiucuo posts it on a worker thread, and handler turns the result message
 * into a toast.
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
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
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

public class ProductJiuCuoActivity extends AymActivity {
	@ViewInject(id = R.id.a_p_j_tv_mingcheng)
	private TextView tv_mingcheng;
	@ViewInject(id = R.id.a_p_j_tv_tiaoma)
	private TextView tv_tiaoma;
	@ViewInject(id = R.id.a_p_j_tv_cankaoshoujia)
	private TextView tv_cankaoshoujia;
	@ViewInject(id = R.id.a_p_j_tv_bendianshoujia)
	private TextView tv_bendianshoujia;
	@ViewInject(id = R.id.a_p_j_tv_pingtaizhuangtai)
	private TextView tv_pingtaizhuangtai;
	@ViewInject(id = R.id.a_p_j_tv_bendianzhuangtai)
	private TextView tv_bendianzhuangtai;
	@ViewInject(id = R.id.a_p_j_et_xiugai)
	private EditText et_xiugai;
	@ViewInject(id = R.id.a_p_j_tv_aiv)
	private AsyImgView aiv_pic;
	@ViewInject(id = R.id.a_p_j_iv_show)
	private ImageView iv_show;
	/**
	 * Set once from the incoming bundle and sent with both the info request and the upload.
	 */
	private String ProductId;// 产品Id
	/**
	 * Tags the info request so callBack can recognise its reply; getData_jiucuo also passes it to
	 * doPost.
	 */
	private final int what_oneData = 1;
	private final int what_twoData = 1;
	/**
	 * The click attribute binds this view to the public method tupian by name, so that method must
	 * keep its name and View parameter.
	 */
	@ViewInject(id = R.id.a_p_j_iv_tupian, click = "tupian")
	private ImageView iv_tupian;
	@ViewInject(id = R.id.a_p_j_iv_paizhao, click = "paizhao")
	private ImageView iv_paizhao;
	/**
	 * Both fields are written on the main thread in the done listener before the worker thread
	 * that reads them is started.
	 */
	private String newname;// 商品修改名字
	private String uploadBuffer;// 拍照上传图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_jiucuo);
		// wancheng is a field initialiser, so it already exists when onCreate hands it over here.
		initActivityTitle("商品纠错", true, R.string.s_o_a_o_i_tv_state, wancheng,
				true);

		// The caller must put a bundle under "msg1" holding ProductName, ProductPic and ProductId;
		// without it the next lines throw.
		Bundle bundle = getIntent().getBundleExtra("msg1");
		tv_mingcheng.setText(bundle.getString("ProductName"));
		aiv_pic.setImgUrl(bundle.getString("ProductPic"));
		ProductId = bundle.getString("ProductId");

		// Must run after ProductId is assigned above, because the request sends it.
		getData_getInfo();// 获取纠错页面商品信息

	}

	// 完成按钮
	View.OnClickListener wancheng = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both inputs are required: blank name or no image shown yields the toast, e.g. a
			// typed name with no cropped image is still rejected.
			if (isTextEmpty(et_xiugai.getText().toString())
					|| iv_show.getDrawable() == null) {
				toast.showToast("请输入修改名称或选择上传图片！");
			} else {

				newname = et_xiugai.getText().toString().trim();
				// Enabling the drawing cache renders the view into a bitmap; it is copied out
				// before the cache is disabled and released.
				iv_show.setDrawingCacheEnabled(true);
				Bitmap image = Bitmap.createBitmap(iv_show.getDrawingCache());
				iv_show.setDrawingCacheEnabled(false);
				// 上传服务器
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 70 is ignored by the compressor.
				image.compress(Bitmap.CompressFormat.PNG, 70, baos);
				// Base64.DEFAULT wraps the output with line breaks, and those are sent as part of
				// PicContent.
				uploadBuffer = new String(Base64.encode(baos.toByteArray(),
						Base64.DEFAULT));
				Log.i("", "uploadBuffer=>>" + uploadBuffer);
				getData_jiucuo(uploadBuffer);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, camera or crop leaves iv_show as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 相册
				startPhotoZoom(data.getData(), 3);

			} else if (requestCode == 2) {// 相机

				// With no output URI requested, the camera returns only a small bitmap in the
				// "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				Uri uriImageData;

				// When the camera gives no URI, the bitmap is saved to the media store so the crop
				// screen has a content URI to open.
				if (data.getData() != null) {

					uriImageData = data.getData();
				} else {

					uriImageData = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null));
				}

				startPhotoZoom(uriImageData, 3);
			} else if (requestCode == 3) {
				setPicToView(data, 3);

			}
		}

	};

	/* 商品信息回调 */
	private final GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ProductJiuCuoActivity.this,
						entity.getInfo())) {
					if (entity.what == what_oneData) {

						// Only the first entry of the Info list is used for every label.
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						tv_tiaoma.setText(data.get(0).getStringNoNull(
								"PncCode"));
						tv_cankaoshoujia.setText("¥"
								+ data.get(0).getStringNoNull("TerracePrice"));
						tv_bendianshoujia.setText("¥"
								+ data.get(0).getStringNoNull("VendorPrice"));
						// Only the exact value "online" shows the on-shelf text; any other value,
						// including an empty one, shows the off-shelf text.
						if (data.get(0).getStringNoNull("TerraceStatus")
								.equals("online")) {
							tv_pingtaizhuangtai.setText("已上架");
						} else {
							tv_pingtaizhuangtai.setText("已下架");
						}
						if (data.get(0).getStringNoNull("VendorStatus")
								.equals("online")) {
							tv_bendianzhuangtai.setText("已上架");
						} else {
							tv_bendianzhuangtai.setText("已下架");
						}
					} else {
						switch (entity.what) {

						}
					}
				}

			} else {
				ShowGetDataError.showNetError(ProductJiuCuoActivity.this);
			}
			// Runs on every path, pairing with the show in getData_getInfo.
			loadingToast.dismiss();
		}
	};

	private void getData_getInfo() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// Same parameter name under which getData_jiucuo posts its hand-built JSON.
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(ProductJiuCuoActivity.this));
		params.put("ProductId", ProductId);
		final GetDataQueue queue = new GetDataQueue();
		queue.setActionName("VendorWebService.asmx/GetProblemProductInfo");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	//上传纠错
	
	private void getData_jiucuo(final String pic){
		loadingToast.show();
		// The post runs off the main thread, since Android forbids network access there; its
		// result reaches handler instead of a return value.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String httpUrl = "http://appservice.example/VendorWebService.asmx/UpdateProductProblem";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", Confing.getUserVendorId(ProductJiuCuoActivity.this));
				params.put("ProductId", ProductId);
				params.put("ProductName", newname);
				params.put("PicContent", pic);
				params.put("PicType", "png");
				
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The whole map becomes one JSON string in the single form field StrText; HashMap
				// gives no fixed key order.
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));

				Log.e("", "params:" + param);
				GetData.doPost(handler, httpUrl, param, what_oneData);
			}
		}).start();
		
		
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Dismissed first, so the loading toast disappears even for a result code not listed
			// below.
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
			}

		};

		private void resultSuccess(Message msg) {

			String mString = msg.obj.toString();
			// Only when this check on the reply passes is the server's Msg text shown; otherwise
			// nothing more happens here.
			if (ShowGetDataError.isOkAndCodeIsNot1(
					ProductJiuCuoActivity.this, mString)) {
				
				toast.showToast(JsonParseHelper.getJsonMap(mString)
						.getStringNoNull("Msg"));
				
				
			}

		}
	};

	// 选择图片
	public void tupian(View v) {
		// The picked image returns with request code 1 and is sent on to cropping.
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(i, 1);
	}

	// 照相
	public void paizhao(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		startActivityForResult(intent, 2);
	}

	// 裁剪
	public void startPhotoZoom(Uri uri, int arg) {
		// Requests a square 1:1 crop scaled to 100 by 100, returned as a bitmap in the "data"
		// extra; arg becomes the request code, 3 from both callers.
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(uri, "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", 100);
		i.putExtra("outputY", 100);
		i.putExtra("return-data", true);
		startActivityForResult(i, arg);
	}

	// 显示图片
	private void setPicToView(Intent picdata, int arg) {

		// With no extras nothing is shown, so the done button keeps rejecting the form.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = (Bitmap) bundle.getParcelable("data");

			if (3 == arg) {
				iv_show.setImageBitmap(photo);
			}
		}
	}
}
