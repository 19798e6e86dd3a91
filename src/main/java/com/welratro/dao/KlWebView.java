/*
 * Turns vertical scrolling into show and hide callbacks for a floating bar. Each scroll change,
 * and each call to setTopSpace, compares getScrollY with topSpace and notifies the single
 * registered listener.
 */
package com.welratro.dao;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class KlWebView extends WebView{

    private float initContentHeight = -1;
    /**
     * Scroll offset in pixels above which the bar is shown. An offset exactly equal to it still
     * hides the bar.
     */
    private int topSpace = 120;
    private OnScrollChangeListener mOnScrollChangeListener;

    public KlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
        handleFloatBar();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        handleFloatBar();
    }

    /**
     * With topSpace 120, a scrollY of 121 calls showFloatBar(121) and a scrollY of 120 calls
     * hideFloatBar(120). With no listener set, nothing happens.
     */
    public void handleFloatBar() {
        if(mOnScrollChangeListener != null){
            if(getScrollY() > topSpace){
                mOnScrollChangeListener.showFloatBar(getScrollY());
            }
            else{
                mOnScrollChangeListener.hideFloatBar(getScrollY());
            }
        }
    }

    public interface OnScrollChangeListener{
        public void showFloatBar(int scrollY);
        public void hideFloatBar(int scrollY);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        mOnScrollChangeListener = onScrollChangeListener;
    }
}
