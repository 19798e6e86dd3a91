/*
 * Shows one product review per row: the reviewer's photo, the user name with its middle masked,
 * the time, a star rating from "Grade" and the review text. The superclass builds the row first,
 * and each field is then read from the row's JsonMap by position.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.welratro.R;
import com.welratro.view.FaceRoundImageView;
import com.welratro.view.LayoutProductCommentStartView;

import java.util.List;

public class PingJiaAdapter extends HasClickAdapter {

    private List<JsonMap<String, Object>> data;

    public PingJiaAdapter(Context context,
                          List<JsonMap<String, Object>> data, int resource, String[] from,
                          int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        FaceRoundImageView imgUserPic = (FaceRoundImageView) v.findViewById(R.id.i_p_imgUserPic);
        // The photo is loaded only when the lookup returns non-null.
        if (data.get(position).getStringNoNull("Photo") != null) {
            imgUserPic.setImgUrl(data.get(position).getStringNoNull("Photo"));
        }
        TextView tv_account = (TextView) v.findViewById(R.id.i_p_name);//名称
        String str = data.get(position).getStringNoNull("UserName");
        // Keeps the first three characters, masks the next four and keeps the rest, so
        // "13812345678" shows as "138****5678". A shorter name keeps what it has of the first
        // three: "张三" shows as "张三****".
        tv_account.setText(str.substring(0, Math.min(3, str.length()))
                + "****" + str.substring(Math.min(7, str.length())));
        TextView tv_time = (TextView) v.findViewById(R.id.i_p_time);//时间
        // Removes a midnight "00:00:00" time part, leaving the date followed by a space. Any other
        // time of day stays in the text.
        tv_time.setText(data.get(position).getStringNoNull("CrateTime").replace("00:00:00", ""));
        LayoutProductCommentStartView star = (LayoutProductCommentStartView) v.findViewById(R.id.i_p_my_star);//星级
        // 5 is the fallback argument given for the grade lookup, used when the row has no usable
        // Grade.
        star.setStartNum(data.get(position).getInt("Grade", 5));
        TextView tv_info = (TextView) v.findViewById(R.id.i_p_neirong);//内容
        tv_info.setText(data.get(position).getStringNoNull("CommentInfo"));
        return v;
    }
}
