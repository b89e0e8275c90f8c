/*
 * Shows either phone contacts (type 1) or a recent-calls list (type 2). It either runs as its own
 * activity or is built with a LayoutInflater so that a caller can embed the view returned by
 * getView. init does all the setup: it reads the rows and hands them to a ContactAdapter. For type
 * 1 it also builds an AlphabetIndexer, which drives the floating section header while scrolling,
 * the jumps from the letter strip and the per-row letter headers the adapter draws. A search box
 * rebuilds the shown list and its indexer from a full copy kept aside, and in activity mode
 * picking a row returns its number and name as the result and closes the screen.
 */
package com.lib.quamelia.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.quamelia.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ContactActivity extends Activity{
	
	/**
	 * Root of the inflated layout, set by init and returned by getView; it is null until init
	 * runs.
	 */
	private View view;
	/**
	 * Rows currently handed to the adapter; every search edit replaces it with a new list, and for
	 * type 2 it is replaced by the recent-calls list.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Full unfiltered list that searches start from; it is filled only for type 1, so it stays
	 * empty for recent calls.
	 */
	private List<Contact> oContacts = new ArrayList<Contact>();
	private ContactAdapter adapter;
    private LinearLayout titleLayout;
    private RelativeLayout sectionToastLayout;
    private TextView tvTitle;
    private TextView sectionToastText;
    private ListView contactsListView;
    private Button alphabetButton;
    /**
     * Section letters in index order: '#' is section 0 and 'A' to 'Z' are sections 1 to 26, 27 in
     * all.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private AlphabetIndexer indexer;
    /**
     * Starts at -1 so that the first scroll callback always differs from it and sets the header
     * letter.
     */
    private int lastFirstVisibleItem = -1;    
    private EditText etSearch;
    /**
     * 1 selects phone contacts and 2 selects recent calls; onCreate reads it from the intent,
     * while the constructors take it as an argument.
     */
    private int type = 1;
    /**
     * It stays 1 only with the no-arg constructor, which the system uses to launch the activity;
     * the inflater constructors set 2, so no finishing listener is added in embedded use.
     */
    private int initType = 1; //1----类型入口，需要开启新对话框
    private String title;
    /**
     * Passed to Color.parseColor in init, so any replacement taken from the intent must be a
     * colour string that method accepts.
     */
    private String titleColor = "#ffffff";
    
    
    /**
     * Builds an embeddable instance that never goes through onCreate, so init runs here and the
     * caller is expected to show getView.
     */
    public ContactActivity(LayoutInflater inflater,int type){
    	this.initType = 2;
    	
    	this.init(inflater, type);
    	
    }
    public ContactActivity(LayoutInflater inflater){
    	initType = 2;
    	
    	this.init(inflater, 1);
    }
    public ContactActivity(){
    	
    }
    
    /**
     * Needs init to have run first, because the adapter is created there. The adapter keeps a
     * single listener, so this call replaces any earlier one, including the finishing listener set
     * in activity mode.
     */
    public void addContactEventListener(IContactEvent iContactEvent){
    	adapter.addContactEventListener(iContactEvent);
    }
    
    /**
     * Scans the full list for the first row whose number matches exactly and returns null when
     * none does. The full list is filled only for type 1, so recent-call rows are never found.
     */
    public Contact searchContact(String number){
    	Contact contact = null;
    	for(Contact item:oContacts){
    		if(item.getNumber().equals(number)){
    			contact = item;
    			break;
    		}
    	}
    	return contact;
    }
    
	@SuppressLint("InflateParams")
	public void init(LayoutInflater inflater,int type){
		
		// Inflated with no parent, so the root's layout params are not resolved against a
		// container.
		this.view = inflater.inflate(R.layout.quamelia_contact_main, null);
		
		this.type = type;
		
		// A title supplied from the intent wins; otherwise type 1 gets the contacts title and any
		// other type gets the call-log title.
		if(title==null || title.equals("")){
			if(this.type== 1){title="通讯录";}else{title = "通话记录";}
		}
		
		((TextView)this.view.findViewById(R.id.tvTitle)).setText(title);
		((LinearLayout)this.view.findViewById(R.id.tvTitle).getParent()).setBackgroundColor(Color.parseColor(titleColor));
		// For type 1 the adapter holds this same list reference, so rows added below appear
		// without calling setContacts.
		adapter = new ContactAdapter(inflater.getContext(), R.layout.quamelia_contact_item, contacts,this.type);
		titleLayout = (LinearLayout) this.view.findViewById(R.id.title_layout);
        sectionToastLayout = (RelativeLayout) this.view.findViewById(R.id.section_toast_layout);
        tvTitle = (TextView) this.view.findViewById(R.id.title);
        sectionToastText = (TextView) this.view.findViewById(R.id.section_toast_text);
        alphabetButton = (Button) this.view.findViewById(R.id.alphabetButton);
        contactsListView = (ListView) this.view.findViewById(R.id.contacts_list_view);
		
        if(this.type==1){
        	//通讯录【通话记录的字段不一样】
        	Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    		// Column 1, sort_key, is read by both getSortKey and the AlphabetIndexer, and the
    		// query orders rows by it so that list positions follow section order.
    		String[] projection = { "display_name", "sort_key", "data1" };
    		Cursor cursor = inflater.getContext().getContentResolver().query(uri, projection, null, null, "sort_key");
    		
    		// With no rows both lists stay empty and the list setup below is skipped.
    		if (cursor.moveToFirst()) {
    			do {
    				
    				String name = cursor.getString(0);
    				// Reduced to a single header letter: a key starting with "w" becomes "W", and
    				// one starting with a digit becomes "#".
    				String sortKey = getSortKey(cursor.getString(1));
    				String number = cursor.getString(2);
    				
    				Contact contact = new Contact();
    				contact.setName(name);
    				contact.setSortKey(sortKey);
    				contact.setNumber(number);
    				contacts.add(contact);
    				
    				oContacts.add(contact);
    			} while (cursor.moveToNext());
    		}		
    		// The indexer keeps reading this cursor, so it is left open and tied to the activity
    		// lifecycle instead of being closed here.
    		startManagingCursor(cursor);
    		
    		// Indexes the cursor's sort_key column; its positions match the adapter rows because
    		// rows were added in cursor order.
    		this.indexer = new AlphabetIndexer(cursor, 1, this.alphabet);
    		this.adapter.setIndexer(this.indexer);
    		
        }else if(this.type==2){
        	// Recent calls have no search box, letter strip or floating header, so those views are
        	// hidden.
        	this.view.findViewById(R.id.llSearch).setVisibility(View.GONE);
    		this.alphabetButton.setVisibility(View.GONE);
    		this.titleLayout.setVisibility(View.GONE);
    		this.contacts = ContactsUtils.getInstance().getRecentlyContacts(inflater.getContext());
    		adapter.setContacts(this.contacts);
    		
        }
        // With zero rows the list view gets no adapter and the letter strip gets no touch
        // listener.
        if (this.contacts.size() > 0) {
        	this.setupContactsListView();
            this.setAlpabetListener();
        }
        
        if(this.type==1){
        	this.etSearch = (EditText)this.view.findViewById(R.id.etSearch);
            this.etSearch.addTextChangedListener(new TextWatcher(){
    			@Override
    			public void afterTextChanged(Editable editable) {
    				// An empty query restores a copy of the full list. Otherwise the match is a
    				// case-sensitive substring test on the name, so "an" keeps "Zhang" but not
    				// "ZHANG".
    				String text = etSearch.getText().toString();
    				if(!text.equals("")){
    					contacts = new ArrayList<Contact>();
    					for(Contact item:oContacts){
    						int index = item.getName().indexOf(text);
    						if(index>=0){contacts.add(item);}
    					}
    					adapter.setContacts(contacts);
    					adapter.notifyDataSetChanged();
    				}else{
    					contacts = new ArrayList<Contact>();
    					for(Contact item:oContacts){
    						contacts.add(item);
    					}
    					adapter.setContacts(contacts);
    					adapter.notifyDataSetChanged();
    				}
    				// Headers and alphabet jumps need positions of the shown rows, so the indexer is
    				// rebuilt over their letters; with no rows shown the last one is kept.
    				if(contacts.size()>0){
    					MatrixCursor keys = new MatrixCursor(new String[]{"_id", "sort_key"});
    					// Each row's id is the running row count, so ids run 0, 1, 2 in list
    					// order.
    					for(Contact item:contacts){keys.addRow(new Object[]{keys.getCount(), item.getSortKey()});}
    					indexer = new AlphabetIndexer(keys, 1, alphabet);
    					adapter.setIndexer(indexer);
    				}
    			}
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {}
    	    });
        }
        
        // Only in activity mode does a selection end the screen: the row's number and name are put
        // on the launching intent and returned with result code 10005.
        if(this.initType==1){
        	//如果是入口初始化【点击通讯录和通话记录弹出框直接退出】
        	adapter.addContactEventListener(new IContactEvent(){
				@Override
				public void onSelectedContact(Contact contact) {
					//返回
					Intent data = getIntent();
					data.putExtra("Number", contact.getNumber());
					data.putExtra("Name", contact.getName());
					ContactActivity.this.setResult(10005, data);
					ContactActivity.this.finish();
				}
        	});
        }
        
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and colour are read before init because init falls back to a default title only
        // when none is set.
        this.type = this.getIntent().getIntExtra("Type", 1);
        this.title = this.getIntent().getStringExtra("Title");
        String tTitleColor = this.getIntent().getStringExtra("TitleColor");
        if(tTitleColor!=null && !tTitleColor.equals("")){
        	this.titleColor = tTitleColor;
        }
        this.init(this.getLayoutInflater(), this.type);
        // The view exists only after init, so setContentView must come after it.
        this.setContentView(this.getView());
    }
    
    public View getView(){
    	return this.view;
    }
    
    
	private void setupContactsListView() {
		this.contactsListView.setAdapter(adapter);
		
		// Scroll handling is added only for type 1, the only mode that builds an indexer.
		if(type==1){
			this.contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            	//手指贴在屏幕上快速滑动和离开屏幕后快速滑动都会触发。
	            }
	
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	                // Finds the section of the top visible row and the row where the following
	                // section begins.
	                final int section =indexer.getSectionForPosition(firstVisibleItem);
	                final int nextSecPosition =indexer.getPositionForSection(section + 1);
	                // Runs once each time the top row changes: the header returns to its resting
	                // position and shows the letter of the top row's section.
	                if (firstVisibleItem != lastFirstVisibleItem) {								
	                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
	                    params.topMargin = 0;
	                    titleLayout.setLayoutParams(params);								
	                    tvTitle.setText(String.valueOf(alphabet.charAt(section)));
	                }				
	                // When the second visible row starts the next section, the header is pushed up
	                // by the amount the top row's bottom sits above the header height. For
	                // example, a header 60 tall and a top row ending at 40 give a top margin of
	                // -20.
	                if (nextSecPosition == firstVisibleItem + 1) {
	                    View childView = view.getChildAt(0);								
	                    if (childView != null) {
	                        int titleHeight = titleLayout.getHeight();
	                        int bottom = childView.getBottom();
	                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
	                        if (bottom < titleHeight) {
	                            float pushedDistance = bottom - titleHeight;
	                            params.topMargin = (int) pushedDistance;
	                            titleLayout.setLayoutParams(params);
	                        } else {
	                            // Once the top row's bottom reaches the header height again, the
	                            // margin goes back to 0, and it is set only when it has changed.
	                            if (params.topMargin != 0) {
	                                params.topMargin = 0;
	                                titleLayout.setLayoutParams(params);
	                            }
	                        }
	                    }
	                }
	                lastFirstVisibleItem = firstVisibleItem;
	            }
	        });
		}
	}
    
	private void setAlpabetListener() {
        alphabetButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float alphabetHeight = alphabetButton.getHeight();
                float y = event.getY();
                // Maps the touch height onto the strip's letters: a touch halfway down gives 0.5 /
                // 0.037037037 = 13.5, cut to 13, which is "M".
                int sectionPosition = (int) (y / alphabetHeight / 0.037037037f);
                // Touches above or below the strip are held at "#" and "Z", which keeps charAt in
                // range.
                if (sectionPosition < 0) {
                    sectionPosition = 0;
                } else if (sectionPosition > 26) {
                    sectionPosition = 26;
                }
                String sectionLetter = String.valueOf(alphabet.charAt(sectionPosition));
                int position = indexer.getPositionForSection(sectionPosition);
				// Down highlights the strip, shows the letter popup and jumps the list; move only
				// updates the letter and the jump. Up, cancel and any other action restore the
				// strip and hide the popup, and returning true keeps the whole gesture on the
				// strip.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					alphabetButton.setBackgroundResource(R.drawable.quamelia_contact_a_z_click);
					sectionToastLayout.setVisibility(View.VISIBLE);
	                sectionToastText.setText(sectionLetter);
	                contactsListView.setSelection(position);
					break;
				case MotionEvent.ACTION_MOVE:
					sectionToastText.setText(sectionLetter);
					contactsListView.setSelection(position);
					break;
				default:
					alphabetButton.setBackgroundResource(R.drawable.quamelia_contact_a_z);
					sectionToastLayout.setVisibility(View.GONE); // 去除 刚刚出现的"A"
				}
				return true;
			}
		});
    }
	
	/**
	 * Expects at least one character: the first is upper-cased, and anything outside A to Z
	 * becomes "#".
	 */
	private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (!key.matches("[A-Z]")) {
            key = "#";
        }
        return key;
    }
}
