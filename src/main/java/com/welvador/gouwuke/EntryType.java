/*
 * Holds one named group of EntryItem sites, one per tab; toString prints a marker line with the
 * name and then each item on its own line.
 */
package com.welvador.gouwuke;

import java.util.List;

public class EntryType {
	private String name;
	private List<EntryItem> webSiteList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<EntryItem> getWebSiteList() {
		return webSiteList;
	}

	public void setWebSiteList(List<EntryItem> webSiteList) {
		this.webSiteList = webSiteList;
	}

	@Override
	public String toString() {
		String tem = "\n########=" + name;
		for (EntryItem entryItem : webSiteList) {
			tem += "\n" + entryItem.toString();
		}
		return tem;
	}


}
