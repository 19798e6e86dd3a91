package com.welratro.dao.util;

import com.moor.imkf.listener.IMoorImageLoader;

/**
 * 交给客服聊天的图片加载器（聊天界面不在本应用中打开，无需加载方法）
 */
public class GlideImageLoader implements IMoorImageLoader {
}
