/*
 * A menu list adapter. Each row shows a product's picture, price, stock text and count, and plus
 * and minus taps are reported to IProductNumCallBack. selectData holds the rows whose "select"
 * flag is true. The callback constructor builds it, and it is scanned again on every data-set
 * change. A plus tap on an item that has a purchase limit and stock plays a fly-to-cart animation
 * and calls the callback only when the animation ends, while isfinish blocks a second animation
 * from overlapping. getTotlePrice sums price times amount, rounded to two decimals, over the
 * selected rows.
 */
package com.welratro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.welratro.R;
import com.welratro.view.ShowPicDialog;
import com.fenriza.MyActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单模块适配器 说明：简化了定制Listview 的适配器，需要在构造函数里传递回调接口
 */
public class EateryMenuProductAdapter extends SimpleAsyImgAdapter {

	private List<JsonMap<String, Object>> data;
	private final String TAG = this.getClass().getName();
	private IProductNumCallBack callBack;
	private Context context;
	// 购物车的动画
	private ImageView buyImg;
	/**
	 * These view fields are reassigned on every getView, so they point at the last bound row. The
	 * click listeners read data.get(position) for that reason.
	 */
	ImageView iv_shoppingcar;
	/**
	 * Used only as a helper for doubleToString2, createAnimLayout and setAnim.
	 */
	private MyActivity myActivity = new MyActivity();
	private ViewGroup anim_mask_layout = null;
	/**
	 * true while no cart animation is running.
	 */
	private boolean isfinish = true;
	private int totalNumber;
	private int LimitAccount;
	TextView tv_current_price;
	ImageView iv_add;
	ImageView iv_cut;
	int stock;
	private int int_number;
	TextView tv_number;
	TextView tv_menu_name;
	TextView tv_stock;
	private int type;
	private List<JsonMap<String, Object>> selectData;
	AnimationSet set;

	public EateryMenuProductAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
	}

	public EateryMenuProductAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int type,
			IProductNumCallBack callBack, ImageView iv_shoppingcar,
			int totalNumber) {
		super(context, data, resource, from, to, defaultImgResource);
		this.type = type;
		this.data = data;
		this.context = context;
		this.callBack = callBack;
		this.iv_shoppingcar = iv_shoppingcar;
		this.totalNumber = totalNumber;
		// The callback constructor creates this list, and it is first filled with the rows already
		// flagged "select".
		selectData = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getBoolean("select", false)) {
				addSelectData(i);
			}
		}
		// 监听数据变化
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				for (int i = 0; i < EateryMenuProductAdapter.this.data.size(); i++) {
					if (EateryMenuProductAdapter.this.data.get(i).getBoolean("select", false)) {
						addSelectData(i);
					}
				}
				super.onChanged();
			}
		});
	}

	// 获取所有被选中的数据
	public List<JsonMap<String, Object>> getSelectData() {
		return selectData;
	}

	// 添加选中的数据到selectData
	public void addSelectData(int dataPosition) {
		JsonMap<String, Object> data = this.data.get(dataPosition);
		for (JsonMap<String, Object> j : selectData) {
			// When a match is found by equals(), only its "position" key is updated. New entries
			// are added without that key.
			if (j.equals(data)) {
				j.put("position", dataPosition);
				return;
			}
		}
		// 是否重复，避免数据源变化引起selectData重复增加
		selectData.add(data);
	}

	public void removeSelectData(int dataPosition) {
		try {
			// "position" is removed before the list removal, which also matches by equals(). Any
			// exception, such as an index out of range, is ignored.
			data.get(dataPosition).remove("position");
			selectData.remove(data.get(dataPosition));
		} catch (Exception e) {
		}
	}

	// 得到选中数据的总价格
	public double getTotlePrice() {
		// For each row, the amount and then the product are formatted to two decimals and parsed
		// back. For example, price 2.5 and Amount 3 give "3.00", then 7.5 and "7.50", which adds
		// 7.5 to the total.
		double totle = 0;
		for (JsonMap<String, Object> j : selectData) {
			totle += Double.parseDouble(new DecimalFormat("0.00").format(j
					.getDouble("ProductPrice")
					* Double.parseDouble(new DecimalFormat("0.00").format(j
							.getInt("Amount")))));
		}
		return totle;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View conView = super.getView(position, convertView, parent);

		tv_current_price = (TextView) conView
				.findViewById(R.id.shopdetail_aiv_pic_tv_price);

		tv_menu_name = (TextView) conView
				.findViewById(R.id.item_eatery_menu_name);

		tv_number = (TextView) conView
				.findViewById(R.id.item_eatery_menu_tv_number);

		iv_add = (ImageView) conView.findViewById(R.id.item_eatery_menu_iv_add);

		iv_cut = (ImageView) conView.findViewById(R.id.item_eatery_menu_iv_cut);

		tv_stock = (TextView) conView
				.findViewById(R.id.item_eatery_menu_iv_stock);

		// Stock and LimitAccount have to parse as integers, and text that is not numeric throws
		// NumberFormatException during binding.
		stock = Integer.parseInt(data.get(position).getStringNoNull("Stock"));
		LimitAccount = Integer.parseInt(data.get(position).getStringNoNull(
				"LimitAccount"));

		// A stock of zero or less shows the out-of-stock text in gray; otherwise the in-stock text
		// is shown in red.
		if (stock <= 0) {
			tv_stock.setText("缺货");
			tv_stock.setTextColor(context.getResources().getColor(
					R.color.text_gray));
		} else {
			tv_stock.setText("有货");
			tv_stock.setTextColor(context.getResources().getColor(
					R.color.mainred));
		}
		AsyImgView aiv_pic = (AsyImgView) conView
				.findViewById(R.id.shopdetail_aiv_pic);
		aiv_pic.setImgUrl(data.get(position).getStringNoNull("ProductPic"));
		String theprice = "￥"
				+ myActivity.doubleToString2(data.get(position).getDouble(
						"ProductPrice", 0));
		tv_current_price.setText(theprice);
		// The displayed count comes from the row's "number" key.
		int_number = data.get(position).getInt("number");
		tv_number.setText(int_number + "");

		// Tapping the picture opens a dialog with the full image and a button that dismisses it.
		aiv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				ShowPicDialog.Builder builder = new ShowPicDialog.Builder(
						context);
				builder.setImgUrl(data.get(position).getStringNoNull(
						"ProductPic"));
				builder.setPositiveButton(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		// The plus and minus listeners are attached only when a callback exists, so rows built
		// with the first constructor only display data.
		if (callBack != null) {
			iv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Items with LimitAccount 0, and limited items whose stock is 0, call
					// updateNum(+1, 1) at once without the animation.
					if (Integer.parseInt(data.get(position).getStringNoNull("LimitAccount")) == 0) {
						// 对于无限购菜品要有所判断
						callBack.updateNum(data.get(position), position, 1, 1);
						Log.i(TAG, "LimitAccount=" + LimitAccount);
					} else {
						if (Integer.parseInt((data.get(position)
								.getStringNoNull("Stock"))) == 0) {
							callBack.updateNum(data.get(position), position, 1,
									1);
						} else {
							Log.e(TAG, "int_number:" + int_number);
							int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
							v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
							buyImg = new ImageView(context);// buyImg是动画的图片
							buyImg.setImageResource(R.drawable.sign);// 设置buyImg的图片
							// While an animation is running, further plus taps are ignored and
							// make no callback.
							if (isfinish) {
								isfinish = false;
								anim_mask_layout = myActivity
										.createAnimLayout(context);
								set = myActivity.setAnim(buyImg, start_location,
										position, context, iv_shoppingcar,
										anim_mask_layout);
								set.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// The gate is reopened before the callback, then the
										// overlay is cleared, so the next tap can start a new
										// animation.
										isfinish = true;

										callBack.updateNum(
												data.get(position), position, 1,
												1);

										anim_mask_layout.removeAllViews();// 把动画小球隐藏起来

									}
								});
							}

						}
					}
				}
			});
			iv_cut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "int_number:" + int_number);
					// The minus tap always reports -1, and the callback decides whether the count
					// may go down.
					callBack.updateNum(data.get(position), position, -1, 1);
				}
			});
		}
		return conView;
	}

	/**
	 * Every call from this adapter passes 1 as shoppingNum.
	 */
	public interface IProductNumCallBack {
		/**
		 * 点加减号时调用此方法。
		 * 
		 * @param data
		 *            当前数据对象
		 * @param position
		 *            listview 的position
		 * @param type
		 *            +1 为增加， -1减少
		 */
		void updateNum(JsonMap<String, Object> data, int position,
				int type, int shoppingNum);
	}
}
