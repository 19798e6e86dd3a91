// Stand-in for the 7moor customer-service chat SDK (its chat server can't be reached here): keeps
// the product card to send and the foreground-service setting.
package com.moor.imkf;

import com.moor.imkf.model.entity.CardInfo;

public class IMChatManager {

	private static IMChatManager instance;
	static boolean useForegroundService;

	CardInfo cardInfo;

	public static synchronized IMChatManager getInstance() {
		if (instance == null) {
			instance = new IMChatManager();
		}
		return instance;
	}

	public static void setUSE_ForegroundService(boolean use) {
		useForegroundService = use;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}
}
