/*
 * Drives the shopping cart list, where each row shows the product image, the price with two
 * decimals, a selected or unselected mark from the row's "select" flag, and plus and minus
 * buttons. Selection is tracked twice: as the flag on each row and as the selectData list, which
 * getTotlePrice sums. selectData is filled from the flags in the constructor and again on every
 * notifyDataSetChanged, but items leave it only through removeSelectData. Quantity changes are not
 * applied here; the buttons report a step of +1 or -1 through the callback.
 */
package com.welratro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.welratro.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品购物车
 *
 */
public class ShoppingCartAdapter extends SimpleAsyImgAdapter {
    private final String TAG = getClass().getSimpleName();
    private List<JsonMap<String, Object>> data;
    Context context;


    public ShoppingCartAdapter(Context context,
                               List<JsonMap<String, Object>> data, int resource, String[] from,
                               int[] to, int defaultImgResource, IChangeProNumCallBack callBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        // The list must exist before the loop below, because addSelectData iterates over it.
        this.selectData = new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBoolean("select", false)) {
                addSelectData(i);
            }
        }
        this.callBack = callBack;
        // On each notifyDataSetChanged, rows whose select flag is true are added again, and
        // addSelectData skips any already present. Rows that are now unselected are not removed
        // here.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < ShoppingCartAdapter.this.data.size(); i++) {
                    if (ShoppingCartAdapter.this.data.get(i).getBoolean("select", false)) {
                        addSelectData(i);
                    }
                }
                super.onChanged();
            }
        });
    }

    public List<JsonMap<String, Object>> getSelectData() {
        return selectData;
    }

    /**
     * Holds the same map objects as data rather than copies, so changes made to a row through data
     * show up here too.
     */
    private List<JsonMap<String, Object>> selectData;

    public void addSelectData(int dataPosition) {
        JsonMap<String, Object> data = this.data.get(dataPosition);
        for (JsonMap<String, Object> j : selectData) {
            // On a match, the existing entry gets the current position stored under "position" and
            // nothing is added, so no row appears twice.
            if (j.equals(data)) {
                j.put("position", dataPosition);
                return;
            }
        }
        // A newly added entry has no "position" key until a later call finds it again.
        selectData.add(data);
    }

    public void removeSelectData(int dataPosition) {
        try {
            // Drops the stored position and then removes the entry. An index outside the list
            // throws, and the empty catch swallows it, leaving selectData unchanged.
            data.get(dataPosition).remove("position");
            selectData.remove(data.get(dataPosition));
        } catch (Exception e) {
        }
    }

    public double getTotlePrice() {
        double totle = 0;
        for (JsonMap<String, Object> j : selectData) {
            // Each item's line total is rounded to two decimals before it is summed. US symbols
            // keep a dot as the separator, so Double.parseDouble can read the formatted text back.
            // For example, price 2.5 with number 3 gives "3.00" → 3.0, then 7.5 → "7.50" → 7.5 is
            // added to the total.
            totle += Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(j.getDouble("ProductPrice")
                    * Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(j.getInt("number")))));
        }
        return totle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView iv_select = (ImageView) view.findViewById(R.id.i_s_iv_xuanze);
        TextView i_s_pl_tv_proprice = (TextView) view.findViewById(R.id.i_s_pl_tv_proprice);
        TextView tv_pronum = (TextView) view
                .findViewById(R.id.i_s_pl_tv_pronum);
        AsyImgView i_s_pl_aiv_pic = (AsyImgView) view.findViewById(R.id.i_s_pl_aiv_pic);
        i_s_pl_aiv_pic.setImgUrl(data.get(position).getStringNoNull("ProductPic"));
        String proprice = data.get(position).getStringNoNull("ProductPrice");
        i_s_pl_tv_proprice.setText(getDoubleToString(proprice));
        // 商品是否选中
        boolean select = data.get(position).getBoolean("select");
        if (select) {
            iv_select.setImageResource(R.drawable.shopping_select_all);
        } else {
            iv_select.setImageResource(R.drawable.shopping_select_noall);
        }
        // Without a callback the plus and minus buttons get no listener, and the null checks allow
        // layouts that lack them.
        if (callBack != null) {
        	
        	 ImageView iv_jia=(ImageView)view.findViewById(R.id.i_s_pl_iv_pronum_jia);
             if(iv_jia!=null){
             	 iv_jia.setOnClickListener(new View.OnClickListener() {

                      @Override
                     public void onClick(View v) {
                     	 // The step is +1 for plus and -1 for minus, and the flag is 1 in both
                     	 // calls.
                     	 callBack.onNumChange(data.get(position),position,1,1);
                     }
                  });
             }
        	
        	
        	 ImageView iv_jian=(ImageView)view.findViewById(R.id.i_s_pl_iv_pronum_jian);
        	 if(iv_jian!=null){
        		 iv_jian.setOnClickListener(new View.OnClickListener() {

        			 @Override
        			 public void onClick(View v) {
        				 callBack.onNumChange(data.get(position),position,-1,1);
        			 }
        		 });
        	 }
             
        }

        return view;

    }

    /**
     * Returns "0.00" when proprice can't be parsed. Otherwise it returns two decimals in the
     * default locale, so "8" becomes "8.00".
     */
    private String getDoubleToString(String proprice) {
        String s = "0.00";
        try {
            s = new DecimalFormat("0.00").format(Double.valueOf(proprice));
        } catch (Exception e) {
        }
        return s;
    }

    TextView tv_price;
    int pronum;
    ImageView iv_pronum_jia, iv_pronum_jian;
    Dialog dialogLogin;
    ImageView bt_quxiao;
    EditText et_product_pronum;
    ImageView bt_queding;

    public void show() {
        // Writes pronum into et_product_pronum, which must already refer to a view when this runs.
        et_product_pronum.setText(pronum + "");
    }

    private IChangeProNumCallBack callBack;


    public interface IChangeProNumCallBack {
        /**
         * step is the quantity change requested for the row at position.
         */
        public void onNumChange(JsonMap<String, Object> data, final int position, int step, int flag);
    }

}
