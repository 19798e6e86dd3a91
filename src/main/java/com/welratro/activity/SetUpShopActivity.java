/*
 * Runs a two-step shop sign-up screen: a phone-verification panel and a shop-details panel,
 * switched by a radio group. next checks the form and sends the SMS code to be checked. A passing
 * check copies the phone number into the details panel, selects its radio button and swaps the
 * next button for the submit button. tijiao reads the details, including IDs from four cascading
 * region spinners, and after a confirmation dialog posts them with the saved account and password.
 * Every request goes through one shared callback, which dispatches on the queue's what code and
 * also starts the 120-second resend countdown run by a Timer and a Handler.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

public class SetUpShopActivity extends AymActivity 
{
	@ViewInject(id = R.id.a_s_u_s_shoujiyanzheng)
	private LinearLayout ll_yanzheng;//手机验证
	@ViewInject(id = R.id._s_u_s_et_pwd)
	private EditText et_pwd; // 密码
	@ViewInject(id = R.id._s_u_s_et_pwd1)
	private EditText et_pwd1; // 再次输入密码
	/**
	 * The click attribute names the public method getCode(View) by its text, so the method name
	 * and this attribute must change together; the other click bindings below work the same way.
	 */
	@ViewInject(click = "getCode", id = R.id.a_s_u_s_getcode)
	private TextView tv_getcode; // 获取验证码
	/**
	 * Seconds left before another code can be requested; set to 120 when a send succeeds and
	 * lowered by one per handler message.
	 */
	private int yanzhenmakeyongmiao=120;//验证码剩余秒数
	@ViewInject(id = R.id._s_u_s_et_code)
	private EditText et_code; // 验证码
	@ViewInject(id = R.id.a_s_u_s_et_account)
	private EditText et_account; // 手机号
	/**
	 * Copied from the phone field by getCode and again by next; the value from next is what
	 * validation and submission send.
	 */
	private String accountnum; // 手机号码
	/**
	 * Set only after every check in next passes; sent as Password on submission.
	 */
	private String password; // 密码
	@ViewInject(click = "next", id = R.id.a_s_u_s_next)
	private Button btn_next; // 下一步

	@ViewInject(id = R.id.a_s_u_s_cb_xieyi)
	private CheckBox cb_xieyi; // 选择条件选框
	@ViewInject(click = "xieyi", id = R.id.a_s_u_s_xieyi)
	private TextView tv_xieyi; // 服务协议链接

	@ViewInject(id = R.id.a_s_u_s_rg)
	private RadioGroup rg;
	@ViewInject(id = R.id.a_s_u_s_yanzheng)
	private RadioButton RadioButton_1;
	@ViewInject(id = R.id.a_s_u_s_xinxi)
	private RadioButton RadioButton_2;

	// 店铺信息有关内容
	@ViewInject(id = R.id.a_s_u_s_et_account1)
	private EditText et_account2;// 登录账号
	@ViewInject(id = R.id.a_s_u_s_et_shopname)
	private EditText et_shaopname;// 店铺名称
	private String shopname;
	@ViewInject(id = R.id.a_s_u_s_et_mobilephone)
	private EditText et_mobilephone;// 联系电话
	private String mobilephone;

	@ViewInject(id = R.id.a_s_u_s_sp_city)
	private Spinner s_sheng; // 省
	@ViewInject(id = R.id.a_s_u_s_sp_city1)
	private Spinner s_shi;// 市
	@ViewInject(id = R.id.a_s_u_s_sp_city3)
	private Spinner s_xian;// 县
	@ViewInject(id = R.id.a_s_u_s_sp_city4)
	private Spinner s_zhen;// 镇
	/**
	 * Region IDs, not display names, filled by tijiao from the selected rows of the data_* lists.
	 */
	private String sheng, shi, xian, zhen;// 省 市 县 镇

	@ViewInject(id = R.id.a_s_u_s_et_address)
	private EditText et_address;// 营业地址
	private String address;
	@ViewInject(id = R.id.a_s_u_s_et_tuijianphone)
	private EditText et_tuijianphone;// 推荐人
	private String tuijianPhone;

	// 营业时间
	@ViewInject(id = R.id.a_s_u_s_Spinner_start_h)
	private Spinner sp_starth;
	@ViewInject(id = R.id.a_s_u_s_Spinner_start_m)
	private Spinner sp_startm;
	@ViewInject(id = R.id.a_s_u_s_Spinner_end_h)
	private Spinner sp_endh;
	@ViewInject(id = R.id.a_s_u_s_Spinner_end_m)
	private Spinner sp_endm;
	/**
	 * adapter1 holds hours 00 to 23 and adapter2 minutes 00 to 59; each is shared by the start and
	 * end spinner of its unit.
	 */
	private ArrayAdapter<String> adapter1, adapter2;
	/**
	 * Built as hour:minute text from the spinner items, for example 09:00.
	 */
	private String starttime, endtime;

	private String imgpath1 = "", imgpath2 = "";// 拍照保存到本地相册图片路径

	@ViewInject(id = R.id.a_s_u_s_sv_dianpuxinxi)
	private ScrollView sv_xinxi;// 店铺信息scrollview

	@ViewInject(click = "tijiao", id = R.id.a_s_u_s_upload)
	private Button btn_tijiao;

	@ViewInject(click = "back", id = R.id.a_s_u_s_btn_back)
	private ImageButton tb_back;
	/**
	 * Directory for camera output; selectCamera creates it if needed and getCameraPic reads files
	 * back from it.
	 */
	private String path = Environment.getExternalStorageDirectory()
			+ "/KLZG/myimage/";
	/**
	 * Names of the last camera files, set by selectCamera for flags 21 and 22 and read by
	 * getCameraPic for flags 11 and 12.
	 */
	private String fileName1 = "";
	private String fileName2 = "";// 拍照存到本地的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up_shop);
		initActivityTitle(false);

		tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		rg.setOnCheckedChangeListener(onCheckedChangeListener);
		// Opens on the verification panel; the details panel stays hidden until the radio group or
		// a passed code check shows it.
		ll_yanzheng.setVisibility(View.VISIBLE);
		sv_xinxi.setVisibility(View.GONE);
		tv_getcode.setEnabled(true);
		
		// A Timer exists from the start so the first successful send can schedule on it; after a
		// countdown ends the handler drops it and the callback makes a new one.
		timer=new Timer();
		
		// Starts the region cascade: the province reply fills s_sheng, whose selection then
		// requests cities.
		getData_sheng();
		s_sheng.setOnItemSelectedListener(itemSelectedListener);// 省选中事件
		s_shi.setOnItemSelectedListener(itemSelectedListener);// 市选中事件
		s_xian.setOnItemSelectedListener(itemSelectedListener);// 县选中事件

		// s_zhen gets no listener because towns are the last level and nothing loads below them.
		setTimeInit(); // 初始化营业时间
	}
	/**
	 * Null after a countdown ends, because a cancelled java.util.Timer cannot take new tasks.
	 */
	private Timer  timer;//获取验证码倒计时定时器
	/**
	 * Sent by FulshTime; the handler does not read msg.what and treats every message as a
	 * one-second tick.
	 */
	private final int what_flushTime=1;
	/**
	 * Created on the main thread, so FulshTime's timer thread reaches the TextView only through
	 * it. Starting from 120, the label reads 119s, 118s and so on; the 120th tick restores the
	 * prompt text, re-enables the button and stops the timer.
	 */
	@SuppressLint("HandlerLeak") private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			yanzhenmakeyongmiao--;
			if(yanzhenmakeyongmiao<=0)
			{
				tv_getcode.setText("获取验证码");
				tv_getcode.setEnabled(true);
				timer.cancel();
				timer=null;
			}
			else
			{
				tv_getcode.setText(yanzhenmakeyongmiao+"s");
			}
		};
	};
	// 设置营业时间
	private void setTimeInit() 
	{
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		int i;
		// Zero-pads single digits so every entry has two characters: 7 becomes 07, 15 stays 15.
		for (i = 0; i < 24; i++) 
		{
			if (i < 10) 
			{
				list1.add("0" + i);
			} 
			else 
			{
				list1.add(i + "");
			}
		}
		for (i = 0; i < 60; i++) 
		{
			if (i < 10) 
			{
				list2.add("0" + i);
			}
			else 
			{
				list2.add(i + "");
			}
		}

		// The lists are not changed after the adapters are built, so sharing one adapter between
		// two spinners is enough.
		adapter1 = new ArrayAdapter<String>(SetUpShopActivity.this,
				R.layout.spinner_item, list1);
		adapter1.setDropDownViewResource(R.layout.spinner_item);
		sp_starth.setAdapter(adapter1);
		sp_endh.setAdapter(adapter1);

		adapter2 = new ArrayAdapter<String>(SetUpShopActivity.this,
				R.layout.spinner_item, list2);
		adapter2.setDropDownViewResource(R.layout.spinner_item);
		sp_startm.setAdapter(adapter2);
		sp_endm.setAdapter(adapter2);

		// Positions equal the hour values, so the default hours are 09 and 20; minutes stay at
		// position 0, giving 09:00 to 20:00.
		sp_starth.setSelection(9);
		sp_endh.setSelection(20);
	}

	public void back(View v)
	{
		finish();
	}
	
	/**
	 * Also fires when the callback checks RadioButton_2 after a passed code check, which is how
	 * the details panel appears then.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.a_s_u_s_yanzheng:
				ll_yanzheng.setVisibility(View.VISIBLE);
				sv_xinxi.setVisibility(View.GONE);
				break;
			case R.id.a_s_u_s_xinxi:
				ll_yanzheng.setVisibility(View.GONE);
				sv_xinxi.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * 下一步，判断是否勾选以及发起验证。
	 * 
	 * @param v
	 */
	public void next(View v) {
		// 判断手机号
		if (isTextEmpty(et_account.getText().toString().trim()))
		{
			// Checks run in this order and stop at the first failure, so only one toast shows:
			// phone, password, code, repeated password, equality of the two passwords, then the
			// agreement box.
			toast.showToast("请输入手机号！");
		} 
		else if (isTextEmpty(et_pwd.getText().toString().trim()))
		{
			toast.showToast("请输入密码！");
		} 
		else if (isTextEmpty(et_code.getText().toString().trim()))
		{
			toast.showToast("请输入手机验证码！");
		} 
		else if (isTextEmpty(et_pwd1.getText().toString().trim()))
		{
			toast.showToast("请再次输入密码！");
		} 
		else if (!et_pwd.getText().toString().trim()
				.equals(et_pwd1.getText().toString().trim()))
		{
			toast.showToast("两次密码不一致！");
		} 
		else if (!cb_xieyi.isChecked()) 
		{
			toast.showToast("请阅读并同意《快来掌柜服务协议》");
		} 
		else 
		{// 验证通过
			// Phone and password are stored only once every check passes; getData_validated sends
			// accountnum with the code, and the later submission reuses both.
			accountnum = et_account.getText().toString().trim();
			password = et_pwd.getText().toString().trim();

			// 判断验证码，发起验证，验证通过后才可显示输入店铺详细信息。
			getData_validated(et_code.getText().toString().trim());
		}
	}

	/**
	 * 上传店铺信息
	 * @param v
	 */
	public void tijiao(View v) 
	{
		//判断店铺名称是否为空
		shopname = et_shaopname.getText().toString().trim();
		// Shop name and address are the only fields required here; contact phone, region IDs and
		// referee may be empty.
		if (isTextEmpty(shopname)) 
		{
			toast.showToast("请输入商店名称！");
			return;
		}

		//判断联系电话为空，不需要，默认带入。

		//判断省市县选择为空，不需要，默认带入。

		mobilephone = et_mobilephone.getText().toString().trim();
		// Each spinner's position is read against the list its adapter was built from, so the IDs
		// match the names shown. A spinner with nothing selected (its list not loaded, or a
		// district without towns) gives an empty ID.
		sheng = s_sheng.getSelectedItemPosition() < 0 ? "" : data_sheng.get(s_sheng.getSelectedItemPosition()).getStringNoNull("ProvinceID");
		shi = s_shi.getSelectedItemPosition() < 0 ? "" : data_shi.get(s_shi.getSelectedItemPosition()).getStringNoNull("CityID");
		xian = s_xian.getSelectedItemPosition() < 0 ? "" : data_xian.get(s_xian.getSelectedItemPosition()).getStringNoNull("DistrictID");
		zhen = s_zhen.getSelectedItemPosition() < 0 ? "" : data_zhen.get(s_zhen.getSelectedItemPosition()).getStringNoNull("Id");

		// 判断营业地址是否为空
		address = et_address.getText().toString().trim();
		if (isTextEmpty(address)) 
		{
			toast.showToast("请输入营业地址！");
			return;
		}

		// 判断推荐人。不需要
		tuijianPhone = et_tuijianphone.getText().toString().trim();

		// 判断营业时间
		starttime = sp_starth.getSelectedItem() + ":"
				+ sp_startm.getSelectedItem();
		// getSelectedItem returns the zero-padded strings from setTimeInit, so times read like
		// 09:00 or 20:30.
		endtime = sp_endh.getSelectedItem() + ":" + sp_endm.getSelectedItem();

		// 发送信息前确认提交
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认提交？");
		// The positive button is labelled 取消 and only closes the dialog; the negative button 确定 is
		// the one that submits.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 开始提交
						getData_upShopInfo();
					}
				});
		builder.show();
	}

	/**
	 * Flag 1 is the gallery request code and 21 the camera one for the first picture; upidcardpic2
	 * uses 2 and 22 for the second.
	 */
	public void upidcardpic1(View v) {
		dialogMenu(1, 21);
	}

	public void upidcardpic2(View v) {
		dialogMenu(2, 22);
	}

	/**
	 * Expects flag 11 or 12 to choose the saved camera file. insertImage copies that file into the
	 * media store and returns a content URI, which goes to the crop screen under the same flag; a
	 * missing file throws FileNotFoundException, which is printed and skips the crop.
	 */
	private void getCameraPic(int flag) {
		File file = null;
		try {
			if (flag == 11)
			{
				file = new File(path + fileName1);
			}
			else if (flag == 12)
			{
				file = new File(path + fileName2);
			}

			Uri uri = Uri
					.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), file.getAbsolutePath(), null,
							null));

			startPhotoZoom(uri, flag);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Item 0 of R.array.ItemArray picks from the gallery with flag1, item 1 takes a photo with
	 * flag2, and item 2 closes the dialog.
	 */
	private void dialogMenu(int flag1, int flag2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SetUpShopActivity.this); // 先得到构造器
		builder.setItems(getResources().getStringArray(R.array.ItemArray),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.out.println(which);
						if (which == 0)
							selectPic(flag1);
						else if (which == 1)
							selectCamera(flag2);
						else if (which == 2)
							dialog.dismiss();
					}

				});
		builder.show();
	}

	private void selectPic(int flag) {

		// Asks for any image type from external media; the chosen image comes back under the given
		// request code.
		Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
		innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(innerIntent, flag);

	}

	private void selectCamera(int flag) {

		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates ".../KLZG" when it does not exist yet.
			file.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each shot gets a new file named after the current time in milliseconds plus .jpg, so
		// earlier photos are kept; the name is stored for getCameraPic.
		if (flag == 21) {
			fileName1 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path + fileName1)));
		} else if (flag == 22) {
			fileName2 = String.valueOf(System.currentTimeMillis()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path + fileName2)));
		}
		// A flag other than 21 or 22 still opens the camera, only without EXTRA_OUTPUT.
		startActivityForResult(intent, flag);

	}

	public void startPhotoZoom(Uri uri, int arg) {
		// Asks the crop screen for a square area scaled to 300 by 300, returned as data in the
		// result rather than as a file, under request code arg.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例,这里设置比例为1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, arg);
	}

	/**
	 * 开启快来掌柜协议页
	 * 
	 * @param v
	 */
	public void xieyi(View v) 
	{
		startActivity(new Intent(this, ServiceAgreementActivity.class));
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void getCode(View v) 
	{
		accountnum = et_account.getText().toString().trim();
		// Only an empty phone number is rejected here; no format check is made.
		if (isTextEmpty(accountnum))
		{
			toast.showToast("请输入您的手机号！");
			return;
		} 
		else 
		{
			getData_sendCode();
		}
	}
	/**
	 * 发送获取验证码网络请求
	 */
	private void getData_sendCode() 
	{
		// The loading toast shown here is closed by the shared callback when the reply arrives,
		// whatever its outcome.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("Phone", accountnum);

		GetDataQueue queue = new GetDataQueue();/* 创建对象 */
		queue.setActionName("VendorWebService.asmx/OnlineOpenVenodrSendMsg");
		queue.setParamsNoJson(params);/* 放入参数 */
		queue.setCallBack(callBack);/* 设置当前回调方法 */
		// what_semdmsg routes the reply to the branch that shows the server's Msg and starts the
		// countdown.
		queue.setWhat(what_semdmsg);

		getDataUtil.getData(queue);
	}
	/**
	 * 发起验证请求
	 * @param code
	 */
	private void getData_validated(String code) 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("Phone", accountnum);
		params.put("Code", code);

		GetDataQueue queue = new GetDataQueue();/* 创建对象 */
		queue.setActionName("VendorWebService.asmx/CheckOnlineOpenVendor");
		queue.setParamsNoJson(params);/* 放入参数 */
		queue.setCallBack(callBack);/* 设置当前回调方法 */
		// what_validated makes the callback read Code: 1 means a wrong code, and any other value
		// opens the details panel.
		queue.setWhat(what_validated);

		getDataUtil.getData(queue);
	}
	/**
	 * 发起上传店铺信息请求
	 */
	private void getData_upShopInfo() 
	{
		// accountnum and password come from next, so this depends on a check that passed on this
		// screen.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorAccount", accountnum);
		params.put("Password", password);
		params.put("Name", shopname);
		params.put("Phone", mobilephone);
		params.put("ProvinceId", sheng);
		params.put("CityId", shi);
		params.put("DistrictId", xian);
		params.put("SubDistrictId", zhen);
		params.put("DetailAddress", address);
		params.put("StartTime", starttime);
		params.put("EndTime", endtime);
		params.put("Referee", tuijianPhone);

		// 日志中不输出密码
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("Password");
		Log.i("", "商铺信息params》》》》" + logParams);

		GetDataQueue queue = new GetDataQueue();/* 创建对象 */
		queue.setActionName("VendorWebService.asmx/OnlineOpenVendor");
		queue.setParamsNoJson(params);/* 放入参数 */
		queue.setCallBack(callBack);/* 设置当前回调方法 */
		// The callback shows the reply's Msg for any result and, on Code 0, closes this screen and
		// opens the completion screen.
		queue.setWhat(what_upshopinfo);

		getDataUtil.getData(queue);
	}

	/**
	 * 获取省
	 */
	private void getData_sheng() 
	{
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetProvince");
		// The province list is requested without parameters.
		queue.setParams(null);
		queue.setCallBack(callBack);
		queue.setWhat(what_sheng);
		getDataUtil.getData(queue);
	}

	private List<JsonMap<String, Object>> data_sheng;

	/**
	 * The list is kept because spinner positions index it: the listener and tijiao look up the ID
	 * at the same position as the shown name.
	 */
	private void setAdapter_sheng(List<JsonMap<String, Object>> data_sheng) 
	{
		this.data_sheng = data_sheng;
		String[] sheng = new String[data_sheng.size()];
		for (int i = 0; i < data_sheng.size(); i++) 
		{
			sheng[i] = data_sheng.get(i).getStringNoNull("ProvinceName");
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sheng);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_sheng.setPromptId(R.string.u_n_a_tv_text_select_province);
		// Setting the adapter makes the spinner select position 0, which reaches
		// itemSelectedListener and so requests the first province's cities.
		s_sheng.setAdapter(adapter);
	}

	/**
	 * 获取市
	 * 
	 * @param provinceId
	 *            选中省的ID
	 */
	private void getData_shi(String provinceId) 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "ProvinceID");
		params.put("provinceId", provinceId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetCityByProvinceID");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_shi);
		getDataUtil.getData(queue);
	}
	/**
	 * 根据选择的省获取相应市，模拟数组显示出来
	 * @param data_shi
	 */
	private void setAdapter_shi(List<JsonMap<String, Object>> data_shi) 
	{
		// Replacing the list and adapter drops the previous province's cities; the new position 0
		// selection then cascades to the districts.
		this.data_shi = data_shi;
		String[] shi = new String[data_shi.size()];
		for (int i = 0; i < data_shi.size(); i++) 
		{
			shi[i] = data_shi.get(i).getStringNoNull("CityName");
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shi);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_shi.setPromptId(R.string.u_n_a_tv_text_select_city);
		s_shi.setAdapter(adapter);
	}

	/**
	 * 获取县
	 */
	private void getData_xian(String cityId) 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "CityID");
		params.put("cityId", cityId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetDistrictByCityID");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_xian);
		getDataUtil.getData(queue);
	}
	/**
	 * 根据选择的市获取相应县的数据
	 * @param data_xian
	 */
	private void setAdapter_xian(List<JsonMap<String, Object>> data_xian)
	{
		// Same pattern one level down: the stored list backs both the district names shown and the
		// IDs used for the town request.
		this.data_xian = data_xian;
		String[] xian = new String[data_xian.size()];
		for (int i = 0; i < data_xian.size(); i++) 
		{

			xian[i] = data_xian.get(i).getStringNoNull("DistrictName");
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, xian);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_xian.setPromptId(R.string.u_n_a_tv_text_select_district);
		s_xian.setAdapter(adapter);
	}

	/**
	 * 获取镇
	 */
	private void getData_zhen(String districtId) 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "DistrictId");
		params.put("districtId", districtId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetSubDistrictByDistrictId");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_zhen);
		getDataUtil.getData(queue);
	}
	/**
	 * 根据选择的县获取相应镇的数据
	 * @param data_zhen
	 */
	private void setAdapter_zhen(List<JsonMap<String, Object>> data_zhen)
	{
		this.data_zhen = data_zhen;
		String[] zhen = new String[data_zhen.size()];
		for (int i = 0; i < data_zhen.size(); i++) 
		{
			// Towns use the keys Name here and Id in tijiao, unlike the ProvinceName/ProvinceID
			// style of the other levels.
			zhen[i] = data_zhen.get(i).getStringNoNull("Name");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, zhen);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Reuses the district prompt string; with no listener on s_zhen the cascade stops here.
		s_zhen.setPromptId(R.string.u_n_a_tv_text_select_district);
		s_zhen.setAdapter(adapter);
	}

	private List<JsonMap<String, Object>> data_shi;
	private List<JsonMap<String, Object>> data_xian;
	private List<JsonMap<String, Object>> data_zhen;


	/**
	 * Request codes the shared callback compares with entity.what; each request builder sets one
	 * of them.
	 */
	private final int what_upshopinfo = 1;
	private final int what_validated = 2;
	private final int what_semdmsg = 3;
	private final int what_sheng = 4;
	private final int what_shi = 5;
	private final int what_xian = 6;
	private final int what_zhen = 7;

	/**
	 * Scheduled every second by the send-code branch; it runs on the Timer's own thread and only
	 * posts to handler.
	 */
	private class FulshTime extends TimerTask
	{
		@Override
		public void run()
		{
			handler.sendEmptyMessage(what_flushTime);
		}
	}
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() 
	{
		@Override
		public void onLoaded(GetServicesDataQueue entity)
		{
			// A request that fails isOk shows the network error; one that passes still needs
			// ShowGetDataError.isOK to accept its info before any branch runs.
			if (entity.isOk()) 
			{
				if (ShowGetDataError.isOK(SetUpShopActivity.this, entity.getInfo()))
				{
					if (entity.what == what_sheng)
					{ 
						//加载省
						setAdapter_sheng(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					} 
					else if (entity.what == what_shi)
					{ 
						//加载市
						setAdapter_shi(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
					else if (entity.what == what_xian)
					{ 
						//加载县
						setAdapter_xian(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
					else if (entity.what == what_zhen)
					{ 
						//加载镇
						setAdapter_zhen(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
					else if (entity.what == what_semdmsg)
					{
						toast.showToast(JsonParseHelper.getJsonMap(entity.getInfo()).getStringNoNull("Msg"));
						
						// A finished countdown leaves timer null, so a fresh Timer is made here;
						// scheduling on a cancelled Timer throws IllegalStateException.
						if(timer==null)
						{
							timer=new Timer();
						}
						timer.schedule(new FulshTime(), 1000, 1000);
						
						// The first tick comes one second after scheduling and shows 119s.
						yanzhenmakeyongmiao=120;
						tv_getcode.setText(yanzhenmakeyongmiao+"s");
						tv_getcode.setEnabled(false);
					}
					else if (entity.what == what_validated)
					{
						// Code 1 means the code was rejected; any other value counts as passed and
						// fills both account fields with the verified number.
						if (JsonParseHelper.getJsonMap(entity.getInfo()).getInt("Code") == 1) 
						{
							toast.showToast("验证码错误！");
						} 
						else 
						{
							et_account2.setText(accountnum);
							et_mobilephone.setText(accountnum);
							RadioButton_2.setChecked(true);
							btn_next.setVisibility(View.GONE);
							btn_tijiao.setVisibility(View.VISIBLE);
						}
					} 
					else if (entity.what == what_upshopinfo)
					{ 
						// 更新店铺信息
						toast.showToast(JsonParseHelper.getJsonMap(entity.getInfo()).getStringNoNull("Msg"));
						// finish is called before startActivity, so going back from the completion
						// screen does not return here.
						if (JsonParseHelper.getJsonMap(entity.getInfo()).getInt("Code") == 0) 
						{
							finish();
							startActivity(new Intent(SetUpShopActivity.this, RegistrationCompletionActivity.class));
						}
					}
				}
			}
			else 
			{
				ShowGetDataError.showNetError(SetUpShopActivity.this);
			}

			// Runs for every reply, success or failure, including the region loads.
			loadingToast.dismiss();// 取消加载框
		}
	};

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() 
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
		{
			// One listener serves three spinners; position indexes the data list behind the
			// spinner that fired, giving the ID for the next level's request.
			if(parent.equals(s_sheng))
			{
				JsonMap<String, Object> shengmap = data_sheng.get(position);
				getData_shi(shengmap.getStringNoNull("ProvinceID"));
				
			}else if(parent.equals(s_shi))
			{
				JsonMap<String, Object> shimap = data_shi.get(position);
				getData_xian(shimap.getStringNoNull("CityID"));
				
			}else if(parent.equals(s_xian))
			{
				JsonMap<String, Object> xianmap = data_xian.get(position);
				getData_zhen(xianmap.getStringNoNull("DistrictID"));
				
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	};
}
