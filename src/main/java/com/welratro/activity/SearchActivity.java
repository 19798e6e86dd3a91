/*
 * Lets a vendor search products by name or by scanned barcode, and add a new product with name,
 * barcode, price and a cropped picture when nothing matches. Searches go through
 * getData_orderList, whose page number comes from MyLoadMoreListView. The shared callback uses the
 * what tag to tell search results from add results; it fills or extends the list and shows the
 * no-product panel when the first page is empty. The fields key, code and et_text decide which
 * query is sent, and onResume repeats the search. This repeat is how a barcode stored by
 * onActivityResult gets searched. The picture goes from pick or capture to crop to preview, and
 * Confirm Base64-encodes the preview for upload.
 */
package com.welratro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.SelectProductAdapter;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.MyActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 商品添加界面
 */
public class SearchActivity extends MyActivity {
	@ViewInject(id = R.id.search_et_procode)
	private EditText et_procode;
	@ViewInject(id = R.id.search_et_proname)
	private EditText et_proname;
	@ViewInject(id = R.id.search_et_proprice)
	private EditText et_proprice;
	@ViewInject(id = R.id.search_et_search)
	private EditText et_search;
	@ViewInject(id = R.id.search_btn_confirm)
	private Button btn_add;
	@ViewInject(id = R.id.search_iv_show)
	private ImageView iv_showtupian;
	@ViewInject(id = R.id.search_iv_tupian, click = "xuanzetupian")
	private ImageView iv_tupianl;
	@ViewInject(id = R.id.search_iv_paizhao, click = "paizhao")
	private ImageView iv_paizhao;
	@ViewInject(id = R.id.search_lmlv_productlist, itemClick = "ProItemClick")
	private MyLoadMoreListView lmlv_productlist;
	@ViewInject(id = R.id.search_ll_noproduct)
	private RelativeLayout ll_noproduct;
	/**
	 * True sends et_text as ProductName, false sends code as PnCode; typed searches set it true
	 * and a non-empty scan result sets it false.
	 */
	private boolean key = true;
	/**
	 * Last barcode returned by the scanner (request 4); it is also prefilled in the barcode field
	 * when a barcode search finds nothing.
	 */
	private String code = "";
	/**
	 * Last typed keyword; once non-empty it makes every onResume rerun the search.
	 */
	private String et_text = "";
	/**
	 * Base64 text of the preview image, built in Confirm just before getData_Addproduct puts it in
	 * the request.
	 */
	private String uploadBuffer;
	public SharedPreferences sp;

	private BaseAdapter adapter_prolist;
	private List<JsonMap<String, Object>> data_prolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Only the "id" entry is read from these preferences; it is sent as the vendor in both
		// requests, and a missing entry sends an empty string.
		sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled and reported as consumed; other
				// actions return false and keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (isTextEmpty(et_search.getText().toString())) {
						toast.showToast(R.string.search_keynonull);
					} else {
						key = true;
						et_text = et_search.getText().toString();
						getData_orderList(true);
						Log.i("", "1111111111111");
					}
					flag = true;
				}
				return flag;
			}
		});

		lmlv_productlist.setAutoLoadMore(true);
		lmlv_productlist.openAutoCorrectCurrentPage(10);
		// Reaching the end of the list calls loadMore, which asks for the next page without
		// clearing the rows already shown.
		lmlv_productlist.setLoadMoreDataListener(loadMoreDataListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches send the same clearing request, and key picks which value is queried.
		// Coming back from the picker, camera, crop, scanner or detail screen therefore also
		// refreshes the results.
		if (!et_text.equals("")) {
			getData_orderList(true);
		} else if (!code.equals("")) {
			getData_orderList(true);
		}
	}

	/**
	 * 搜索
	 * 
	 * @param view
	 */
	public void OnSearchGoods(View view) {
		if (isTextEmpty(et_search.getText().toString())) {
			toast.showToast(R.string.search_keynonull);
		} else {
			key = true;
			et_text = et_search.getText().toString();
			getData_orderList(true);
			Log.i("", "33333333333");
		}

	}

	/**
	 * When chearAllData is true the adapter and rows are dropped before the request; when it is
	 * false they are kept, so setAdatper_prolist can append the next page.
	 */
	private void getData_orderList(boolean chearAllData) {
		loadingToast.show();
		if (chearAllData) {
			lmlv_productlist.setAdapter(null);
			adapter_prolist = null;
			data_prolist = null;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "SelectProdect");// 网络请求的方法名称
		params.put("Vendor", sp.getString("id", ""));// 用户ID
		// The page number comes from the list view's own paging state, so one method serves both
		// first loads and load-more.
		params.put("PageIndex", lmlv_productlist.getNextPage());// 页码

		if (key) {
			params.put("ProductName", et_text);// 产品名字或者文本
		} else {
			params.put("PnCode", code);// 产品条形码
		}

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/SelectProduct");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	/**
	 * Sends the add request from the form fields; uploadBuffer must already hold the encoded
	 * picture, which Confirm ensures.
	 */
	private void getData_Addproduct() {
		loadingToast.show();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addwantSlips");// 网络请求的方法名称
		params.put("VendorId", sp.getString("id", ""));// 用户ID
		params.put("Articlenumber", et_procode.getText().toString());// 条形码
		params.put("Price", et_proprice.getText().toString());// 价格
		params.put("ProName", et_proname.getText().toString());// 商品名字
		params.put("PicPath", uploadBuffer);// 商品图片

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/AddWantSlips");
		queue.setCallBack(callBack);
		queue.setWhat(what_addproduct);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	/**
	 * Tag 1 routes responses to the list handling and tag 2 to the add-result handling in the
	 * callback.
	 */
	private final int what_oneData = 1;
	private final int what_addproduct = 2;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(SearchActivity.this, entity.getInfo())) {
					if (entity.what == what_oneData) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// A non-empty page is shown and hides the no-product panel.
						if (data != null && data.size() > 0) {
							setAdatper_prolist(data);
							ll_noproduct.setVisibility(View.GONE);
						} else {
							// Only an empty first page counts as no result and reveals the add
							// button; an empty later page leaves the current rows as they are.
							if (lmlv_productlist.getCurrentPage() == 0) {
								ll_noproduct.setVisibility(View.VISIBLE);
								btn_add.setVisibility(View.VISIBLE);
								// After a barcode search with no match, the scanned code is copied
								// into the add form so it does not have to be typed again.
								if (key == false && code != null
										&& code.equals("") == false) {
									et_procode.setText(code);
								}
							}
						}
					} else if (entity.what == what_addproduct) {

						// Shows the server's Msg attribute and closes the screen once an add
						// request succeeds.
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), "Msg"));
						finish();

					}
				} else {
					// Server-level and network failures both mark the list load as failed; only a
					// network failure also shows the network error.
					lmlv_productlist.loadDataError();
				}
			} else {
				lmlv_productlist.loadDataError();
				ShowGetDataError.showNetError(SearchActivity.this);
			}

			// Dismissed after every response, matching the show at the start of each request.
			loadingToast.dismiss();
		}
	};

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_orderList(false);

		}
	};

	/**
	 * 填充商品list
	 * 
	 * @param data
	 */
	private void setAdatper_prolist(List<JsonMap<String, Object>> data) {
		// Page 0 means a fresh result, so the rows are replaced and a new adapter is built. A
		// later page appends to data_prolist, which loadMore kept by passing false. For example, a
		// first page of 10 rows followed by one of 5 leaves 15 rows in the same adapter.
		if (lmlv_productlist.getCurrentPage() == 0) {
			data_prolist = data;
			if (data_prolist.size() == 0) {
				ll_noproduct.setVisibility(View.VISIBLE);
			}
			// Keys and view ids pair by position: ProductPic to the image, ProductName to the
			// name, VendorPrice to the price.
			adapter_prolist = new SelectProductAdapter(SearchActivity.this,
					data_prolist, R.layout.item_product_list, new String[] {
							"ProductPic", "ProductName", "VendorPrice" },
					new int[] { R.id.pro_aiv_pic, R.id.pro_tv_name,
							R.id.pro_tv_price }, 0);
			lmlv_productlist.setAdapter(adapter_prolist);
		} else {
			data_prolist.addAll(data);
			adapter_prolist.notifyDataSetChanged();
		}
	}

	/**
	 * 点击商品list事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void ProItemClick(AdapterView<?> parent, View view, int position,
							 long id) {

		// 页面跳转
		Intent intent = new Intent(this, ProductDetailProduct.class);

		JsonMapOrListJsonMap2JsonUtil<String, Object> json = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		// The clicked row is turned into JSON and passed as the msg1 extra; position indexes
		// data_prolist directly.
		intent.putExtra("msg1", json.map2Json(data_prolist.get(position)));
		startActivity(intent);

	}

	/**
	 * 商品添加界面的确定添加按钮跳转
	 * 
	 * @param view
	 */
	public void Confirm(View view) {
		// Checks run in the order name, barcode, price, picture; the first missing one is reported
		// and nothing is sent.
		if (isTextEmpty(et_proname.getText().toString())) {
			toast.showToast(R.string.search_productnamenonull);
		} else if (isTextEmpty(et_procode.getText().toString())) {
			toast.showToast(R.string.search_productcodenonull);
		} else if (isTextEmpty(et_proprice.getText().toString())) {
			toast.showToast(R.string.search_productpricenonull);
		} else if (iv_showtupian.getDrawable() == null) {
			toast.showToast("请选择图片！");
		} else {
			// 进行新增
			iv_showtupian.setDrawingCacheEnabled(true);
			// The bitmap comes from the view's drawing cache, so it reflects the preview as the
			// view draws it; caching is switched off again right after.
			Bitmap image = Bitmap.createBitmap(iv_showtupian.getDrawingCache());
			iv_showtupian.setDrawingCacheEnabled(false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect; Base64.DEFAULT output
			// includes line breaks.
			image.compress(Bitmap.CompressFormat.PNG, 50, baos);
			uploadBuffer = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));

			getData_Addproduct();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 (gallery) and 2 (camera) both lead into crop under 3, 3 sets the
		// preview, and 4 is the scanner result.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) { // 相册
				startPhotoZoom(data.getData(), 3);
			} else if (requestCode == 2) { // 如果是直接从相机获取
				// The camera returns a bitmap in the "data" extra; when no Uri comes back, the
				// bitmap is saved to the media store so the crop intent has a Uri to open.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				Uri uriImageData = null;
				if (data.getData() != null) {
					uriImageData = data.getData();
				} else {
					uriImageData = Uri
							.parse(MediaStore.Images.Media.insertImage(
									getContentResolver(), bitmap, null, null));
				}
				startPhotoZoom(uriImageData, 3);
			} else if (requestCode == 3) {// 裁剪图片
				setPicToView(data, 3);
			} else if (requestCode == 4) {
				// An empty code leaves key unchanged, so the next onResume repeats the previous
				// kind of search, if there was one.
				code = data.getStringExtra("code");// 结果处理
				if (code.equals("") == false) {
					key = false;
				}
			}
		}
	}

	/**
	 * 点击选择图片事件
	 * 
	 * @param view
	 */
	public void xuanzetupian(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 点击调用拍照界面事件
	 * 
	 * @param view
	 */
	public void paizhao(View view) {
		// 调用拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 2);
	}

	// 裁剪图片
	public void startPhotoZoom(Uri uri, int arg) {
		// Asks a crop activity for a square 100 by 100 image returned inline in "data", delivered
		// back under request code arg.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, arg);
	}

	private void setPicToView(Intent picdata, int arg) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Only arg 3 fills the preview; Confirm relies on this drawable being present before
			// it uploads.
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			if (3 == arg) {
				iv_showtupian.setImageBitmap(photo);

			}
		}
	}

	/**
	 * 跳转至扫一扫
	 * 
	 * @param view
	 */
	public void OnCollect(View view) {
		// The scanner's result comes back under request code 4, which onActivityResult stores in
		// code.
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 4);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void OnBack(View view) {
		finish();
	}

}
