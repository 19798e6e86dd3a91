// Stand-in for the 7moor customer-service chat SDK (its chat server can't be reached here): keeps
// the image loader and the chat start's account data; no chat screen opens.
package com.m7.imkfsdk;

import com.moor.imkf.listener.IMoorImageLoader;

public class KfStartHelper {

	private static KfStartHelper instance;

	IMoorImageLoader imageLoader;
	String accessId;
	String userName;
	String userId;

	public static synchronized KfStartHelper getInstance() {
		if (instance == null) {
			instance = new KfStartHelper();
		}
		return instance;
	}

	public void setImageLoader(IMoorImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/** Records the account and user the chat would start with. */
	public void initSdkChat(String accessId, String userName, String userId) {
		this.accessId = accessId;
		this.userName = userName;
		this.userId = userId;
	}
}
