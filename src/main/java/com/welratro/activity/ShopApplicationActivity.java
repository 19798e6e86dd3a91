/*
 * Lets a vendor fill in a shop-opening application (contact details, ID card, business licence,
 * opening hours and five photos) and posts it as one JSON form field on a worker thread. Each
 * photo slot runs through a request-code chain: gallery pick (1-5) or camera capture (21-25) leads
 * to a 1:1 crop (11-15), whose 300x300 bitmap is shown, saved as a JPEG and kept as Base64 for the
 * upload. Camera file names and saved JPEG paths go into the instance state so a recreated
 * activity can redisplay the photos and rebuild their Base64 strings. The server reply returns to
 * the UI thread through a Handler, which closes the screen when the reply's Code is "0".
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen fields are bound through the ViewInject annotations and the text values are copied into
 * plain String fields only when submit is pressed.
 */
public class ShopApplicationActivity extends AymActivity {
	@ViewInject(id = R.id.a_s_a_et_name)
	private EditText et_name_;
	@ViewInject(id = R.id.a_s_a_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.a_s_a_et_youxiang)
	private EditText et_youxiang;
	@ViewInject(id = R.id.a_s_a_et_idcard_name)
	private EditText et_name;
	@ViewInject(id = R.id.a_s_a_et_idcardnum)
	private EditText et_idcardnum;
	@ViewInject(id = R.id.a_s_a_et_youxiaoqi)
	private EditText et_idcard_time;
	@ViewInject(id = R.id.a_s_a_et_gongshang_name)
	private EditText et_gongshang_name;
	@ViewInject(id = R.id.a_s_a_et_gongshangnum)
	private EditText et_gongshang_num;
	@ViewInject(id = R.id.a_s_a_et_gongshangyouxiaoqi)
	private EditText et_gongshang_time;

	@ViewInject(id = R.id.a_s_a_iv_idcard_pic1_show)
	private ImageView iv_pic_idcard1_show;
	@ViewInject(id = R.id.a_s_a_iv_idcard_pic2_show)
	private ImageView iv_pic_idcard2_show;
	@ViewInject(id = R.id.a_s_a_iv_gongshangpic1_show)
	private ImageView iv_pic_gongshang_show;
	@ViewInject(id = R.id.a_s_a_iv_dianpu_pic1_show)
	private ImageView iv_pic_shop1_show;
	@ViewInject(id = R.id.a_s_a_iv_dianpu_pic2_show)
	private ImageView iv_pic_shop2_show;

	@ViewInject(id = R.id.a_s_a_Spinner_start_h)
	private Spinner sp_starth;
	@ViewInject(id = R.id.a_s_a_Spinner_end_h)
	private Spinner sp_endh;
	@ViewInject(id = R.id.a_s_a_Spinner_start_m)
	private Spinner sp_startm;
	@ViewInject(id = R.id.a_s_a_Spinner_end_m)
	private Spinner sp_endm;

	/**
	 * The click attribute names a public method of this class with a View parameter; renaming one
	 * of the upload_* methods without updating its click string detaches the tap handler.
	 */
	@ViewInject(click = "upload_idcard1_pic", id = R.id.a_s_u_s_ll_upidcardpic1)
	private LinearLayout ll_upload_idcard1_pic;// 身份证正面
	@ViewInject(click = "upload_idcard2_pic", id = R.id.a_s_u_s_ll_upidcardpic2)
	private LinearLayout ll_upload_idcard2_pic;// 身份证背面
	@ViewInject(click = "upload_upgongshang_pic", id = R.id.a_s_u_s_ll_upgongshangpic1)
	private LinearLayout ll_upload_gongshang_pic;// 工商证
	@ViewInject(click = "upload_shop1_pic", id = R.id.a_s_u_s_ll_dianpupic1)
	private LinearLayout ll_upload_shop1_pic;
	@ViewInject(click = "upload_shop2_pic", id = R.id.a_s_u_s_ll_dianpupic2)
	private LinearLayout ll_upload_shop2_pic;

	private String name_ = "";
	private String phone = "";
	private String youxiang = "";

	private String name = "";
	private String idcardnum = "";
	private String idcard_time = "";

	/**
	 * The five Base64 fields stay empty until a crop result arrives for their slot, and an empty
	 * string is what gets posted for a photo the user never chose.
	 */
	private String pic_idcard1_base64 = "";// 身份证正面照片，base64
	private String pic_idcard2_base64 = "";// 身份证背面照片，base64
	private String pic_gongshang_base64 = "";// 工商证照片，base64
	private String pic_shop1_base64 = "";
	private String pic_shop2_base64 = "";

	/**
	 * Shared folder for both the camera's full-size output files and the cropped JPEGs written by
	 * savePic; it is built once from the external storage root.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/KLZG/myimage/";// sd路径
	/**
	 * Names of the pending camera output files for slots 1-5. They are chosen before the camera
	 * starts and read back after it returns, because the camera result does not carry the path.
	 */
	private String fileName1 = "";
	private String fileName2 = "";
	private String fileName3 = "";
	private String fileName4 = "";
	private String fileName5 = "";

	/**
	 * Paths of the cropped JPEGs for slots 1-5, used only to restore the previews and Base64
	 * strings after the activity is recreated.
	 */
	private String imgpath1 = "";
	private String imgpath2 = "";
	private String imgpath3 = "";
	private String imgpath4 = "";
	private String imgpath5 = "";

	/**
	 * adapter1 is shared by both hour spinners and adapter2 by both minute spinners, so they
	 * always offer the same choices.
	 */
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;

	private String starttime;
	private String endtime;
	private String faren;
	private String bianhao;
	private String gongshang_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_application);

		initActivityTitle("开店申请", true, R.string.myshop_tijiao, tijiao, true);
		setTimeInit();
	}

	/**
	 * Builds two-digit strings so the selected items can be joined straight into a time: hours run
	 * "00" to "23" (24 items) and minutes "00" to "59" (60 items), so hour 8 with minute 30
	 * becomes "08:30".
	 */
	private void setTimeInit() {
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				list1.add("0" + i);
			} else {
				list1.add(i + "");
			}
		}

		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				list2.add("0" + i);
			} else {
				list2.add(i + "");
			}
		}

		adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, list1);
		adapter1.setDropDownViewResource(R.layout.spinner_item);
		sp_starth.setAdapter(adapter1);
		sp_endh.setAdapter(adapter1);

		adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, list2);
		adapter2.setDropDownViewResource(R.layout.spinner_item);
		sp_startm.setAdapter(adapter2);
		sp_endm.setAdapter(adapter2);
	}

	/**
	 * 提交申请事件
	 */
	View.OnClickListener tijiao = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Contact name, phone and email are read without any check, so they may be posted
			// empty.
			name_ = et_name_.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			youxiang = et_youxiang.getText().toString().trim();

			name = et_name.getText().toString().trim();
			// Only the ID-card name and number are required; the first empty one shows a toast and
			// stops the submit before any other field is read.
			if (isTextEmpty(name)) {
				toast.showToast("请填写身份证姓名！");
				return;
			}

			idcardnum = et_idcardnum.getText().toString().trim();
			if (isTextEmpty(idcardnum)) {
				toast.showToast("请填写身份证号！");
				return;
			}

			idcard_time = et_idcard_time.getText().toString().trim();

			// getSelectedItem returns the adapter's string, so the time is "HH:mm"; end time is
			// not compared with start time.
			starttime = sp_starth.getSelectedItem() + ":" + sp_startm.getSelectedItem();
			endtime = sp_endh.getSelectedItem() + ":" + sp_endm.getSelectedItem();

			faren = et_gongshang_name.getText().toString().trim();
			bianhao = et_gongshang_num.getText().toString().trim();
			gongshang_time = et_gongshang_time.getText().toString().trim();

			// Every field is assigned before the worker thread starts, and Thread.start guarantees
			// the thread sees those values.
			postData_tijiao();
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Whatever the outcome, the loading indicator shown by postData_tijiao is dismissed
			// first; an unmatched message code only dismisses it.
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
		}

		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			// The Msg text is shown only when isOkAndCodeIsNot1 returns true, and the activity
			// finishes only when the reply's Code is the string "0"; any other code leaves the
			// form open for another try.
			if (ShowGetDataError.isOkAndCodeIsNot1(ShopApplicationActivity.this, mString)) {
				toast.showToast(JsonParseHelper.getJsonMap(mString).getStringNoNull("Msg"));
				if (JsonParseHelper.getJsonMap(mString).getStringNoNull("Code").equals("0")) {
					finish();
				}
			}
		}
	};

	/**
	 * Shows the loading indicator on the UI thread, then runs the network post on a new thread so
	 * the main thread is not blocked.
	 */
	private void postData_tijiao() {
		loadingToast.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				String httpUrl = "https://appservice.example/VendorWebService.asmx/OnlineOpenVendorSubmit";
				// All seventeen values go into one map that Gson serialises into a single JSON
				// string, posted as the StrText form field; the map keys are the names the server
				// receives.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", Confing.getUserVendorId(ShopApplicationActivity.this));
				params.put("LegalPerson", name_);
				params.put("LandLine", phone);
				params.put("Email", youxiang);
				params.put("StartTime", starttime);
				params.put("EndTime", endtime);
				params.put("IdentityName", name);
				params.put("IdentityCard", idcardnum);
				params.put("IdentityEndTime", idcard_time);
				params.put("IdentityCorrectSide", pic_idcard1_base64);
				params.put("IdentityOppositeSide", pic_idcard2_base64);
				params.put("BLName", faren);
				params.put("BLNum", bianhao);
				params.put("BLEndTime", gongshang_time);
				params.put("BLPic", pic_gongshang_base64);
				params.put("VendorCorrectSide", pic_shop1_base64);
				params.put("VendorLogo", pic_shop2_base64);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson().toJson(params)));
				Log.e("", "params:" + params.keySet());
				// GetData.doPost reports back by sending a message to the handler, whose what
				// value selects the branch in handleMessage.
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}

	/**
	 * 身份证照片
	 * 
	 * @param v
	 */
	public void upload_idcard1_pic(View v) {
		// Each slot passes its gallery request code (1-5) and camera request code (21-25); slot n
		// always uses n and 20+n, which onActivityResult relies on to route the result.
		dialogMenu(1, 21);
	}

	/**
	 * 身份证照片
	 * 
	 * @param v
	 */
	public void upload_idcard2_pic(View v) {
		dialogMenu(2, 22);
	}

	/**
	 * 工商证照片
	 * 
	 * @param v
	 */
	public void upload_upgongshang_pic(View v) {
		dialogMenu(3, 23);
	}

	/**
	 * 店铺正面照片
	 * 
	 * @param v
	 */
	public void upload_shop1_pic(View v) {
		dialogMenu(4, 24);
	}

	/**
	 * 店铺logo照片
	 * 
	 * @param v
	 */
	public void upload_shop2_pic(View v) {
		dialogMenu(5, 25);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so a slot keeps its earlier photo. For slot 3
		// the chain is 3 or 23, then crop with 13, then setPicToView(13).
		if (resultCode == RESULT_OK) {
			// Gallery codes 1-5 forward the picked image's Uri to the crop step under code 10+n.
			if (requestCode == 1) {
				Uri uri = data.getData();
				startPhotoZoom(uri, 11);
			} else if (requestCode == 2) {
				Uri uri = data.getData();
				startPhotoZoom(uri, 12);
			} else if (requestCode == 3) {
				Uri uri = data.getData();
				startPhotoZoom(uri, 13);
			} else if (requestCode == 4) {
				Uri uri = data.getData();
				startPhotoZoom(uri, 14);
			} else if (requestCode == 5) {
				Uri uri = data.getData();
				startPhotoZoom(uri, 15);
			} else if (requestCode == 11) {
				setPicToView(data, 11);
			} else if (requestCode == 12) {
				setPicToView(data, 12);
			} else if (requestCode == 13) {
				setPicToView(data, 13);
			} else if (requestCode == 14) {
				setPicToView(data, 14);
			} else if (requestCode == 15) {
				setPicToView(data, 15);
			} else if (requestCode == 21) {
				getCameraPic(11);
			} else if (requestCode == 22) {
				getCameraPic(12);
			} else if (requestCode == 23) {
				getCameraPic(13);
			} else if (requestCode == 24) {
				getCameraPic(14);
			} else if (requestCode == 25) {
				getCameraPic(15);
			}
		}
	}

	/**
	 * 提示用户出现选择相册和拍照的菜单项列表
	 * 
	 * @param flag1 从相册选择时的请求码
	 * @param flag2 拍照时的请求码
	 */
	private void dialogMenu(final int flag1, final int flag2) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
		builder.setItems(getResources().getStringArray(R.array.ItemArray), new DialogInterface.OnClickListener() {
			// 创建OnClickListener监听器对象，用于监听在AlertDialog提示框内所单击的项
			@Override
			public void onClick(DialogInterface dialog, int which) {// dialog代表该对话框，which代表单击的项（以"0"开始）
				System.out.println(which);
				if (which == 0) {
					selectPic(flag1);
				} else if (which == 1) {
					selectCamera(flag2);
				} else if (which == 2) {
					dialog.dismiss();
				}
			}
		});
		builder.show();// 创建并显示该AlertDialog对象
	}

	/**
	 * 从本地相册选择相片操作
	 * 
	 * @param flag
	 */
	private void selectPic(int flag) {

		// ACTION_PICK on the external images collection lets the user choose an existing picture;
		// its content Uri comes back in the result's data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, flag);
	}

	/**
	 * 从相机选择相片操作
	 * 
	 * @param flag
	 */
	private void selectCamera(int flag) {
		// The folder must exist before the camera tries to write to it.
		File mkfile = new File(path);
		if (!mkfile.exists()) {
			mkfile.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (flag == 21) {
			// A millisecond timestamp names the file, and the name is stored per slot so
			// getCameraPic can rebuild the same path later; two captures for different slots
			// therefore do not share a file.
			fileName1 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + fileName1)));
		} else if (flag == 22) {
			fileName2 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + fileName2)));
		} else if (flag == 23) {
			fileName3 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + fileName3)));
		} else if (flag == 24) {
			fileName4 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + fileName4)));
		} else if (flag == 25) {
			fileName5 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + fileName5)));
		}
		startActivityForResult(intent, flag);
	}

	/**
	 * Maps crop code 11-15 back to the file the camera wrote for that slot, registers it with
	 * MediaStore to get a content Uri, and starts the crop with the same code.
	 */
	private void getCameraPic(int flag) {
		File f = null;
		if (flag == 11) {
			f = new File(path + fileName1);
		} else if (flag == 12) {
			f = new File(path + fileName2);
		} else if (flag == 13) {
			f = new File(path + fileName3);
		} else if (flag == 14) {
			f = new File(path + fileName4);
		} else if (flag == 15) {
			f = new File(path + fileName5);
		}

		try {
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
			startPhotoZoom(uri, flag);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri, int requestCode) {
		// Requests a square 1:1 crop scaled to 300x300 pixels, and return-data asks for the result
		// as a Bitmap in the "data" extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the cropped bitmap in the slot's preview, saves it to disk and stores its Base64 form
	 * for the upload; without extras nothing changes.
	 */
	private void setPicToView(Intent picdata, int flag) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			if (11 == flag) {
				iv_pic_idcard1_show.setVisibility(View.VISIBLE);
				// 保存到本地
				savePic(picdata, flag);
				iv_pic_idcard1_show.setImageBitmap(photo);
				// The Base64 here is made from the in-memory crop as PNG, not from the JPEG just
				// written.
				pic_idcard1_base64 = bitmapToBase64(photo);
			} else if (12 == flag) {
				iv_pic_idcard2_show.setVisibility(View.VISIBLE);
				// 保存到本地
				savePic(picdata, flag);
				iv_pic_idcard2_show.setImageBitmap(photo);
				pic_idcard2_base64 = bitmapToBase64(photo);
			} else if (13 == flag) {
				iv_pic_gongshang_show.setVisibility(View.VISIBLE);
				// 保存到本地
				savePic(picdata, flag);
				iv_pic_gongshang_show.setImageBitmap(photo);
				// 传递给服务器的照片
				pic_gongshang_base64 = bitmapToBase64(photo);
			} else if (14 == flag) {
				iv_pic_shop1_show.setVisibility(View.VISIBLE);
				// 保存到本地
				savePic(picdata, flag);
				iv_pic_shop1_show.setImageBitmap(photo);
				pic_shop1_base64 = bitmapToBase64(photo);
			} else if (15 == flag) {
				iv_pic_shop2_show.setVisibility(View.VISIBLE);
				// 保存到本地
				savePic(picdata, flag);
				iv_pic_shop2_show.setImageBitmap(photo);
				pic_shop2_base64 = bitmapToBase64(photo);
			}

		}
	}

	/**
	 * 将图片保存到本地文件夹
	 * 
	 * @param data
	 */
	private void savePic(Intent data, int flag) {
		// Without mounted external storage nothing is written and imgpath stays as before, so the
		// photo is still uploaded but cannot be restored after recreation.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (!sdCardExist) {
			Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		DateFormat df = new DateFormat();
		// The file name is the current time to the second, so two saves within one second get the
		// same name and the later one overwrites the earlier.
		String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		Bundle bundle = data.getExtras(); // 从data中取出传回的数据
		Bitmap bitmap = (Bitmap) bundle.get("data"); // 将数据转换为图像
		FileOutputStream fos = null;
		File mkfile = new File(path);
		if (!mkfile.exists()) {
			mkfile.mkdirs();
		}

		String fileName = path + name;
		if (flag == 11) {
			imgpath1 = fileName;
		} else if (flag == 12) {
			imgpath2 = fileName;
		} else if (flag == 13) {
			imgpath3 = fileName;
		} else if (flag == 14) {
			imgpath4 = fileName;
		} else if (flag == 15) {
			imgpath5 = fileName;
		}
		// JPEG at quality 100 keeps the saved copy close to the cropped bitmap; the stream is
		// flushed and closed in finally even if compress did not complete.
		try {
			fos = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // 将图片压缩到流中

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close(); // 关闭流
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * PNG encoding is lossless and ignores the quality argument; Base64.DEFAULT wraps the output
	 * with line breaks, and those breaks are part of the string sent to the server.
	 */
	private String bitmapToBase64(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
	}

	/**
	 * Only an existing file is decoded and shown; a missing file leaves the preview untouched.
	 */
	private void setPicByPath(ImageView iv, String path) {
		File filepic = new File(path);
		if (filepic.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(path);
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(bm);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only names and paths are saved; the camera file names must survive because the activity
		// can be recreated while the camera app is in front.
		outState.putString("filename1", fileName1);
		outState.putString("filename2", fileName2);
		outState.putString("filename3", fileName3);
		outState.putString("filename4", fileName4);
		outState.putString("filename5", fileName5);
		outState.putString("imgpath1", imgpath1);
		outState.putString("imgpath2", imgpath2);
		outState.putString("imgpath3", imgpath3);
		outState.putString("imgpath4", imgpath4);
		outState.putString("imgpath5", imgpath5);
		// base64图片太大，不放进保存的状态，恢复时从本地图片重新生成
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restores the camera file names first, so a camera result delivered after recreation can
		// still find its file in getCameraPic.
		fileName1 = savedInstanceState.getString("filename1");
		fileName2 = savedInstanceState.getString("filename2");
		fileName3 = savedInstanceState.getString("filename3");
		fileName4 = savedInstanceState.getString("filename4");
		fileName5 = savedInstanceState.getString("filename5");
		imgpath1 = savedInstanceState.getString("imgpath1");
		if (!isTextEmpty(imgpath1)) {
			setPicByPath(iv_pic_idcard1_show, imgpath1);
		}

		imgpath2 = savedInstanceState.getString("imgpath2");
		if (!isTextEmpty(imgpath2)) {
			setPicByPath(iv_pic_idcard2_show, imgpath2);
		}

		imgpath3 = savedInstanceState.getString("imgpath3");
		if (!isTextEmpty(imgpath3)) {
			setPicByPath(iv_pic_gongshang_show, imgpath3);
		}

		imgpath4 = savedInstanceState.getString("imgpath4");
		if (!isTextEmpty(imgpath4)) {
			setPicByPath(iv_pic_shop1_show, imgpath4);
		}

		imgpath5 = savedInstanceState.getString("imgpath5");
		if (!isTextEmpty(imgpath5)) {
			setPicByPath(iv_pic_shop2_show, imgpath5);
		}

		// Base64 strings are rebuilt from the saved JPEGs: a slot with no saved path or an
		// unreadable file becomes empty and is posted as such.
		pic_idcard1_base64 = base64ByPath(imgpath1);
		pic_idcard2_base64 = base64ByPath(imgpath2);
		pic_gongshang_base64 = base64ByPath(imgpath3);
		pic_shop1_base64 = base64ByPath(imgpath4);
		pic_shop2_base64 = base64ByPath(imgpath5);

	}

	/**
	 * 本地保存的图片转为base64，没有图片时为空
	 */
	private String base64ByPath(String path) {
		// An empty or null path skips decoding; decodeFile yields null for a file it cannot read,
		// and both cases give "".
		Bitmap bm = isTextEmpty(path) ? null : BitmapFactory.decodeFile(path);
		return bm == null ? "" : bitmapToBase64(bm);
	}
}
