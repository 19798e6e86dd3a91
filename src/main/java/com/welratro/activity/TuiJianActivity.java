/*
 * Shares a download web page to WeChat, either to one chat or to the timeline, from a screen with
 * two share rows and a cancel label. onCreate creates the WeChat API object and registers the app
 * id. Both share click handlers then call ShareToWX with a scene flag. ShareToWX builds a webpage
 * message with a title and a thumbnail and sends it through that object, so onCreate must run
 * before either handler.
 */
package com.welratro.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.MyActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.tsz.afinal.annotation.view.ViewInject;

public class TuiJianActivity extends MyActivity {

	/**
	 * The click attribute names the public method that the view injection binds by reflection, so
	 * renaming wxpengyouquan, wxhaoyou or cancle silently breaks the binding.
	 */
	@ViewInject(id = R.id.a_t_rl_pengyouquan, click = "wxpengyouquan")
	private RelativeLayout rl_pengyouquan;

	@ViewInject(id = R.id.a_t_rl_wxhaoyou, click = "wxhaoyou")
	private RelativeLayout rl_haoyoul;

	@ViewInject(id = R.id.a_t_tv_cancle, click = "cancle")
	private TextView tv_cancle;
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian);
		wxApi = WXAPIFactory.createWXAPI(this, Confing.WX_APP_ID);
		wxApi.registerApp(Confing.WX_APP_ID);
	}

	public void wxhaoyou(View view) {
		// Flag 0 selects the single-chat scene.
		ShareToWX(0);
	}

	public void wxpengyouquan(View view) {
		// Any flag other than 0 selects the timeline scene.
		ShareToWX(1);
	}

	public void cancle(View view) {
		finish();
	}

	/***
	 * flag为0，就是发好友，为1就是发朋友圈
	 */
	private void ShareToWX(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app-download.example/downloadshanghu.html";

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "快来掌柜，是掌上快来的商户使用版，通过简单便捷的功能够让您的商店迅速面对移动互联网时代，让顾客的手机成为您的柜台。我们相信商业和移动互联网能改变我们的生活。";
		msg.description = "";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon1);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the current time in milliseconds as text, so two shares in the
		// same millisecond carry the same id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);
	}

}
