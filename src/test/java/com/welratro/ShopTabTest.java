/*
 * Robolectric tests that drive the shop tab and the screens it leads to: product management,
 * recommended and exchanged products, abnormal prices, search and scan, the price editor, the
 * error report, the ad banner and the shop application. Before each test, TestHost starts the
 * backend and signs in as account "2"; tests that need account "1" sign in again. Tests open
 * screens, click and type into them, then poll for the expected texts or toasts, because the
 * screens load and send their data in the background. Requests a screen starts for a result are
 * answered by hand through Robolectric's shadows, as the system would answer them.
 * MediaStoreStandIn is registered under the media store authority for the camera path and keeps
 * the file path it is asked to scan.
 */
package com.welratro;

import static com.welratro.TestHost.text;
import static com.welratro.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.fenriza.MyActivity;
import com.google.gson.JsonObject;
import com.welratro.activity.*;
import com.welratro.adapter.ShopAdvertisingAdapter;
import com.welratro.view.MyGallery;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the shop tab and the screens it reaches, run as a signed-in user against the backend stand-in. */
@RunWith(TestHost.Runner.class)
public class ShopTabTest {

	@Before
	public void signedIn() {
		// The backend is started first, so the reset and the sign-in below act on a running
		// server.
		TestHost.backend();
		// BackendServer.reset() runs before every test, ahead of the sign-in.
		backend.BackendServer.reset();
		// Account "2" is the default for every test; the tests that need account "1" call
		// signedIn("1") again.
		TestHost.signedIn("2");
	}

	@After
	public void runData() {
		// Runs after every test, including one that failed.
		TestHost.runData();
	}


	/** The run's data plus 12 online household products (日用品) priced above reference, the first 9 recommended. */
	private static void moreProducts() throws Exception {
		// The lambda edits the JSON data the backend serves: products go into its "products" array
		// and shop entries into the first vendor's "shop" array.
		TestHost.data(d -> {
			for (int i = 0; i < 12; i++) {
				JsonObject p = new JsonObject(), it = new JsonObject();
				// Ids run from "610" to "621": for i = 0 the id is "6" + 10 = "610", and for i =
				// 11 it is "621".
				p.addProperty("Id", "6" + (10 + i));
				p.addProperty("CategoryId", 3);
				p.addProperty("ProductName", "纸巾" + i);
				// The concatenation gives 13-digit codes, "6900000000610" up to "6900000000621".
				p.addProperty("PnCode", "69000000006" + (10 + i));
				p.addProperty("Avgprice", "1.00");
				p.addProperty("TerraceStatus", "online");
				d.getAsJsonArray("products").add(p);
				it.addProperty("ProductId", "6" + (10 + i));
				// A vendor price of 1.50 against the Avgprice of 1.00 puts all 12 products above
				// reference, which raises the higher-price count from 2 to 14 in
				// abnormalPricesComeTenToAPage.
				it.addProperty("VendorPrice", "1.50");
				it.addProperty("Status", "online");
				// Only i = 0 to 8 are recommended, so nine recommendations are added, and they
				// bring the shop to the limit that noMoreThanTenProductsAreRecommended checks.
				it.addProperty("IsRecommend", i < 9 ? 1 : 0);
				d.getAsJsonArray("vendors").get(0).getAsJsonObject().getAsJsonArray("shop").add(it);
			}
		});
	}

	private static <T extends Activity> T open(Class<T> c) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first loads have begun.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static List<String> texts(View v) {
		List<String> l = new ArrayList<String>();
		// TestHost.texts fills the list with the texts found under v.
		TestHost.texts(v, l);
		return l;
	}

	private static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static boolean shows(Activity a, String... s) {
		// Passes only when every given text is shown at the same time, checked again until the
		// 8000 timeout; the order of the texts does not matter.
		return TestHost.waitUntil(() -> texts(a).containsAll(List.of(s)), 8000);
	}



	private static boolean toast(String s) {
		// Only the latest toast is compared, so an earlier toast with the same text still counts;
		// aFailedRequestEndsItsLoadingAndSaysSo resets the toasts between two checks for this
		// reason.
		return TestHost.waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** The view under v that shows the text. */
	private static View find(View v, String text) {
		// The whole text must match exactly, so "3.00" does not match "¥3.00".
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// Depth-first in child order: the first matching view is returned, even when several
			// views show the same text.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static void tap(Activity a, String text) {
		// If no view shows the text, find returns null and this throws NullPointerException, which
		// fails the test.
		find(a.getWindow().getDecorView(), text).performClick();
	}

	/** The row of a list that shows the text. */
	private static View row(Activity a, int list, String text) {
		ListView l = a.findViewById(list);
		// Only the rows the ListView has laid out are searched, so a product scrolled out of view
		// gives null.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (find(l.getChildAt(i), text) != null) {
				return l.getChildAt(i);
			}
		}
		return null;
	}

	/** The next screen the app starts within a second, or null. */
	private static Intent started() {
		// A one-element array holds the result, because the lambda can only assign into an
		// effectively final variable.
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent; the loop stops on the first non-null one, or
		// after 1000 with null.
		TestHost.waitUntil(() -> (next[0] = TestHost.nextStarted()) != null, 1000);
		return next[0];
	}

	/** Answers the gallery pick and then the crop the screen asks for, as the system would. */
	private static void pickPhoto(Activity a) {
		// getNextStartedActivityForResult removes the request it returns, so the crop that follows
		// is the next one taken.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Every pick answers with the same media content address; the screen then asks for a crop,
		// which crop() answers.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(a);
	}

	/**
	 * Chooses 拍照 and answers the camera. The screen hands the camera a file:// output: Android 7 to 10
	 * pass it on as it is and refuse it (FileUriExposedException) from an app that targets 24 or more;
	 * later versions first have the media store scan it into a content address, as here.
	 */
	private static void takePhoto(Activity a) throws Exception {
		// Registers MediaStoreStandIn under MediaStore.AUTHORITY, so the screen's media store
		// calls reach it during the camera flow.
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		// Item 1 is the second entry of the chooser dialog, which the doc comment names 拍照.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// call() stored the path the screen passed as its argument, so this is the file the screen
		// expects the camera to fill.
		File photo = MediaStoreStandIn.scanned;
		Intent before11 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		before11.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
		// Applies StrictMode's default VM policy for this app's ApplicationInfo; any exception
		// prepareToLeaveProcess throws here fails the test.
		StrictMode.initVmDefaults(a.getApplicationInfo());
		try {
			before11.prepareToLeaveProcess(true);
		} finally {
			// The finally puts back the LAX policy, so the stricter defaults do not carry into the
			// remaining steps or later tests.
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		// The scanned path's folder may not exist yet, and ImageIO.write cannot create it.
		photo.getParentFile().mkdirs();
		// A real 64x48 JPEG is written, because the test using this runs with native graphics and
		// the screen decodes the file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The result intent is null: the photo reaches the screen only through the file written
		// above.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(a);
	}

	/** The device's media store: a scanned file gets a content address; pictures are kept. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Static, so it is shared across tests; each call() replaces it.
		 */
		static File scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument is taken as a file path.
			scanned = new File(arg);
			Bundle out = new Bundle();
			// The answer carries a content address ending in "8" under Intent.EXTRA_STREAM,
			// standing for the scanned file.
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("8").build());
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert gets id 9 appended to the address it was given.
			return ContentUris.withAppendedId(uri, 9);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			try {
				// Each open gets a new temporary file, so anything written through it is kept
				// apart from the scanned file.
				return ParcelFileDescriptor.open(File.createTempFile("media", ".jpg"), ParcelFileDescriptor.parseMode(mode));
			} catch (IOException e) {
				throw new FileNotFoundException(e.toString());
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Returns no cursor, so a query through this provider finds nothing.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** Answers the crop the screen asks for, as the system would. */
	private static void crop(Activity a) {
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The screen must ask for the system crop action after a pick or a photo.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The condition is never true, so this waits the whole 200 and gives the screen time to
		// handle the crop.
		TestHost.waitUntil(() -> false, 200);
	}

	/** Opens the price editor the screen started for result, types a price, confirms, and hands the result back. */
	private static void newPrice(Activity caller, String price) {
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// The screen must start XiuGaiShouJiaActivity for a result, not some other screen.
		assertEquals(XiuGaiShouJiaActivity.class.getName(), started.intent.getComponent().getClassName());
		// The editor is built with the caller's intent, so it reads the product's extras just as
		// it would if the system had started it.
		Activity x = Robolectric.buildActivity(XiuGaiShouJiaActivity.class, started.intent).setup().get();
		type(x, R.id.a_x_s_et_xiugai, price);
		x.findViewById(R.id.a_x_s_tv_queren).performClick();
		assertTrue(toast("售价修改成功！"));
		// The editor finishes only after a successful change; its result code and intent are then
		// read from the shadow.
		assertTrue(x.isFinishing());
		// Hands the editor's result back to the caller, as the system would when the editor
		// finishes.
		shadowOf(caller).receiveResult(started.intent, shadowOf(x).getResultCode(), shadowOf(x).getResultIntent());
	}

	@Test
	public void shopTabRowsOpenTheirScreens() {
		MyShopActivity m = open(MyShopActivity.class);
		assertEquals("店铺", text(m, R.id.tv_title));
		// rows and screens are parallel arrays: a click on rows[i] must start screens[i].
		int[] rows = { R.id.m_s_a_ll_xinpinshangjia, R.id.m_s_a_ll_shangpinguanli, R.id.m_s_a_ll_tuijianshangpin,
				R.id.m_s_a_ll_duihuanshangpin, R.id.m_s_a_ll_yichangshoujia, R.id.m_s_a_ll_tupianjiucuo };
		// 图片纠错 leads to the products, whose 纠错 sends a picture
		Class<?>[] screens = { SearchActivity.class, ShopManageActivity.class, RecommendProductActivity.class,
				ExchangeProductActivity.class, AbnormalPriceActivity.class, ShopManageActivity.class };
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			// Each click is checked before the next, so the intents are compared in click order.
			assertEquals(screens[i].getName(), TestHost.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void underReviewNewProductsLeadToTheShopApplication() {
		// Account "1" replaces the default sign-in; with it, the new-products row opens a dialog
		// instead of a screen.
		TestHost.signedIn("1");
		MyShopActivity m = open(MyShopActivity.class);
		m.findViewById(R.id.m_s_a_ll_xinpinshangjia).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts nothing within a second.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(started());
		m.findViewById(R.id.m_s_a_ll_xinpinshangjia).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button leads to ShopApplicationActivity.
		assertEquals(ShopApplicationActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w320dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text as wide as it is drawn
	public void productsAreDelistedListedRecommendedRepricedAndReported() throws Exception {
		ShopManageActivity s = open(ShopManageActivity.class);
		int list = R.id.s_m_a_eatery_menu_mlv_product;
		// The counts "已上架(4)" and "已下架(1)" are the online and offline totals, and they move as
		// products are delisted and listed below.
		assertTrue(shows(s, "已上架(4)", "已下架(1)", "饮料", "零食", "日用品", "矿泉水550ml", "可乐330ml", "¥3.00"));
		// a row's four controls show whole at 320dp
		for (int id : new int[] { R.id.i_m_m_p_cb_shangjia, R.id.i_m_m_p_cb_tuijian, R.id.i_m_m_p_cb_jiucuo, R.id.i_m_m_p_tv_xiugai }) {
			TextView c = row(s, list, "可乐330ml").findViewById(id);
			Rect shown = new Rect();
			// A control counts as whole when its visible rectangle is exactly as wide as the
			// control, and the control is at least as wide as its compound paddings plus its
			// measured text; the message on failure is the control's text.
			assertTrue(c.getText().toString(), c.getGlobalVisibleRect(shown) && shown.width() == c.getWidth()
					&& c.getWidth() >= c.getCompoundPaddingLeft() + c.getCompoundPaddingRight() + c.getPaint().measureText(c.getText().toString()));
		}
		// another category, then take a product offline
		ListView types = s.findViewById(R.id.s_m_a_eatery_menu_mlv_type);
		// Position 1 is the second category; its products replace those of the first.
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertTrue(shows(s, "薯片原味"));
		assertFalse(texts(s).contains("矿泉水550ml"));
		// Delisting moves one product across, so the totals go from 4 online and 1 offline to 3
		// and 2, and the product leaves the online list.
		row(s, list, "薯片原味").findViewById(R.id.i_m_m_p_cb_shangjia).performClick();
		assertTrue(toast("商品 薯片原味下架成功！"));
		assertTrue(shows(s, "已上架(3)", "已下架(2)"));
		assertFalse(texts(s).contains("薯片原味"));
		// the offline tab lists it, and puts one back online
		s.findViewById(R.id.s_m_a_rb_yixiajia).performClick();
		assertTrue(shows(s, "薯片原味", "牛肉干"));
		// Listing 牛肉干 again puts the totals back to 4 and 1.
		row(s, list, "牛肉干").findViewById(R.id.i_m_m_p_cb_shangjia).performClick();
		assertTrue(toast("商品牛肉干上架成功！"));
		assertTrue(shows(s, "已上架(4)", "已下架(1)"));
		// back online: recommend, reprice and report an error
		s.findViewById(R.id.s_m_a_rb_yishangjia).performClick();
		// Returns to the online tab and the first category, which hold 可乐330ml.
		types.performItemClick(types.getChildAt(0), 0, 0);
		assertTrue(shows(s, "可乐330ml"));
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_cb_tuijian).performClick();
		assertTrue(toast("商品 可乐330ml推荐成功！"));
		// A newly opened recommend screen must list 可乐330ml next to 矿泉水550ml, which was already
		// recommended.
		assertTrue(shows(open(RecommendProductActivity.class), "可乐330ml", "矿泉水550ml"));
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_tv_xiugai).performClick();
		newPrice(s, "3.50");
		assertTrue(shows(s, "¥3.50"));
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_cb_jiucuo).performClick();
		// The error report starts without a result request, so it is taken from
		// TestHost.nextStarted and opened.
		Activity j = TestHost.open(TestHost.nextStarted());
		// The barcode fills in only after the screen's own load, so it is polled; the other fields
		// are then read at once.
		assertTrue(TestHost.waitUntil(() -> text(j, R.id.a_p_j_tv_tiaoma).equals("6900000000502"), 8000));
		assertEquals("可乐330ml", text(j, R.id.a_p_j_tv_mingcheng));
		assertEquals("¥3.00", text(j, R.id.a_p_j_tv_cankaoshoujia));
		// The shop price shows the 3.50 set just before, and the reference price still shows 3.00.
		assertEquals("¥3.50", text(j, R.id.a_p_j_tv_bendianshoujia));
		assertEquals("已上架", text(j, R.id.a_p_j_tv_bendianzhuangtai));
		type(j, R.id.a_p_j_et_xiugai, "可口可乐330ml");
		j.findViewById(R.id.a_p_j_iv_tupian).performClick();
		pickPhoto(j);
		j.findViewById(R.id.bt_fun).performClick();
		assertTrue(toast("提交成功，感谢您的纠错"));
	}

	@Test
	public void aCategoryShownAgainKeepsTheLatestRecommendAndPrice() throws Exception {
		ShopManageActivity s = open(ShopManageActivity.class);
		int list = R.id.s_m_a_eatery_menu_mlv_product;
		ListView types = s.findViewById(R.id.s_m_a_eatery_menu_mlv_type);
		// Switching to the second category and back makes the first category's rows show again,
		// which tests whether they keep the latest state.
		Runnable again = () -> {
			types.performItemClick(types.getChildAt(1), 1, 1);
			assertTrue(shows(s, "薯片原味"));
			types.performItemClick(types.getChildAt(0), 0, 0);
			assertTrue(shows(s, "可乐330ml"));
		};
		assertTrue(shows(s, "可乐330ml"));
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_cb_tuijian).performClick();
		assertTrue(toast("商品 可乐330ml推荐成功！"));
		again.run();
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_cb_tuijian).performClick();
		assertTrue(toast("商品可乐330ml取消推荐成功！"));
		again.run();
		// After the recommendation is cancelled and the rows are shown again, the recommend
		// control's text must be Color.RED.
		assertEquals(Color.RED, ((TextView) row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_cb_tuijian)).getCurrentTextColor());
		// two new prices with a recommendation between them
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_tv_xiugai).performClick();
		newPrice(s, "3.50");
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_cb_tuijian).performClick();
		assertTrue(toast("商品 可乐330ml推荐成功！"));
		row(s, list, "可乐330ml").findViewById(R.id.i_m_m_p_tv_xiugai).performClick();
		newPrice(s, "3.80");
		// The last price, 3.80, must survive a reshow, even though a recommendation came between
		// it and the earlier 3.50.
		again.run();
		assertTrue(shows(s, "¥3.80"));
	}

	@Test
	public void aFailedRequestEndsItsLoadingAndSaysSo() throws Exception {
		ShopManageActivity s = open(ShopManageActivity.class);
		assertTrue(shows(s, "可乐330ml"));
		// The editor is opened directly, with the same extras as 可乐330ml; it must exist before the
		// data change below.
		Activity x = Robolectric.buildActivity(XiuGaiShouJiaActivity.class, new Intent().putExtra("msg1", "502")
				.putExtra("msg2", 3.0).putExtra("msg3", "1").putExtra("msg4", "可乐330ml")).setup().get();
		// the service now fails on its data (HTTP 500)
		TestHost.data(d -> d.getAsJsonArray("vendors").get(0).getAsJsonObject().getAsJsonArray("shop").add(1));
		String netError = s.getString(R.string.msg_net_not_connected);
		row(s, R.id.s_m_a_eatery_menu_mlv_product, "可乐330ml").findViewById(R.id.i_m_m_p_cb_shangjia).performClick();
		assertTrue(toast(netError));
		// The latest dialog must be closed, so a failed request does not leave its loading dialog
		// on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Without this reset, the toast from the first failure would already satisfy the second
		// check.
		ShadowToast.reset();
		type(x, R.id.a_x_s_et_xiugai, "3.50");
		x.findViewById(R.id.a_x_s_tv_queren).performClick();
		assertTrue(toast(netError));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// On failure the editor stays open and sends no result back.
		assertFalse(x.isFinishing());
	}

	@Test
	public void noMoreThanTenProductsAreRecommended() throws Exception {
		moreProducts();
		ShopManageActivity s = open(ShopManageActivity.class);
		assertTrue(shows(s, "可乐330ml"));
		row(s, R.id.s_m_a_eatery_menu_mlv_product, "可乐330ml").findViewById(R.id.i_m_m_p_cb_tuijian).performClick();
		// The nine recommendations from moreProducts bring the shop to the limit, so one more is
		// refused with this toast.
		assertTrue(toast("最多能推荐10件商品！"));
		Activity r = open(RecommendProductActivity.class);
		assertTrue(shows(r, "矿泉水550ml", "纸巾0"));
		// The refused product must not appear in the recommended list.
		assertFalse(texts(r).contains("可乐330ml"));
	}

	@Test
	public void abnormalPricesAreCountedRepricedAndRefreshed() throws Exception {
		AbnormalPriceActivity a = open(AbnormalPriceActivity.class);
		int list = R.id.a_a_p_list_myproduct;
		// "高于参考售价(2)" and "低于参考售价(1)" count the products above and below reference; the listed
		// products also show their code, prices and state.
		assertTrue(shows(a, "高于参考售价(2)", "低于参考售价(1)", "矿泉水550ml", "6900000000501", "¥2.00", "¥2.50", "牛肉干", "已下架"));
		row(a, list, "牛肉干").findViewById(R.id.i_a_p_xiugai).performClick();
		newPrice(a, "15.50");
		assertTrue(shows(a, "¥15.50"));
		// a refresh asks the backend again: the price is kept and the product stays offline
		((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
		// The row is null while the list reloads, so it is looked up again on every poll.
		assertTrue(TestHost.waitUntil(() -> row(a, list, "牛肉干") != null
				&& texts(row(a, list, "牛肉干")).containsAll(List.of("¥15.50", "已下架")), 8000));
		a.findViewById(R.id.a_a_p_rb_di).performClick();
		// The lower tab lists 薯片原味 and no longer shows 牛肉干.
		assertTrue(shows(a, "薯片原味", "¥6.50", "¥5.90"));
		assertFalse(texts(a).contains("牛肉干"));
	}

	@Test
	public void abnormalPricesComeTenToAPage() throws Exception {
		moreProducts();
		AbnormalPriceActivity a = open(AbnormalPriceActivity.class);
		ListView l = a.findViewById(R.id.a_a_p_list_myproduct);
		// With moreProducts, 12 more products are above reference: 2 + 12 = 14.
		assertTrue(shows(a, "高于参考售价(14)"));
		// The first page holds at least 10 rows before the user scrolls.
		assertTrue(TestHost.waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() >= 10, 8000));
		// the user scrolls to the end of the first page
		for (int i = 0; i < 20 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			l.scrollListBy(l.getHeight() / 2);
			TestHost.waitUntil(() -> false, 50);
		}
		// Reaching the end loads the rest: 14 products plus one more row, which gives a count of
		// 15.
		assertTrue(TestHost.waitUntil(() -> l.getAdapter().getCount() == 14 + 1, 8000));
	}

	@Test
	public void aFoundProductGetsItsPriceAndState() throws Exception {
		// The controller is kept so the search screen can be paused and resumed after the product
		// screen closes.
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity s = c.get();
		type(s, R.id.search_et_search, "可乐");
		// The search control is found by its text, not by an id.
		tap(s, "搜索");
		assertTrue(shows(s, "可乐330ml", "3.00"));
		ListView l = s.findViewById(R.id.search_lmlv_productlist);
		l.performItemClick(l.getChildAt(0), 0, 0);
		Activity p = TestHost.open(TestHost.nextStarted());
		assertEquals("可乐330ml", text(p, R.id.search_et_proname));
		assertEquals("6900000000502", text(p, R.id.search_et_procode));
		assertEquals("3.00", text(p, R.id.search_et_proprice));
		type(p, R.id.search_et_proprice, "3.20");
		// Pressing pro_iv_type before confirming makes the product go offline, as the "商品已下架"
		// toast shows.
		p.findViewById(R.id.pro_iv_type).performClick();
		tap(p, "确定");
		assertTrue(toast("商品已下架"));
		assertTrue(p.isFinishing());
		// Pausing and resuming the search screen makes it show the new price 3.20.
		c.pause().resume();
		assertTrue(shows(s, "3.20"));
		// The product taken offline moves the shop totals from 4 online and 1 offline to 3 and 2.
		assertTrue(shows(open(ShopManageActivity.class), "已上架(3)", "已下架(2)"));
	}

	@Test
	public void aScannedCodeNotFoundIsProposedAsANewProduct() throws Exception {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity s = c.get();
		tap(s, "扫一扫");
		IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan screen is built with the search screen's request intent, so its result can be
		// handed back to that request.
		Activity cap = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The code is typed into the scan screen's text field and confirmed with button1.
		type(cap, android.R.id.edit, "6900000000999");
		cap.findViewById(android.R.id.button1).performClick();
		// The search screen is stopped before the result arrives and restarted afterwards, as the
		// system does for a screen behind another one.
		c.pause().stop();
		shadowOf(s).receiveResult(scan.intent, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
		c.restart().start().resume();
		// An unknown code shows the no-product panel, with the scanned code already in the code
		// field.
		assertTrue(TestHost.waitUntil(() -> s.findViewById(R.id.search_ll_noproduct).getVisibility() == View.VISIBLE, 8000));
		assertEquals("6900000000999", text(s, R.id.search_et_procode));
		type(s, R.id.search_et_proname, "酸奶200ml");
		type(s, R.id.search_et_proprice, "4.80");
		s.findViewById(R.id.search_iv_tupian).performClick();
		pickPhoto(s);
		s.findViewById(R.id.search_btn_confirm).performClick();
		assertTrue(toast("提交成功，审核通过后即可上架"));
		assertTrue(s.isFinishing());
		SearchActivity again = open(SearchActivity.class);
		type(again, R.id.search_et_search, "酸奶");
		tap(again, "搜索");
		// After the submission, a new search by word finds the product with the price it was
		// submitted with.
		assertTrue(shows(again, "酸奶200ml", "4.80"));
	}

	@Test
	public void anEmptySearchAsksForAWordAndANewProductNeedsItsPriceAndPhoto() {
		SearchActivity s = open(SearchActivity.class);
		tap(s, "搜索");
		// An empty search is refused before any request is made, so the toast is checked at once.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		type(s, R.id.search_et_search, "榴莲");
		tap(s, "搜索");
		assertTrue(TestHost.waitUntil(() -> s.findViewById(R.id.search_ll_noproduct).getVisibility() == View.VISIBLE, 8000));
		// A search by word leaves the code field empty.
		assertEquals("", text(s, R.id.search_et_procode));
		type(s, R.id.search_et_proname, "榴莲");
		type(s, R.id.search_et_procode, "6900000000999");
		s.findViewById(R.id.search_btn_confirm).performClick();
		// The price is checked before the photo: with no price, the photo is never asked for.
		assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast());
		type(s, R.id.search_et_proprice, "39.90");
		s.findViewById(R.id.search_btn_confirm).performClick();
		assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast());
		// Waits the full 500 to show that the screen does not finish later on.
		TestHost.waitUntil(() -> false, 500);
		assertFalse(s.isFinishing());
	}

	@Test
	public void aPriceLeftEmptyIsNotSent() throws Exception {
		// the price editor
		Activity x = Robolectric.buildActivity(XiuGaiShouJiaActivity.class, new Intent().putExtra("msg1", "502")
				.putExtra("msg2", 3.0).putExtra("msg3", "1").putExtra("msg4", "可乐330ml")).setup().get();
		x.findViewById(R.id.a_x_s_tv_queren).performClick();
		assertEquals("请输入修改售价！", ShadowToast.getTextOfLatestToast());
		assertFalse(x.isFinishing());
		// a found product
		SearchActivity s = open(SearchActivity.class);
		type(s, R.id.search_et_search, "可乐");
		tap(s, "搜索");
		assertTrue(shows(s, "可乐330ml"));
		ListView l = s.findViewById(R.id.search_lmlv_productlist);
		l.performItemClick(l.getChildAt(0), 0, 0);
		Activity p = TestHost.open(TestHost.nextStarted());
		// The found product's price field is cleared, so it must be refused the same way a new
		// product's is.
		type(p, R.id.search_et_proprice, "");
		tap(p, "确定");
		assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast());
		TestHost.waitUntil(() -> false, 500);
		assertFalse(p.isFinishing());
	}

	@Test
	public void aPriceTheServiceRefusesIsNotTakenAsChanged() {
		Activity x = Robolectric.buildActivity(XiuGaiShouJiaActivity.class, new Intent().putExtra("msg1", "502")
				.putExtra("msg2", 3.0).putExtra("msg3", "1").putExtra("msg4", "可乐330ml")).setup().get();
		// A price of "0" ends with "请输入正确的售价", and the editor stays open.
		type(x, R.id.a_x_s_et_xiugai, "0");
		x.findViewById(R.id.a_x_s_tv_queren).performClick();
		assertTrue(toast("请输入正确的售价"));
		assertFalse(x.isFinishing());
	}

	@Test
	public void recommendedAndExchangedProductsAreListed() {
		Activity r = open(RecommendProductActivity.class);
		// Only 矿泉水550ml is recommended in the run's data; 可乐330ml must not be listed.
		assertTrue(shows(r, "推荐商品", "矿泉水550ml", "6900000000501"));
		assertFalse(texts(r).contains("可乐330ml"));
		Activity e = open(ExchangeProductActivity.class);
		assertTrue(shows(e, "兑换商品", "示例便利店（南京东路店）", "美团", "大众点评"));
	}

	@Test
	public void theAdBannerStartsMidwayOnItsFirstAdAndNoAdsGiveNoRows() throws Exception {
		Activity a = open(ProductDetailProduct.class);
		MyGallery g = a.findViewById(R.id.i_g_guanggao);
		List<JsonMap<String, Object>> ads = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < 3; i++) {
			ads.add(new JsonMap<String, Object>());
		}
		// flushGuangGao is declared on MyActivity and is not public, so it is looked up with
		// getDeclaredMethod and opened with setAccessible.
		Method flush = MyActivity.class.getDeclaredMethod("flushGuangGao", List.class, LinearLayout.class, MyGallery.class);
		flush.setAccessible(true);
		// Three empty ads are enough, because only their count decides the starting position.
		flush.invoke(a, ads, a.findViewById(R.id.i_ll_guanggao_zhishiqi), g);
		// far from both ends of the endless row, so it scrolls either way
		assertTrue(g.getSelectedItemPosition() > 1000);
		// A position that is a multiple of 3 shows the first ad: for example, 1500 % 3 = 0 gives
		// ad 0.
		assertEquals(0, g.getSelectedItemPosition() % 3);
		// An adapter given an empty ad list reports no rows.
		assertEquals(0, new ShopAdvertisingAdapter(a, new ArrayList<JsonMap<String, Object>>(), R.layout.item_pro_img,
				new String[] {}, new int[] {}, 0, 0).getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the camera's JPEG is decoded
	public void theShopApplicationSendsItsDocuments() throws Exception {
		TestHost.signedIn("1");
		Activity a = open(ShopApplicationActivity.class);
		a.findViewById(R.id.bt_fun).performClick();
		// The fields are checked in order: the name on the ID card first, then its number.
		assertEquals("请填写身份证姓名！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.a_s_a_et_idcard_name, "李雷");
		a.findViewById(R.id.bt_fun).performClick();
		assertEquals("请填写身份证号！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.a_s_a_et_name, "李雷");
		type(a, R.id.a_s_a_et_phone, "021-55509999");
		type(a, R.id.a_s_a_et_youxiang, "lilei@example.com");
		type(a, R.id.a_s_a_et_idcardnum, "310101199001011234");
		type(a, R.id.a_s_a_et_youxiaoqi, "2035-01-01");
		type(a, R.id.a_s_a_et_gongshang_name, "示例便利店");
		type(a, R.id.a_s_a_et_gongshangnum, "310000000000001");
		type(a, R.id.a_s_a_et_gongshangyouxiaoqi, "2030-01-01");
		// docs and shown are parallel arrays: each upload row and the preview that must appear
		// once its picture is in.
		int[] docs = { R.id.a_s_u_s_ll_upidcardpic1, R.id.a_s_u_s_ll_upidcardpic2, R.id.a_s_u_s_ll_upgongshangpic1,
				R.id.a_s_u_s_ll_dianpupic1, R.id.a_s_u_s_ll_dianpupic2 };
		int[] shown = { R.id.a_s_a_iv_idcard_pic1_show, R.id.a_s_a_iv_idcard_pic2_show, R.id.a_s_a_iv_gongshangpic1_show,
				R.id.a_s_a_iv_dianpu_pic1_show, R.id.a_s_a_iv_dianpu_pic2_show };
		for (int i = 0; i < docs.length; i++) {
			a.findViewById(docs[i]).performClick();
			// The first four pictures come from the gallery (item 0); the last is taken with the
			// camera.
			if (i < docs.length - 1) {
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
				pickPhoto(a);
			} else {
				takePhoto(a);
			}
			assertEquals(View.VISIBLE, a.findViewById(shown[i]).getVisibility());
		}
		a.findViewById(R.id.bt_fun).performClick();
		assertTrue(toast("资料已提交，请等待审核"));
		assertTrue(a.isFinishing());
		// BackendServer.plainHttp must report false for the OnlineOpenVendorSubmit call.
		assertFalse(backend.BackendServer.plainHttp("OnlineOpenVendorSubmit"));
		// The ID number typed above must not appear in any log message.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("310101199001011234")));
		Activity info = open(UserInfoActivity.class);
		// The user info screen loads in the background, so the submitted shop owner's name is
		// polled before the email is read.
		assertTrue(TestHost.waitUntil(() -> text(info, R.id.u_i_a_et_dianzhumingcheng).trim().equals("李雷"), 8000));
		assertEquals("lilei@example.com", text(info, R.id.u_i_a_et_dianziyouxiang).trim());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crops are encoded as real PNGs
	public void theShopApplicationMakesTheCameraFolderAndKeepsItsSavedStateSmall() throws Exception {
		TestHost.signedIn("1");
		ActivityController<ShopApplicationActivity> c = Robolectric.buildActivity(ShopApplicationActivity.class).setup();
		Activity a = c.get();
		// the app's folder, made at start, is not there (storage was not writable then): the camera's folder is made with it
		File app = new File(android.os.Environment.getExternalStorageDirectory(), "KLZG");
		// File.delete only removes a file or an empty folder, so this also checks that KLZG was
		// empty, and it leaves the app with no folder.
		assertTrue(app.delete());
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		a.findViewById(R.id.a_s_u_s_ll_upidcardpic1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		// Starting the camera must make KLZG/myimage again, even though KLZG was gone.
		assertTrue(new File(app, "myimage").isDirectory());
		// two photos from the gallery, cropped to 300x300 as the screen asks
		int[] pixels = new int[300 * 300];
		java.util.Random r = new java.util.Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// Opaque random colours from a fixed seed compress poorly as PNG, so each 300x300 crop
			// stays close to its raw 300*300*4 = 360,000 bytes.
			pixels[i] = 0xff000000 | r.nextInt(0x1000000);
		}
		// Two gallery pictures are chosen, each cropped to a 300x300 bitmap, before the state is
		// saved.
		for (int id : new int[] { R.id.a_s_u_s_ll_upidcardpic2, R.id.a_s_u_s_ll_upgongshangpic1 }) {
			a.findViewById(id).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
			shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
			shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888)));
		}
		// the state saved when the screen goes to the background passes the binder's 1 MB transaction buffer
		Bundle state = new Bundle();
		// The state is saved the way the system saves it when the screen goes to the background:
		// after pause and stop.
		c.pause().stop().saveInstanceState(state);
		android.os.Parcel p = android.os.Parcel.obtain();
		state.writeToParcel(p, 0);
		// 1024 * 1024 = 1,048,576 bytes; the message shows the actual size when the check fails.
		assertTrue(p.dataSize() + " bytes", p.dataSize() < 1024 * 1024);
		p.recycle();
	}
}
