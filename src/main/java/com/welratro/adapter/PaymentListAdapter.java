/*
 * Draws the list of payment methods with a tick on the chosen row and a logo picked by the
 * method's "Id". The choice is a row position kept in a static field. It is therefore shared by
 * every instance and outlives any one adapter. setSelected stores the position and redraws.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.welratro.R;

import java.util.List;
import java.util.Map;

public class PaymentListAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    /**
     * -1 matches no position, so no row is ticked until setSelected is called.
     */
    private static int selectId = -1;
    public void setSelected(int id) {
        selectId = id;
        // Redraws the visible rows so the old and new choices swap their tick images.
        notifyDataSetChanged();
    }
    public PaymentListAdapter(Context context,
                                    List<? extends Map<String, ?>> data, int resource, String[] from,
                                    int[] to, int defaultImgResource){
        super(context, data, resource, from, to, defaultImgResource);
        // Unchecked cast, because getView later reads each row as a JsonMap.
        this.data=(List<JsonMap<String, Object>>) data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tv_payment = (TextView) view.findViewById(R.id.item_shopping_addorder_gvns_payment);
        ImageView iv_choose = (ImageView) view.findViewById(R.id.iv_chooice);
        ImageView iv_logo = (ImageView) view.findViewById(R.id.item_shopping_addorder_iv);

        if (selectId == position) {
            iv_choose.setBackgroundResource(R.drawable.shopping_select_all);//选中
        } else {
            iv_choose.setBackgroundResource(R.drawable.shopping_select_noall);
        }

        // Id "1" gets the Alipay logo and "9" the WeChat logo. Any other Id leaves the logo
        // background as it was.
        if(data.get(position).getStringNoNull("Id").equals("1")){
            iv_logo.setBackgroundResource(R.drawable.zhifbao_logo);//支付宝LOGO
        }else if(data.get(position).getStringNoNull("Id").equals("9")){//微信支付
            iv_logo.setBackgroundResource(R.drawable.icon64_appwx_logo);
        }
        return view;
    }
}
