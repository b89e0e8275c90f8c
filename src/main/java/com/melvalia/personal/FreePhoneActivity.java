/*
 * Hosts a web page inside the app with its own reload, back and forward buttons, and a progress
 * readout. Two counters track how far the user has moved through in-page links. The back button
 * uses them to step back through history, or closes the screen once it reaches the first page. An
 * address-book button opens the system contact picker. onActivityResult then writes the chosen
 * contact's first phone number into the page's "callNo" field through a JavaScript URL.
 */
package com.melvalia.personal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinia.funny.R;

public class FreePhoneActivity extends Activity {

	private WebView wvFreePhone;
	private String FREEPHONEURL="http://3g.inbai.com/interface/signin/signin.jsp?agentid=YOUR_AGENT_ID";
	
	private TextView tvBorwsePro=null;//页面信息.
	private ProgressBar pbBorwsePro=null;
	private ImageView ivReload;
	private ImageView ivGoBack;
	private ImageView ivGoForward;
	
	/**
	 * countFlag is the current history depth from the first page; countURL is the deepest point
	 * reachable by going forward. E.g. open A, tap link B, tap link C: both become 2; back once
	 * makes countFlag 1 while countURL stays 2.
	 */
	private int countFlag = 0;//操控回退的次数.
	private int countURL = 0;//操控跳转的次数.
	
	private ImageView _ivAddressBook;
	private ImageView _ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_freephone_layout);
		
		wvFreePhone = (WebView) findViewById(R.id.wvFreePhone);
		
		//支持Js.
		wvFreePhone.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled above so the page's own scripts run and the injected call in
		// onActivityResult can set the field.
		wvFreePhone.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same view. Each one deepens countFlag and resets
				// countURL to it, which drops any forward history, just as the browser history
				// does.
				view.loadUrl(url);
				countFlag ++;
				countURL = countFlag;//新的页面替换前进的记录.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		//添加进度和加载信息.
		tvBorwsePro = (TextView) findViewById(R.id.tvBorwsePro);
		pbBorwsePro = (ProgressBar) findViewById(R.id.pbBorwsePro);
		
		// The percentage text and bar show while loading and are hidden once progress reaches 100.
		wvFreePhone.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100){
					tvBorwsePro.setVisibility(View.GONE);
					pbBorwsePro.setVisibility(View.GONE);
				}else{
					tvBorwsePro.setVisibility(View.VISIBLE);
					pbBorwsePro.setVisibility(View.VISIBLE);
					tvBorwsePro.setText(String.valueOf(newProgress)+"%");
				}
			}
			
		});
		
		wvFreePhone.loadUrl(FREEPHONEURL);

		//刷新按钮.
		ivReload = (ImageView)findViewById(R.id.ivReload);
		// The reload button darkens on press; on release it always resets the color but reloads
		// only if the finger lifted inside its bounds.
		ivReload.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivReload.setBackgroundColor(Color.rgb(60, 60, 60));
					break;
				
				case MotionEvent.ACTION_UP:
					ivReload.setBackgroundColor(Color.rgb(0, 0, 0));
					if(!(event.getX()<0)&&!(event.getY()<0)&&
							!(event.getX()>ivReload.getWidth())&&
							!(event.getY()>ivReload.getHeight())){
						wvFreePhone.reload();
					}
					break;

				default:
					break;
				}
				return true;
			}
			
		});
		
		ivGoBack = (ImageView) findViewById(R.id.ivGoBack);
		ivGoForward = (ImageView) findViewById(R.id.ivGoForward);
		
		//manipulate the history.
		ivGoBack.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivGoBack.setBackgroundColor(Color.rgb(60, 60, 60));
					break;
				case MotionEvent.ACTION_UP:
					ivGoBack.setBackgroundColor(Color.rgb(0, 0, 0));
					if(!(event.getX()<0)&&!(event.getY()<0)&&
							!(event.getX()>ivGoBack.getWidth())&&
							!(event.getY()>ivGoBack.getHeight())){
						// With countFlag above 0 there is an earlier page to return to; at 0 the
						// button leaves the screen instead of calling goBack.
						if (countFlag>0) {//回退,countFlag减1
							wvFreePhone.goBack();
							countFlag--;
							ivGoForward.setImageResource(R.drawable.mc_ad_browser_ico2_n);
						} else {
							ivGoForward.setImageResource(R.drawable.borwse_arr_right);
							FreePhoneActivity.this.finish();
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
			
		});
		
		// Forward moves only within pages already visited. countFlag is capped at countURL, so it
		// never passes the deepest page reached.
		ivGoForward.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivGoForward.setBackgroundColor(Color.rgb(60, 60, 60));
					break;
				case MotionEvent.ACTION_UP:
					if(!(event.getX()<0)&&!(event.getY()<0)&&
							!(event.getX()>ivGoForward.getWidth())&&
							!(event.getY()>ivGoForward.getHeight())){
						wvFreePhone.goForward();
						if (countFlag<countURL) {//打开新的页面,countFlag加1
							countFlag++;
						}
					}
					ivGoForward.setBackgroundColor(Color.rgb(0, 0, 0));
					break;
				default:
					break;
				}
				return true;
			}
			
		});
		
		
		_ivAddressBook = (ImageView) findViewById(R.id.ivAddressBook);
		_ivAddressBook.setOnTouchListener(new View.OnTouchListener() {
			// Armed on press, disarmed when the finger drags outside the icon; only an armed
			// release opens the contact picker.
			boolean IsUp = true;
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.argb(100, 100, 100, 100));
						IsUp = true;
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						if (IsUp) {
							Intent intentActivity = new Intent(Intent.ACTION_PICK);
							intentActivity.setData(ContactsContract.Contacts.CONTENT_URI);
							// Request code 1 goes to the contact picker; onActivityResult handles
							// the result without checking the request code.
							startActivityForResult(intentActivity,1);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (((event.getX() > v.getWidth()) || (event.getX() < 0))
								|| (event.getY() > v.getHeight())
								|| (event.getY() < 0) ) {
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							IsUp = false;
						} else {
							IsUp = true;
						}
						break;
					// A cancelled gesture only clears the tint and starts no action.
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						break;
				}
				return true;
			}

		});
		_ivBack = (ImageView) findViewById(R.id.ivBack);
		// Same drag-to-cancel pattern as the address book, but a completed tap closes the screen.
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			private boolean IsUp = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_UP:
					if (IsUp)
					{
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						finish();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (((event.getX() > v.getWidth())||(event.getX() < 0)) || 
							(event.getY() > v.getHeight()) ||  
							(event.getY() < 0))
					{
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					}
					else
					{
						IsUp = true;
					}
					 
					break;
					default:
						break;
				}
				return true;
			}
			
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick is processed; if the user backs out of the picker nothing changes.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			// The picked contact's URI gives one row, and its _ID is then used to look up the
			// phone numbers.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			cursor.getString(cursor.getColumnIndex("display_name"));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// Selects every phone entry that belongs to that contact id; only the first one found
			// is used.
			Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					null, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
					null, 
					null);

			if (phone.moveToNext()) {
				// Backslashes are escaped before quotes, so the backslashes added for quotes are
				// not doubled again; e.g. a"b becomes a\"b inside the script string.
				String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// 转义后再放入 JS 字符串
				String safeNumber = usernumber == null ? null
						: usernumber.replace("\\", "\\\\").replace("\"", "\\\"");
				
				// Runs in the loaded page and sets the value of the element with id "callNo" to
				// the number.
				wvFreePhone.loadUrl("javascript:document.getElementById(\"callNo\").value = \""+safeNumber+"\";");
			}
			// The phone cursor is opened with query here, so it is closed here.
			phone.close();
		}
		
	}
}
