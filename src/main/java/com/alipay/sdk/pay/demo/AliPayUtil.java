/*
 * Builds, signs and submits Alipay orders from an Android activity, then reports the outcome to a
 * DataTransferListener as a status code. pay assembles the order string through getOrderInfo and
 * signs it with sign. It appends the URL-encoded signature and getSignType, then runs the blocking
 * PayTask call on a new thread; pay2 does the same for a payment string the caller has already
 * assembled. Each worker thread sends its raw result to mHandler, which parses it with PayResult
 * and maps the result status to "0", "1" or "2". check and getSDKVersion wrap the matching PayTask
 * calls.
 */
package com.alipay.sdk.pay.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.welratro.adapter.DataTransferListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPayUtil {

    // * 获取partner和seller
    public static final String PARTNER = "";
    public static final String SELLER = "";
    // * 私钥和公钥
    public static final String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private Context context;
    /**
     * Receives the mapped payment status; it is set only by the one-argument constructor.
     */
    private DataTransferListener DataTransferListener;
    public AliPayUtil(){

    }
    public  AliPayUtil(DataTransferListener DataTransferListener){
        this.DataTransferListener =DataTransferListener;
    }
    /**
     * Submits the caller's payInfo as it is, with no order assembly or signing here; the result
     * follows the same handler path as pay.
     */
    public void pay2(final String payInfo,final Activity view) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(view);
                // PayTask.pay blocks until the payment flow returns, which is why it runs on this
                // worker thread and not on the calling one.
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is handed to mHandler so the listener is called on the handler's
                // looper thread, not on this worker.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * orderName, orderDescription and amount become subject, body and total_fee in the order
     * string, copied as given.
     */
    public void pay(String orderName,String orderDescription,String amount,final Activity view) {
        // 订单
        String orderInfo = getOrderInfo(orderName, orderDescription, amount);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(view);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
                
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this AliPayUtil. That thread needs a Looper, as the main thread has.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DataTransferListener.TransferData("0");
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            DataTransferListener.TransferData("1");

                        } else {
                            DataTransferListener.TransferData("2");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Runs the account check off the calling thread and posts the Boolean result to mHandler under
     * SDK_CHECK_FLAG.
     */
    public void check(final Activity view) {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(view);
                /**
                 * 判断是否存在支付宝账户
                 */
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
       
    }

    /**
     * 获取本地SDK版本号
     */
    public String getSDKVersion(Activity view) {
        // Constructs a PayTask on the calling thread only to read its version string.
        PayTask payTask = new PayTask(view);
       return payTask.getVersion();
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + Keys.URL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"15m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     * 
     */
    public String getOutTradeNo() {
        // Ten-digit timestamp of month, day, hour, minute and second, formatted in the device
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // nextInt(90000) + 10000 always gives a five-digit number from 10000 to 99999, so the key
        // is fifteen characters long. For example, 0312143005 plus 54321 gives 031214300554321,
        // and substring(0, 15) keeps all of it.
        key = key + (r.nextInt(90000) + 10000);
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Signs with Keys.PRIVATE through SignUtils; pay URL-encodes the returned text before use.
        return SignUtils.sign(content, Keys.PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
