package com.norveno.cn.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of type.txt / news.txt: an id and a name. A nurse type keeps its service items in
 * mList (empty for an item itself).
 */
public class ItemDetail {
	private String ItemId = "";
	private String ItemName = "";
	/**
	 * Public and created empty: a nurse type fills it, and a service item leaves it empty.
	 */
	public List<ItemDetail> mList = new ArrayList<ItemDetail>();

	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String itemId) {
		ItemId = itemId;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}
}
