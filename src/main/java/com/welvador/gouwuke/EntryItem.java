/*
 * Holds one site as the category list gives it: its title, its url (the entry's href key) and its
 * icon url (the icon key), each null until set.
 */
package com.welvador.gouwuke;

/**
 * One site of an EntryType: its title, the url it opens and the url of its icon.
 */
public class EntryItem {
	private String title;
	private String url;
	private String iconUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public String toString() {
		return "title=" + title + " url=" + url + " iconUrl=" + iconUrl;
	}
}
