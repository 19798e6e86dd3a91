/*
 * Collects a vendor's ID card, shop photos and several licence records, lets the user pick and
 * crop a photo for each, and sends them to a web service. Each photo slot's click handler starts
 * an image pick with request code 1 to 10. onActivityResult turns a picked image into a crop
 * request with code 21 to 30, and setPicToView puts the cropped bitmap into the slot's ImageView.
 * Each section's commit handler checks its inputs, copies text and a Base64 image into instance
 * fields, then calls getData_upLoadInfo, which sends every stored field in one request. The fields
 * keep their values between commits, so a later submission also carries what earlier sections
 * stored.
 */
package com.welratro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @ClassName: UpLoadLicenseActivity
 * @Description: TODO(上传证照)
 */
public class UpLoadLicenseActivity extends AymActivity {

    /**
     * The click value names a handler method of this class by string, so renaming a handler such
     * as uploadIdCardPic1 means changing the annotation string with it.
     */
    @ViewInject(id = R.id.a_u_l_et_idcard_name)//身份证姓名
    private EditText et_idcard_name;
    @ViewInject(id = R.id.a_u_l_et_idcard_num)//身份证号
    private EditText et_idcard_num;
    @ViewInject(id = R.id.a_u_l_et_idcard_time)//身份证有效期
    private EditText et_idcard_time;
    /**
     * Each picture section pairs a clickable LinearLayout that starts a pick with an ImageView
     * that shows the cropped result; the commit handlers read that ImageView back instead of
     * keeping the bitmap in a field.
     */
    @ViewInject(click = "uploadIdCardPic1", id = R.id.a_u_l_ll_upidcardpic1)
    private LinearLayout ll_upload_idcard_pic1;//上传身份证正面
    @ViewInject(id = R.id.a_u_l_iv_show_idcard_pic1)
    private ImageView iv_show_idcard_pic1;//显示身份证正面照片
    @ViewInject(click = "uploadIdCardPic2", id = R.id.a_u_l_ll_upidcardpic2)
    private LinearLayout ll_upload_idcard_pic2;//上传身份证反面
    @ViewInject(id = R.id.a_u_l_iv_show_idcard_pic2)
    private ImageView iv_show_idcard_pic2;//显示身份证反面照片
    @ViewInject(click = "upLoadCardPicCommit", id = R.id.a_u_l_btn_idcard_commit)
    private Button btn_idcard_commit;//身份证提交按钮
    @ViewInject(click = "upLoadShopPic1", id = R.id.a_u_l_ll_upshoppic1)
    private LinearLayout ll_upload_shop_pic1;//上传店铺正面图
    @ViewInject(id = R.id.a_u_l_iv_shoppic1_show)
    private ImageView iv_shop_pic1_show;//显示上传的店铺正面图
    @ViewInject(click = "upLoadShopPic2", id = R.id.a_u_l_ll_upshoppic2)
    private LinearLayout ll_upload_shop_pic2;//上传店铺反面图
    @ViewInject(id = R.id.a_u_l_iv_shoppic2_show)
    private ImageView iv_shop_pic2_show;//显示上传的店铺反面图
    @ViewInject(click = "upLoadShopPicCommit", id = R.id.a_u_l_btn_shop_pic_commit)
    private Button btn_shop_pic_commit;//提交店铺照片按钮
    @ViewInject(click = "upLoadBusinessLicenesPic", id = R.id.a_u_l_ll_upload_business_licenes_pic)
    private LinearLayout ll_upload_business_licenes_pic;//上传工商营业执照图片
    @ViewInject(id = R.id.a_u_l_iv_show_business_licenes_pic)
    private ImageView iv_show_business_licenes_pic;//显示工商营业执照照片
    @ViewInject(id = R.id.a_u_l_et_business_legalperson)
    private EditText et_business_licenes_legalperson;//工商营业执照法人
    @ViewInject(id = R.id.a_u_l_et_business_num)
    private EditText et_business_license_num;//工商营业执照编号
    @ViewInject(id = R.id.a_u_l_et_business_time)
    private EditText et_business_licenes_time;//工商营业执照有效期
    @ViewInject(click = "upLoadBusinessPicCommit", id = R.id.a_u_l_btn_business_commit)
    private Button btn_business_licenes_commit;//提交工商营业执照按钮
    @ViewInject(click = "upLoadFoodLicenesPic", id = R.id.a_u_l_ll_upload_foodlicenes_pic)
    private LinearLayout ll_upload_food_licenes_pic;//上传食品流通许可证图片第一种
    @ViewInject(id = R.id.a_u_l_iv_show_foodlicenes_pic)
    private ImageView iv_food_licenes_pic_show;//第一种食品流通许可证图片显示
    @ViewInject(id = R.id.a_u_l_et_food_legalperson)
    private EditText et_food_licenes_legalperson;//第一种食品流通许可证法人
    @ViewInject(id = R.id.a_u_l_et_food_licenes_num)
    private EditText et_food_licenes_num;//第一种食品流通许可证编号
    @ViewInject(id = R.id.a_u_l_et_food_licenes_time)
    private EditText et_food_licenes_time;//第一种食品流通许可证有效期
    @ViewInject(click = "uoLoadFoodLicenesCommit", id = R.id.a_u_l_btn_food_licenes_commit)
    private Button btn_food_licenes_commit;//提交食品流通许可证按钮
    @ViewInject(click = "upLoadHealthLicenesPic", id = R.id.a_u_l_ll_upload_health_licenes_pic)
    private LinearLayout ll_health_licenes_pic;//上传卫生许可证第二种食品流通许可证
    @ViewInject(id = R.id.a_u_l_iv_health_licenes_pic_show)
    private ImageView iv_health_licenes_pic;//显示第二种食品流通许可证照片
    @ViewInject(id = R.id.a_u_l_et_health_licenes_legalperson)
    private EditText et_health_licenes_legalperson;//第二种食品流通许可证法人
    @ViewInject(id = R.id.a_u_l_et_health_licenes_num)
    private EditText et_health_licenes_num;//第二种食品流通许可证编号
    @ViewInject(id = R.id.a_u_l_et_health_licenes_time)
    private EditText et_health_licenes_time;//第二种食品流通许可证有效期
    @ViewInject(click = "upLoadHealthLicenesCommit", id = R.id.a_u_l_btn_health_licenes_commit)
    private Button btn_health_licesnes_commit;//提交第二种食品流通许可证按钮
    @ViewInject(click = "upLoadTobaccoLicenesPic", id = R.id.a_u_l_ll_upload_tobacco_licenes_pic)
    private LinearLayout ll_upload_tobacco_licenes_pic;//上传烟草销售许可证照片
    @ViewInject(id = R.id.a_u_l_iv_show_tobacca_licenes_pic)
    private ImageView iv_show_tobacca_licenes_pic;//显示烟草销售许可证照片
    @ViewInject(id = R.id.a_u_l_et_tobacco_licesnes_legalperson)
    private EditText et_tobacco_licenes_legalperson;//烟草销售许可证法人
    @ViewInject(id = R.id.a_u_l_et_tobacco_licenes_num)
    private EditText et_tobacco_licenes_num;//烟草销售许可证编号
    @ViewInject(id = R.id.a_u_l_et_tobacco_licenes_time)
    private EditText et_tobacco_licenes_time;//烟草销售许可证有效期
    @ViewInject(click = "upLoadTobaccoLicenesPicCommit", id = R.id.a_u_l_btn_upload_tobacco_licenes_pic_commit)
    private Button btn_upload_tobacco_licenes_pic_commit;//提交烟草销售许可证照片按钮
    /**
     * Wine licence slot: pick code 9, crop code 29, preview iv_show_wine_licenes_pic.
     */
    @ViewInject(click = "upLoadWineLicenesPic", id = R.id.a_u_l_ll_upload_wine_licenes_pic)
    private LinearLayout ll_upload_wine_licenes_pic;//上传酒类流通许可证
    @ViewInject(id = R.id.a_u_l_iv_show_wine_licenes_pic)
    private ImageView iv_show_wine_licenes_pic;//显示酒类流通许可证
    @ViewInject(id = R.id.a_u_l_et_wine_licenes_legalperson)
    private EditText et_wine_licenes_legalperson;//酒类流通许可证法人
    @ViewInject(id = R.id.a_u_l_et_wine_licenes_num)
    private EditText et_wine_licenes_num;//酒类流通许可证编号
    @ViewInject(id = R.id.a_u_l_et_wine_licenes_time)
    private EditText et_wine_licenes_time;//酒类流通许可证有效期
    @ViewInject(click = "upLoadWineLicenesPicCommit", id = R.id.a_u_l_btn_upload_wine_licenes_pic_commit)
    private Button btn_upload_wine_licenes_pic_commit;//提交酒类流通许可证按钮
    /**
     * Food processing licence slot: pick code 10, crop code 30, preview
     * iv_show__food_process_licenes_pic; its text fields are not read by any commit handler here.
     */
    @ViewInject(click = "upLoadFoodProcessLicenesPic", id = R.id.a_u_l_ll_upload_food_process_licenes_pic)
    private LinearLayout ll_upload_food_process_licenes_pic;//上传食品加工流通许可证
    @ViewInject(id = R.id.a_u_l_iv_show__food_process_licenes_pic)
    private ImageView iv_show__food_process_licenes_pic;//显示食品加工流通许可证
    @ViewInject(id = R.id.a_u_l_food_process_licenes_legalperson)
    private EditText et_food_process_licenes_legalperson;//食品加工流通许可证法人
    @ViewInject(id = R.id.a_u_l_food_process_licenes_num)
    private EditText et_food_process_licenes_num;//食品加工流通许可证编号
    @ViewInject(id = R.id.a_u_l_et_food_process_licenes_time)
    private EditText et_food_process_licenes_time;//食品加工流通许可证有效期
    @ViewInject(click = "upLoadFoodProcessLicenesPicCommit", id = R.id.a_u_l_btn_upload_food_process_licenes_commit)
    private Button btn_upload_food_process_licenes_commit;//提交食品加工流通许可证按钮


    /**
     * Every String field starts as "" and is only set by a commit handler. getData_upLoadInfo
     * sends all of them on each request, so a section not yet committed goes out as empty strings.
     */
    private String idcard_name = "";//身份证的姓名
    private String idcard_num = "";//身份证号
    private String idcard_time = "";//身份征有效期
    /**
     * Holds the Base64 text of the PNG snapshot made by bmpToBase64, not the original picked file.
     */
    private String idcard_pic1_base64 = "";//身份证正面的64位照片
    private String idcard_pic2_base64 = "";//身份证反面的64位照片
    private String shop_pic1_base64 = "";//店铺正面照片64位
    private String shop_pic2_base64 = "";//店铺反面照片64位
    private String business_licenes_legalperson = "";//工商营业执照法人
    private String business_licenes_num = "";//工商营业执照编号
    private String business_licenes_time = "";//工商营业执照有效期
    private String business_licenes_pic_base64 = "";//工商营业执照64位图片
    private String food_licenes_lealperson = "";//食品流通许可证法人
    private String food_licenes_num = "";//食品流通许可证编号
    private String food_licenes_time = "";//食品流通许可证有效期
    private String food_licenes_pic_base64 = "";//食品流通许可证64位图片
    private String health_licenes_legalperson = "";//卫生许可证法人
    private String health_licenes_num = "";//卫生许可证编号
    private String health_licenes_time = "";//卫生许可证有效期
    private String health_licenes_pic_base64 = "";//卫生许可证64位图片
    private String tobacco_licenes_legalperson = "";//烟草许可证法人
    private String tobacco_licenes_num = "";//烟草许可证编号
    private String tobacco_licenes_time = "";//烟草许可证有效期
    private String tobacco_licenes_pic_base64 = "";//烟草许可证64位图片
    private String wine_licenes_legalperson = "";//酒类流通许可证法人
    private String wine_licenes_num = "";//酒类流通许可证编号
    private String wine_licenes_time = "";//酒类流通许可证有效期
    private String wine_licenes_tpic_base64 = "";//酒类流通许可证64位图片



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_license);

        initActivityTitle("上传证照", true);

    }

    /**
     * 上传身份证正面照片
     *
     * @param v
     */
    public void uploadIdCardPic1(View v) {
        // Each picture slot has its own pick request code from 1 to 10. onActivityResult adds 20 to
        // it for the matching crop request.
        selectPic(1);
    }

    /**
     * 上传身份证的反面照片
     *
     * @param v
     */
    public void uploadIdCardPic2(View v) {
        // Slot 2 goes to crop code 22, whose result fills iv_show_idcard_pic2.
        selectPic(2);
    }


    /**
     * 选择店铺正面照片
     */
    public void upLoadShopPic1(View v) {
        // Slot 3 goes to crop code 23, filling iv_shop_pic1_show.
        selectPic(3);
    }

    /**
     * 选择店铺反面照片
     *
     * @param v
     */
    public void upLoadShopPic2(View v) {
        // Slot 4 goes to crop code 24, filling iv_shop_pic2_show.
        selectPic(4);
    }

    /**
     * 选择工商营业执照照片
     *
     * @param v
     */
    public void upLoadBusinessLicenesPic(View v) {
        // Slot 5 goes to crop code 25, filling iv_show_business_licenes_pic.
        selectPic(5);

    }

    /**
     * 上传食品流通许可证照片第一种
     *
     * @param v
     */
    public void upLoadFoodLicenesPic(View v) {
        // Slot 6 goes to crop code 26, filling iv_food_licenes_pic_show.
        selectPic(6);

    }

    /**
     * 上传食品流通许可证照片第二种
     *
     * @param v
     */
    public void upLoadHealthLicenesPic(View v) {
        // Slot 7 goes to crop code 27, filling iv_health_licenes_pic.
        selectPic(7);

    }

    /**
     * 上传烟草销售许可证照片
     *
     * @param v
     */
    public void upLoadTobaccoLicenesPic(View v) {
        // Slot 8 goes to crop code 28, filling iv_show_tobacca_licenes_pic.
        selectPic(8);

    }

    /**
     * 上传酒类流通许可证照片
     *
     * @param v
     */
    public void upLoadWineLicenesPic(View v) {
        // Slot 9 goes to crop code 29, filling iv_show_wine_licenes_pic.
        selectPic(9);

    }

    /**
     * 上传食品加工许可证照片
     *
     * @param v
     */
    public void upLoadFoodProcessLicenesPic(View v) {
        // Slot 10 goes to crop code 30, filling iv_show__food_process_licenes_pic.
        selectPic(10);

    }

    /**
     * 上传身份证信息按钮点击事件
     * @param v
     */
    public void upLoadCardPicCommit(View v) {
        // Checks run in a fixed order and stop at the first failure with a toast. Each field is
        // stored before it is checked, so a commit that fails on the ID number has already
        // replaced idcard_name. A later commit from another section will send that new name.
        idcard_name = et_idcard_name.getText().toString().trim();
        if (isTextEmpty(idcard_name)) {
            toast.showToast("请输入身份证姓名！");
        } else {
            idcard_num = et_idcard_num.getText().toString().trim();
            if (isTextEmpty(idcard_num)) {
                toast.showToast("请输入身份证号！");
            } else {
                idcard_time = et_idcard_time.getText().toString().trim();
                if (isTextEmpty(idcard_time)) {
                    toast.showToast("请输入身份证有效期！");
                } else {
                    // A null drawable means no picture has been set in the view, and the commit
                    // stops here.
                    if (iv_show_idcard_pic1.getDrawable() == null) {
                        toast.showToast("请选择一张要上传的身份证正面照片！");
                    } else {
                        // The front image is encoded and stored before the back image is checked.
                        // If the back is missing, idcard_pic1_base64 still holds the new front for
                        // later requests.
                        idcard_pic1_base64 = bmpToBase64(iv_show_idcard_pic1);
                        if (iv_show_idcard_pic2.getDrawable() == null) {
                            toast.showToast("请选择一张要上传的身份证背面照片！");
                        } else {
                            idcard_pic2_base64 = bmpToBase64(iv_show_idcard_pic2);
                            // Only reached when all three texts are non-empty and both pictures
                            // are present. The request still carries every other section's stored
                            // values as well.
                            getData_upLoadInfo();
                        }
                    }
                }
            }
        }

    }

    /**
     * 提交店铺照片按钮
     */
    public void upLoadShopPicCommit(View v) {
        // Shop photos have no text inputs, so only the two pictures are checked: front first, then
        // the one sent as VendorLogo.
        if (iv_shop_pic1_show.getDrawable() == null) {
            toast.showToast("请选择一张要上传的店铺正面照片！");
        } else {
            shop_pic1_base64 = bmpToBase64(iv_shop_pic1_show);
            if (iv_shop_pic2_show.getDrawable() == null) {
                toast.showToast("请选择一张要上传的店铺背面照片！");
            } else {
                shop_pic2_base64 = bmpToBase64(iv_shop_pic2_show);
                getData_upLoadInfo();
            }
        }
    }

    /**
     * 提交工商营业执照按钮
     *
     * @param v
     */
    public void upLoadBusinessPicCommit(View v) {
        // Same order as the ID card commit: legal person, number, expiry, then picture. Each value
        // is stored as soon as it is read.
        business_licenes_legalperson = et_business_licenes_legalperson.getText().toString().trim();
        if (isTextEmpty(business_licenes_legalperson)) {
            toast.showToast("请输入工商营业执照法人！");
        } else {
            business_licenes_num = et_business_license_num.getText().toString().trim();
            if (isTextEmpty(business_licenes_num)) {
                toast.showToast("请输入工商营业执照编号！");
            } else {
                business_licenes_time = et_business_licenes_time.getText().toString().trim();
                if (isTextEmpty(business_licenes_time)) {
                    toast.showToast("请输入工商营业执照有效期！");
                } else {
                    if (iv_show_business_licenes_pic.getDrawable() == null) {
                        toast.showToast("请选择一张要上传的工商营业执照照片！");
                    } else {
                        business_licenes_pic_base64 = bmpToBase64(iv_show_business_licenes_pic);
                        // Sends the business licence values together with whatever the other
                        // sections stored before.
                        getData_upLoadInfo();
                    }
                }
            }
        }
    }

    /**
     * 提交食品流通许可证按钮第一种
     *
     * @param v
     */
    public void uoLoadFoodLicenesCommit(View v) {
        // First food licence section; its values go out under the FDL keys in getData_upLoadInfo.
        food_licenes_lealperson = et_food_licenes_legalperson.getText().toString().trim();
        if (isTextEmpty(food_licenes_lealperson)) {
            toast.showToast("请填写食品流通许可证法人！");
        } else {
            food_licenes_num = et_food_licenes_num.getText().toString().trim();
            if (isTextEmpty(food_licenes_num)) {
                toast.showToast("请填写食品流通许可证编号！");
            } else {
                food_licenes_time = et_food_licenes_time.getText().toString().trim();
                if (isTextEmpty(food_licenes_time)) {
                    toast.showToast("请填写食品流通许可证有效期！");
                } else {
                    if (iv_food_licenes_pic_show.getDrawable() == null) {
                        toast.showToast("请选择一张要上传的食品流通许可证照片！");
                    } else {
                        food_licenes_pic_base64 = bmpToBase64(iv_food_licenes_pic_show);
                        getData_upLoadInfo();
                    }
                }
            }
        }
    }

    /**
     * 提交卫生许可证按钮
     *
     * @param v
     */
    public void upLoadHealthLicenesCommit(View v) {
        // These values go out under the FPL keys in getData_upLoadInfo.
        health_licenes_legalperson = et_health_licenes_legalperson.getText().toString().trim();
        if (isTextEmpty(health_licenes_legalperson)) {
            toast.showToast("请填写卫生许可证法人！");
        } else {
            health_licenes_num = et_health_licenes_num.getText().toString().trim();
            if (isTextEmpty(health_licenes_num)) {
                toast.showToast("请填写卫生许可证编号！");
            } else {
                health_licenes_time = et_health_licenes_time.getText().toString().trim();
                if (isTextEmpty(health_licenes_time)) {
                    toast.showToast("请填写卫生许可证有效期！");
                } else {
                    if (iv_health_licenes_pic.getDrawable() == null) {
                        toast.showToast("请选择一张要上传的卫生许可证照片！");
                    } else {
                        health_licenes_pic_base64 = bmpToBase64(iv_health_licenes_pic);
                        getData_upLoadInfo();
                    }
                }
            }
        }
    }

    /**
     * 提交烟草销售许可证照片按钮
     *
     * @param v
     */
    public void upLoadTobaccoLicenesPicCommit(View v) {
        // These values go out under the TRL keys in getData_upLoadInfo.
        tobacco_licenes_legalperson = et_tobacco_licenes_legalperson.getText().toString().trim();
        if (isTextEmpty(tobacco_licenes_legalperson)) {
            toast.showToast("请填写烟草零售许可证法人！");
        } else {
            tobacco_licenes_num = et_tobacco_licenes_num.getText().toString().trim();
            if (isTextEmpty(tobacco_licenes_num)) {
                toast.showToast("请填写烟草零售许可证编号！");
            } else {
                tobacco_licenes_time = et_tobacco_licenes_time.getText().toString().trim();
                if (isTextEmpty(tobacco_licenes_time)) {
                    toast.showToast("请填写烟草零售许可证有效期！");
                } else {
                    if (iv_show_tobacca_licenes_pic.getDrawable() == null) {
                        toast.showToast("请选择一张要上传的烟草零售许可证照片！");
                    } else {
                        tobacco_licenes_pic_base64 = bmpToBase64(iv_show_tobacca_licenes_pic);
                        getData_upLoadInfo();
                    }
                }
            }
        }

    }

    /**
     * 提交酒类流通许可证照片按钮
     *
     * @param v
     */
    public void upLoadWineLicenesPicCommit(View v) {
        // These values go out under the LRL keys in getData_upLoadInfo.
        wine_licenes_legalperson = et_wine_licenes_legalperson.getText().toString().trim();
        if (isTextEmpty(wine_licenes_legalperson)) {
            toast.showToast("请填写酒类流通许可证法人！");
        } else {
            wine_licenes_num = et_wine_licenes_num.getText().toString().trim();
            if (isTextEmpty(wine_licenes_num)) {
                toast.showToast("请填写酒类流通许可证编号！");
            } else {
                wine_licenes_time = et_wine_licenes_time.getText().toString().trim();
                if (isTextEmpty(wine_licenes_time)) {
                    toast.showToast("请填写酒类流通许可证有效期！");
                } else {
                    if (iv_show_wine_licenes_pic.getDrawable() == null) {
                        toast.showToast("请选择一张要上传的酒类流通许可证照片！");
                    } else {
                        wine_licenes_tpic_base64 = bmpToBase64(iv_show_wine_licenes_pic);
                        getData_upLoadInfo();
                    }
                }
            }
        }
    }




    //选图及裁剪结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns another result code and is ignored, so the slot keeps
        // whatever picture it showed before.
        if (resultCode == RESULT_OK) {
            // Pick results 1 to 10 go on to cropping under code pick + 20. For example, pick 3
            // (shop front) becomes crop 23. The two ranges must not overlap.
            if (requestCode == 1) {//去裁剪1
                // data.getData() is the content Uri of the picked image, which is passed on to be
                // cropped.
                startPhotoZoom(data.getData(), 21);
            } else if (requestCode == 2) {//去裁剪 2
                startPhotoZoom(data.getData(), 22);
            } else if (requestCode == 3) {//去裁剪 3
                startPhotoZoom(data.getData(), 23);
            } else if (requestCode == 4) {//去裁剪 4
                startPhotoZoom(data.getData(), 24);
            } else if (requestCode == 5) {//去裁剪 5
                startPhotoZoom(data.getData(), 25);
            } else if (requestCode == 6) {//去裁剪 6
                startPhotoZoom(data.getData(), 26);
            } else if (requestCode == 7) {//去裁剪 7
                startPhotoZoom(data.getData(), 27);
            } else if (requestCode == 8) {//去裁剪 8
                startPhotoZoom(data.getData(), 28);
            } else if (requestCode == 9) {//去裁剪 9
                startPhotoZoom(data.getData(), 29);
            } else if (requestCode == 10) {//去裁剪 10
                startPhotoZoom(data.getData(), 30);
            } else if (requestCode == 21) {//裁剪返回 1
                setPicToView(data, 21);
            } else if (requestCode == 22) {//裁剪返回 2
                setPicToView(data, 22);
            } else if (requestCode == 23) {//裁剪返回 3
                setPicToView(data, 23);
            } else if (requestCode == 24) {//裁剪返回 4
                setPicToView(data, 24);
            } else if (requestCode == 25) {//裁剪返回 5
                setPicToView(data, 25);
            } else if (requestCode == 26) {//裁剪返回 6
                setPicToView(data, 26);
            } else if (requestCode == 27) {//裁剪返回 7
                setPicToView(data, 27);
            } else if (requestCode == 28) {//裁剪返回 8
                setPicToView(data, 28);
            } else if (requestCode == 29) {//裁剪返回 9
                setPicToView(data, 29);
            } else if (requestCode == 30) {//裁剪返回 10
                setPicToView(data, 30);
            }
        }
    }


    /**
     * 选择一张图片
     *
     * @param flag
     */
    private void selectPic(int flag) {
        // ACTION_PICK on the external images collection lets the user choose an existing image. No
        // camera capture is offered.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // flag is used as the request code, so it must stay within the 1 to 10 range that
        // onActivityResult handles.
        startActivityForResult(intent, flag);

    }

    /**
     * 裁剪方法
     */
    public void startPhotoZoom(Uri uri, int num) {
        // Crop settings travel as Intent extras that the receiving activity reads. The result
        // comes back under num, which must be one of 21 to 30.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The picked image's Uri and an image MIME type tell the crop activity what to crop.
        intent.setDataAndType(uri, "image/*");
        // 剪切功能 设置为true
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio keeps the crop square, matching the square 300 by 300 output below.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data true asks for the cropped bitmap inline in the result extras under "data",
        // which is the key setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, num);
    }

    /**
     * 将裁剪后的图片显示到对应的控件上
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata, int flag) {
        // With no extras the result is dropped and the slot's view stays unchanged.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap sent inline because startPhotoZoom set return-data; getParcelable
            // returns null if the key is absent.
            Bitmap photo = extras.getParcelable("data");
            // flag is the crop request code; 21 to 30 map in order to the ten preview views, e.g.
            // 25 is the business licence.
            if (flag == 21) {
                iv_show_idcard_pic1.setImageBitmap(photo);
                // Makes the preview visible and gives the view the drawable that the commit
                // handlers test for null.
                iv_show_idcard_pic1.setVisibility(View.VISIBLE);
            } else if (flag == 22) {
                iv_show_idcard_pic2.setImageBitmap(photo);
                iv_show_idcard_pic2.setVisibility(View.VISIBLE);
            } else if (flag == 23) {
                iv_shop_pic1_show.setImageBitmap(photo);
                iv_shop_pic1_show.setVisibility(View.VISIBLE);
            } else if (flag == 24) {
                iv_shop_pic2_show.setImageBitmap(photo);
                iv_shop_pic2_show.setVisibility(View.VISIBLE);
            } else if (flag == 25) {
                iv_show_business_licenes_pic.setImageBitmap(photo);
                iv_show_business_licenes_pic.setVisibility(View.VISIBLE);
            } else if (flag == 26) {
                iv_food_licenes_pic_show.setImageBitmap(photo);
                iv_food_licenes_pic_show.setVisibility(View.VISIBLE);
            } else if (flag == 27) {
                iv_health_licenes_pic.setImageBitmap(photo);
                iv_health_licenes_pic.setVisibility(View.VISIBLE);
            } else if (flag == 28) {
                iv_show_tobacca_licenes_pic.setImageBitmap(photo);
                iv_show_tobacca_licenes_pic.setVisibility(View.VISIBLE);
            } else if (flag == 29) {
                iv_show_wine_licenes_pic.setImageBitmap(photo);
                iv_show_wine_licenes_pic.setVisibility(View.VISIBLE);
            } else if (flag == 30) {
                iv_show__food_process_licenes_pic.setImageBitmap(photo);
                iv_show__food_process_licenes_pic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 转化图片为64位
     *
     * @param iv
     * @return
     */
    private String bmpToBase64(ImageView iv) {
        // ImageView中获取bitmap图片
        iv.setDrawingCacheEnabled(true);
        // The snapshot is of the ImageView as drawn, so its size follows the view's laid-out width
        // and height, not the 300 by 300 crop. The cache bitmap is copied before the cache is
        // turned off.
        Bitmap image = Bitmap.createBitmap(iv.getDrawingCache());
        iv.setDrawingCacheEnabled(false);
        // 压缩图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is a lossless format, so the 70 passed here does not reduce the image quality.
        image.compress(Bitmap.CompressFormat.PNG, 70, baos);
        // Base64.DEFAULT wraps the output with a newline every 76 characters, and those line
        // breaks are part of the value sent to the server.
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    }

    /**
     * 提交上传信息
     */
    private void getData_upLoadInfo() {
        // The loading toast stays up until the callback dismisses it, on success or on network
        // failure.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "StrText");
        // The vendor id comes from Confing, so the server can tell which vendor the licence data
        // belongs to.
        params.put("VendorId", Confing.getUserVendorId(this));
        // The ID card text and both sides' Base64 images are sent under the Identity keys.
        params.put("IdentityName", idcard_name);
        params.put("IdentityCard", idcard_num);
        params.put("IdentityEndTime", idcard_time);
        params.put("IdentityCorrectSide", idcard_pic1_base64);
        params.put("IdentityOppositeSide", idcard_pic2_base64);
        params.put("BLName", business_licenes_legalperson);
        params.put("BLNum", business_licenes_num);
        params.put("BLEndTime", business_licenes_time);
        params.put("BLPic", business_licenes_pic_base64);
        params.put("FDLName", food_licenes_lealperson);
        params.put("FDLNum", food_licenes_num);
        params.put("FDLEndTime", food_licenes_time);
        params.put("FDLPic", food_licenes_pic_base64);
        // The health licence section's values are sent under the FPL keys.
        params.put("FPLName", health_licenes_legalperson);
        params.put("FPLNum", health_licenes_num);
        params.put("FPLEndTime", health_licenes_time);
        params.put("FPLPic", health_licenes_pic_base64);
        // Tobacco licence values use the TRL keys, and wine licence values use the LRL keys below.
        params.put("TRLName", tobacco_licenes_legalperson);
        params.put("TRLNum", tobacco_licenes_num);
        params.put("TRLEndTime", tobacco_licenes_time);
        params.put("TRLPic", tobacco_licenes_pic_base64);
        params.put("LRLName", wine_licenes_legalperson);
        params.put("LRLNum", wine_licenes_num);
        params.put("LRLEndTime", wine_licenes_time);
        params.put("LRLPic", wine_licenes_tpic_base64);
        // The shop front picture is sent as VendorCorrectSide and the second shop picture as
        // VendorLogo.
        params.put("VendorCorrectSide", shop_pic1_base64);
        params.put("VendorLogo", shop_pic2_base64);

        // Builds the request: a service action path, the params sent as plain form values rather
        // than JSON, the shared callback and a what tag. getDataUtil then runs it.
        GetDataQueue dataEntity = new GetDataQueue();
        dataEntity.setActionName("VendorWebService.asmx/UploadListencePic");
        dataEntity.setParamsNoJson(params);
        dataEntity.setCallBack(callBack);
        dataEntity.setWhat(what_upshopinfo);
        getDataUtil.getData(dataEntity);
    }

    /**
     * Tag set on each request from this screen; the callback handles every result the same way and
     * does not check it.
     */
    private final int what_upshopinfo = 1;
    /**
     * A single callback serves every commit, so a response does not show which section triggered
     * it.
     */
    GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // entity.isOk() covers the transport. The response info then goes to
            // ShowGetDataError.isOK, and only when that returns true is the server's Msg value
            // shown.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(UpLoadLicenseActivity.this, entity.getInfo())) {
                    toast.showToast(JsonParseHelper.getJsonMap(entity.getInfo())
                            .getStringNoNull("Msg"));
                }
            } else {
                // On a transport failure a network error is shown and the stored field values are
                // left as they were.
                ShowGetDataError.showNetError(UpLoadLicenseActivity.this);
            }
            // Runs after both branches, so the loading toast shown by getData_upLoadInfo is always
            // dismissed once a response arrives.
            loadingToast.dismiss();
        }
    };
}
