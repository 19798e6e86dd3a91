/*
 * Holds process-wide session state for the app: the signed-in customer and vendor IDs, two
 * shopping-cart lists, cart totals, and search and browse history. Activities reach it through the
 * application context, and other code through the static mContext. On startup it creates a storage
 * folder, starts JPush and MyService, and may install a crash handler. List getters create empty
 * lists lazily, so they do not return null, and clearing either ID empties both carts. Search and
 * browse history are rebuilt from the first line of a comma-separated file whenever the matching
 * getter is given a path that exists.
 */
package com.fenriza;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import aym.util.json.JsonMap;
import aym.util.log.Log;

import cn.jpush.android.api.JPushInterface;

import com.welratro.service.MyService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/** 应用Context（com.welratro.dao 也使用） */
	public static Context mContext;

	private String code = "";
	/**
	 * Folder under external storage; makePath creates it, including missing parents, on each start
	 * if it is absent.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/KLZG/";
	private int checklout = 999;
	/**
	 * Cached count that flushShoppingCatrProCount in MyTabActivity shows when it is asked not to
	 * recount.
	 */
	private int shoppingcartnumber;//购物车商品数量
	private String userId;//客户ID
	private String VendorId;//商家ID
	private MyTabActivity main;
	private List<JsonMap<String,Object>> shoppingCartHasUser;//购物车
	private List<JsonMap<String,Object>> shoppingCartNoUser;//购物车 保存用户的商品信息
	private double totleprice;//购物车的总价
	private JsonMap<String,Object> codeinfo;
	private String caigouShopId;//采购店铺的ShopID
	private List<JsonMap<String,Object>> sousuo;
	private List<JsonMap<String,Object>> liulan;
	private String searchKey;
	
	public void setCaiGouShopId(String caigouShopId){
		this.caigouShopId = caigouShopId;
	}
	public String getCaiGouShopId(){
		return caigouShopId;
	}
	
	private void makePath() {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getChecklout() {
		return checklout;
	}
	public void setChecklout(int checklout) {
		this.checklout = checklout;
	}
	public int getShoppingcartnumber() {
		return shoppingcartnumber;
	}
	public void setShoppingcartnumber(int shoppingcartnumber) {
		this.shoppingcartnumber = shoppingcartnumber;
	}

	public String getUserId_2() {
		// Returns an empty string instead of null so callers can concatenate or compare without a
		// null check.
		return userId==null ? "":userId;
	}
	public void setUserId(String userId) {
		// A null or empty ID is treated as signing out: both cart lists are emptied before the ID
		// is stored.
		if(TextUtils.isEmpty(userId)){
			getShoppingCartHasUser().clear();
			getShoppingCartNoUser().clear();
		}
		this.userId = userId;
	}
	public String getVendorId() {
		return VendorId==null?"":VendorId;
	}
	public void setVendorId(String VendorId) {
		// Same rule as setUserId: a null or empty vendor ID empties both carts first.
		if(TextUtils.isEmpty(VendorId)){
			getShoppingCartHasUser().clear();
			getShoppingCartNoUser().clear();
		}
		this.VendorId = VendorId;
	}
	private String recommend;

	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public MyTabActivity getMain() {
		return main;
	}
	/**
	 * Package-private; MyTabActivity registers itself here in its onCreate so that other code can
	 * reach the tab screen through getMain.
	 */
	void setMain(MyTabActivity main) {
		this.main = main;
	}
	public List<JsonMap<String, Object>> getShoppingCartNoUser() {
		if(shoppingCartNoUser==null)shoppingCartNoUser = new ArrayList<JsonMap<String,Object>>();
		return shoppingCartNoUser;
	}
	public void setShoppingCartNoUser(List<JsonMap<String, Object>> shoppingCartList) {
		this.shoppingCartNoUser = shoppingCartList;
	}
	public List<JsonMap<String, Object>> getShoppingCartHasUser() {
		if(shoppingCartHasUser==null)shoppingCartHasUser = new ArrayList<JsonMap<String,Object>>();
		return shoppingCartHasUser;
	}
	public void addShoppingCartHasUser(List<JsonMap<String,Object>> shoppingCartList) {
		if(shoppingCartHasUser==null) shoppingCartHasUser= new ArrayList<JsonMap<String,Object>>();
		shoppingCartHasUser = shoppingCartList;
	}
	public double getTotleprice() {
		return totleprice;
	}
	public void setTotleprice(double totleprice) {
		this.totleprice = totleprice;
	}
	public JsonMap<String,Object> getCodeinfo() {
		if(codeinfo==null)codeinfo = new JsonMap<String,Object>();
		return codeinfo;
	}
	public void setCodeinfo(JsonMap<String,Object> codeinfo) {
		this.codeinfo = codeinfo;
	}
	
	/**
	 * Deletes a file, or a directory tree depth-first: children are removed before their parent
	 * because a non-empty directory cannot be deleted. A null listFiles result is handled like an
	 * empty directory.
	 */
	public static void delete(File f) {
		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
			File files[] = f.listFiles();
			if (files == null || files.length == 0) {
				f.delete();// 如果是空目录,直接删除
				return;
			}
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);// 递归删除目录下文件
			}
			f.delete();
		}
	}
	public List<JsonMap<String, Object>> getSousuo(String path) throws IOException {
		if(sousuo == null){
			sousuo = new ArrayList<JsonMap<String,Object>>();
		}
		// The cached list is only rebuilt when the file exists; otherwise entries added through
		// addSousuo are returned unchanged.
		if(fileIsExists(path)){
			sousuo.clear();
			String id = readF1(path);
			// Appending two commas lets the loop take every token with indexOf without a special
			// last case. For a line "a,b" the text becomes "a,b,,", which yields "a", then "b",
			// and stops at the lone ",". An empty line yields one entry with an empty name.
			id += ",,";
			while(id!=null && id.length()>1){
				JsonMap<String, Object> d = new JsonMap<String, Object>();
				d.put("name", id.substring(0, id.indexOf(",")));
				id = id.substring(id.indexOf(",")+1);
				sousuo.add(d);
			}
			
		}
		return sousuo;
	}
	public void addSousuo(JsonMap<String, Object> sousuo) {
		if(this.sousuo == null)this.sousuo = new ArrayList<JsonMap<String,Object>>();
		this.sousuo.add(sousuo);
	}
	public List<JsonMap<String, Object>> getLiulan(String path) throws IOException {
		if(liulan == null){
			liulan = new ArrayList<JsonMap<String,Object>>();
		}
		if(fileIsExists(path)){
			// Same parsing as getSousuo, storing each token under the key pruductId.
			String id = readF1(path);
			liulan.clear();
			id += ",,";
			while(id!=null && id.length()>1){
				JsonMap<String, Object> d = new JsonMap<String, Object>();
				d.put("pruductId", id.substring(0, id.indexOf(",")));
				id = id.substring(id.indexOf(",")+1);
				liulan.add(d);
			}
		}
		return liulan;
	}
	
	public boolean fileIsExists(String path){
		File file = new File(path);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
	public void addLiulan(JsonMap<String, Object> liulan) {
		if(this.liulan == null)this.liulan = new ArrayList<JsonMap<String,Object>>();
		this.liulan.add(liulan);
	}
	/**
	 * 读文本文件的第一行
	 * @return 
	 * 	String 读取的内容
	 */
	public static final String readF1(String filePath) throws IOException{
		// Reads with the platform default charset; readLine returns null for an empty file.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
		String readMe = "";
		readMe = br.readLine();
		br.close();
		return readMe;
	}
	public void addShoppingCartNoUser(JsonMap<String, Object> shoppingCart) {
		if(shoppingCartNoUser == null)shoppingCartNoUser = new ArrayList<JsonMap<String,Object>>();		
		shoppingCartNoUser.add(shoppingCart);
	}
	/**
	 * Adds the integer Amount of every item in both carts. For example, amounts 2 and 3 in the
	 * no-user list and 1 in the user list give 6. The result is not stored; callers cache it
	 * through setShoppingcartnumber.
	 */
	public int getShoppingCatrProCount() {
		int pCount = 0;
		for(JsonMap<String, Object> shopping:getShoppingCartNoUser()){
			pCount += shopping.getInt("Amount");
		}
		for(JsonMap<String, Object> shopping:getShoppingCartHasUser()){
			pCount += shopping.getInt("Amount");
		}
		return pCount;
	}
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	/**
	 * 初始化
	 */
	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
		makePath();

		// JPush is put in debug mode before init so that its startup is logged.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		Log.isShowLog(true);
		
		// Starts MyService each time the application process is created.
		Intent intent = new Intent(this, MyService.class);
        startService(intent);
		
		// The crash handler replaces the default uncaught-exception handler only when Log reports
		// log output as disabled.
		if(!Log.isShowLog()){
			// 捕获异常
			MyCrashHandler crashHandler = MyCrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
	}
	
}
