// Stand-in for the 7moor customer-service chat SDK (its chat server can't be reached here): which
// of the SDK's server address sets to use.
package com.moor.imkf.requesturl;

public class RequestUrl {

	public static final int ALIYUN_REQUEST = 1;

	static int requestBasic;

	public static void setRequestBasic(int basic) {
		requestBasic = basic;
	}
}
