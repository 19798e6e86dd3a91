// Stand-in for the 7moor customer-service chat SDK (its chat server can't be reached here): a
// product card for the chat (image URL, title, subtitle, detail, link).
package com.moor.imkf.model.entity;

public class CardInfo {

	final String icon;
	final String title;
	final String name;
	final String content;
	final String url;

	public CardInfo(String icon, String title, String name, String content, String url) {
		this.icon = icon;
		this.title = title;
		this.name = name;
		this.content = content;
		this.url = url;
	}
}
