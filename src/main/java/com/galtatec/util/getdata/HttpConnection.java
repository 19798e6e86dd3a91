/*
 * Exposes a release method with an empty body, so calling it has no effect.
 */
package com.galtatec.util.getdata;

/**
 * 网络连接释放：GetData每次请求新建连接，无共享连接需要释放
 */
public class HttpConnection {

	public static void release() {
	}
}
