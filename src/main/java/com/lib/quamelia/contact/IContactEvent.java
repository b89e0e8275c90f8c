package com.lib.quamelia.contact;

/**
 * 联系人选择回调接口
 *
 */
public interface IContactEvent {
	/**
	 * 选择回调事件
	 * @param contact
	 */
	void onSelectedContact(Contact contact);
}
