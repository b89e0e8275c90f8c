/*
 * Reads phone contacts and call-log entries through the Android content resolver and turns each
 * row into a Contact. getContacts queries phone data sorted by sort_key. searchContact scans a
 * fresh query for an exact number match. searchContacts filters the ContactList field, which it
 * fills on first use and keeps until dispose clears it. getRecentlyContacts reads up to 80
 * call-log rows, addRecentlyContact inserts one, and deleteRecentlyContact removes the newest
 * incoming entry for a number.
 */
package com.lib.quamelia.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**获取手机联系人和最近联系电话的管理类*/
public class ContactsUtils {
	/**单例实例*/
	private volatile static ContactsUtils _Instance = null;
	/**联系人数据源*/
	public List<Contact> ContactList;
	
	private ContactsUtils(){}
	/**获取联系人单例实例*/
	public static ContactsUtils getInstance(){
		// Double-checked locking: the volatile field lets a second thread see a fully built
		// instance without entering the lock.
		if(_Instance==null){
			synchronized (ContactsUtils.class) {
				if(_Instance==null) _Instance = new ContactsUtils();
			}
		}
		return _Instance;
	}
	/**销毁联系人数据*/
	public void dispose(){
		if(ContactList!=null){
			ContactList = null;
		}
		// The next getInstance call builds a new instance with no cached list; references obtained
		// earlier still point to the old object.
		_Instance = null;
	}
	/**查找联系人*/
	public Contact searchContact(Context context,String phoneNumber){
		Contact contact = null;
		// Queries the provider on every call instead of using ContactList. The match is exact,
		// against numbers that getContacts stripped of spaces but not dashes. Returns null when
		// nothing matches.
		List<Contact> contacts = getContacts(context);
		for(Contact c : contacts){
			if(c.getNumber().equals(phoneNumber)){
				contact = c;	
				break;	
			}
		}
		return contact;
	}
	/**按电话搜索联系人集合*/
	public List<Contact> searchContacts(Context context,String phoneNumber){
		List<Contact> contacts = new ArrayList<Contact>();
		// The cache is filled only on the first call, so contacts added later are not seen until
		// dispose clears it.
		if(ContactList==null) ContactList = getInstance().getContacts(context);
		for(Contact c : ContactList){
			// Dashes and spaces are removed before the substring test, so a stored "555-12 34"
			// becomes "5551234" and matches the query "123". An empty query matches every contact,
			// because indexOf("") is 0.
			String number = c.getNumber().replace("-", "");
			number = number.replace(" ", "");
			if(number.indexOf(phoneNumber)>=0) 
				contacts.add(c);	
		}
		return contacts;
	}
	/**获取所有联系人*/
	public List<Contact> getContacts(Context context){
	    List<Contact> contacts = new ArrayList<Contact>();  
	    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	    // The projection order fixes the column indexes 0, 1 and 2 read below.
	    String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "sort_key", ContactsContract.CommonDataKinds.Phone.NUMBER};
	    String sortKey = "sort_key";
	    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortKey);
	    // An empty result makes moveToFirst false, so an empty list is returned.
	    if (cursor.moveToFirst()) {
	    	  do {
	    	    String name = cursor.getString(0);
	    	    // getSortKey keeps the first character in upper case when it is A–Z, and otherwise
	    	    // returns "#".
	    	    String sortString = getSortKey(cursor.getString(1));
	    	    String phoneNumber = cursor.getString(2).replace(" ", "");// 获取电话
	    	    
	    	    Contact contact = new Contact();
	    	    contact.setName(name);
	    	    contact.setSortKey(sortString);
	    	    contact.setNumber(phoneNumber);
	    	    contacts.add(contact);
	    	    
	    	  } while (cursor.moveToNext()); 
	    }
	    cursor.close();
	    return contacts;  
	}
	/**获取最近联系人*/
	public List<Contact> getRecentlyContacts(Context context){
	    List<Contact> contacts = new ArrayList<Contact>();
	    // The row limit is appended to the default call-log sort order, so at most 80 rows come
	    // back in that order.
	    String SORT_ORDER = CallLog.Calls.DEFAULT_SORT_ORDER + " limit 80";
	    Uri callUri = CallLog.Calls.CONTENT_URI;      
	    String[] cols = { CallLog.Calls.NUMBER , CallLog.Calls.CACHED_NAME , CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};           
	    Cursor cursor = context.getContentResolver().query(callUri, cols, null, null, SORT_ORDER);
	    if (cursor.moveToFirst()) {    	    	  
	    	  do {
	    		  String name = cursor.getString(1);//如果数据库保存的号码，找不到姓名，则name为空
	    		  String phoneNumber = cursor.getString(0);
	    		  // The date column holds epoch milliseconds as text, which is parsed before
	    		  // DateUtils formats it.
	    		  String dateString = DateUtils.getDateToString(Long.parseLong(cursor.getString(3)));
	    		  String type = cursor.getString(2);
	    		  Contact contact = new Contact();
	    	    contact.setName(name);
	    	    contact.setNumber(phoneNumber);
	    	    contact.setTime(dateString);
	    	    contact.setType(type);
	    	    // An entry with no cached name shows its number as the name.
	    	    if(name==null||name.equals(""))
	    	    	contact.setName(phoneNumber);
	    	    // Numbers of two characters or fewer are skipped. A row is kept only if its number
	    	    // differs from the last kept row, so consecutive repeats collapse but separated
	    	    // ones stay: A, A, B, A gives A, B, A.
	    	    if(phoneNumber.length()>2) {
			    	    	if(contacts.size()>0){
			    	    		Contact c = contacts.get(contacts.size()-1);
			    	    		if(!c.getNumber().equals(phoneNumber)){
			    	    			contacts.add(contact);
			    	    		}
			    	    	}else{
			    	    		contacts.add(contact);
			    	    	}
	    	    }
	    	  } while (cursor.moveToNext()); 
	    }
	    cursor.close();
	    return contacts;  
	}
	/**新增最近联系人*/
	public void addRecentlyContact(Context context,Contact contact){
		try{
		    ContentValues values = new ContentValues();
		    values.put(CallLog.Calls.NUMBER, contact.getNumber());
		    // The entry is stamped with the current time, zero duration and NEW "0". Any exception
		    // during the insert is caught and ignored, so the caller gets no signal of failure.
		    values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		    values.put(CallLog.Calls.DURATION, "0");
		    values.put(CallLog.Calls.TYPE, contact.getType());// 2是拨出，1是拨入，3是未接
		    values.put(CallLog.Calls.NEW, "0");
		    values.put(CallLog.Calls.CACHED_NAME, contact.getName());
		    context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		}catch(Exception ex){}
		}
	/**删除最近联系人*/
	public void deleteRecentlyContact(Context context,Contact contact){
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
		    // Selects only type 1 rows for this number and orders them by _ID descending with
		    // limit 1, giving the highest id.
		    cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},"number=? and type=1",new String[] {contact.getNumber()}, CallLog.Calls._ID+" desc limit 1");
		    if(cursor.moveToFirst()){
		    	int num=cursor.getInt(0);
		    	// Deletes by that single id, so at most one call-log row is removed.
		    	resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID+"=?", new String[] {num+""});      
		    }
		} catch (Exception e) {
		} finally {
			// A failed delete or read still releases the cursor.
			if(cursor!=null) cursor.close();
		}
	}
	
	/*===========私有方法===========*/

	/**获取索引key*/
	private String getSortKey(String sortKeyString) {
    // The sort key must be non-empty, because substring(0, 1) throws on an empty string.
    String key = sortKeyString.substring(0, 1).toUpperCase();//取出首字母
    if (key.matches("[A-Z]")) {
		//检查key是否为字母
	    } else {
	    	 key = "#";
	    }
    return key;
	}
	                                                  	
}
