/*
 * Plain data holder for a contact or one call record: name, number, sort key, time and type. Each
 * field is a string, kept private, and changed only through its setter, with no checks or
 * conversion.
 */
package com.lib.quamelia.contact;

/**联系人或一条通话记录*/
public class Contact {
	/**姓名*/
	private String name;
	/**电话号码*/
	private String number;
	/**排序键(拼音首字母)*/
	private String sortKey;
	/**通话时间*/
	private String time;
	/**通话类型, 1为来电*/
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
