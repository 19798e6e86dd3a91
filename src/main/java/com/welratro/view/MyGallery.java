/*
 * Gallery for ads that also stores the real image count, set by setImageNum, beside the adapter's
 * own item count.
 */
package com.welratro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告画廊
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	/** 实际图片数量（适配器可能循环显示） */
	private int imageNum;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}
}
