/*
 * Builds the list rows for both modes from a list it can swap out, taking the count and the items
 * from that list rather than the one passed to ArrayAdapter. For phone contacts it shows a letter
 * header above the first row of each section, using an indexer the activity sets before rows are
 * drawn. For recent calls it shows name, number, time and a call-direction icon. When a listener
 * is set, tapping a row hands its contact to that listener and greys the row while it is pressed.
 */
package com.lib.quamelia.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lib.quamelia.R;

import java.util.List;

/**
 * 
 * 通讯录/通话记录模块 - 整体展示适配器
 */
@SuppressWarnings("unused")
public class ContactAdapter extends ArrayAdapter<Contact> {
	/**
	 * Source for getCount and getItem; after setContacts replaces it, the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<Contact> contacts;
    private int resource;
    /**
     * Must be set before any type 1 row is drawn, because getView uses it without a null check.
     */
    private SectionIndexer mIndexer;
    private IContactEvent iContactEvent;
    private int type;
    private Context context;
    public ContactAdapter(Context context, int textViewResourceId,List<Contact> objects,int type) {
        super(context, textViewResourceId, objects);
        this.contacts = objects;
        this.resource = textViewResourceId;
        this.type = type;
        this.context = context;
    }
    public void setContacts(List<Contact> objects){
    	this.contacts = objects;
    }
    public void addContactEventListener(IContactEvent iContactEvent){
    	this.iContactEvent = iContactEvent;
    }
    @Override
    public int getCount() {
        return this.contacts.size();
    }
    @Override
    public Contact getItem(int position) {
        return this.contacts.get(position);
    }
    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
    	// Row views are recycled, so visibility, text and listeners are all set again on every
    	// call.
    	final Contact contact = getItem(position);
    	LinearLayout layout = null;
        if (convertView == null) {
            layout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(this.resource, null);
        }else{
            layout = (LinearLayout) convertView;
        }
		TextView name = (TextView) layout.findViewById(R.id.name);
		name.setText(contact.getName());
		
		LinearLayout sortKeyLayout = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
		LinearLayout llRecently = (LinearLayout) layout.findViewById(R.id.recently_layout);
		LinearLayout llName = (LinearLayout) layout.findViewById(R.id.name_layout);
		if(this.type==1){
			TextView sortKey = (TextView) layout.findViewById(R.id.sort_key);
			final int section = this.mIndexer.getSectionForPosition(position);
			// The header shows only when this row is the first of its section: with sort keys "A",
			// "A", "B" it shows at positions 0 and 2.
			if (position == this.mIndexer.getPositionForSection(section)) {
				sortKey.setText(contact.getSortKey());
				sortKeyLayout.setVisibility(View.VISIBLE);
			} else {
				sortKeyLayout.setVisibility(View.GONE);
			}
			llRecently.setVisibility(View.GONE);
		}else{
			llName.setVisibility(View.GONE);
			sortKeyLayout.setVisibility(View.GONE);
			
			//通话记录
			TextView rName = (TextView)llRecently.findViewById(R.id.r_name);
			TextView rNumber = (TextView)llRecently.findViewById(R.id.r_number);
			TextView rTime = (TextView)llRecently.findViewById(R.id.r_time);
			ImageView rCallType = (ImageView)llRecently.findViewById(R.id.rCallType);
			
			// When name and number are equal, a fixed label is shown in place of the name.
			if(contact.getNumber().equals(contact.getName())){
				rName.setText("\u03b4\u05aa");
			}else{
				rName.setText(contact.getName());
			}
			rNumber.setText(contact.getNumber());
			rTime.setText(contact.getTime());
			// A type of "1" gets the incoming-call icon, and any other value gets the outgoing
			// one.
			if(contact.getType().equals("1")){
				rCallType.setBackgroundResource(R.drawable.quamelia_contact_ic_call_in);
			}else{
				rCallType.setBackgroundResource(R.drawable.quamelia_contact_ic_call_out);
			}
			
		}
		
		// Both row areas get listeners, although each mode shows only one of them. The touch
		// listeners return false so the click still fires, and they turn the row grey on down and
		// white on up or cancel. The click handlers read iContactEvent only when clicked, so a
		// later replacement listener is used by rows already bound.
		if(this.iContactEvent!=null){
			llRecently.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					iContactEvent.onSelectedContact(contact);
				}
			});
			llRecently.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					    case MotionEvent.ACTION_DOWN:
					    	v.setBackgroundColor(Color.parseColor("#cccccc"));
					    	break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
					    	v.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
						case MotionEvent.ACTION_CANCEL:
					    	v.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
					}
					return false;
				}
				
			});
			
			llName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					iContactEvent.onSelectedContact(contact);
				}
			});
			llName.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					    case MotionEvent.ACTION_DOWN:
					    	v.setBackgroundColor(Color.parseColor("#cccccc"));
					    	break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
					    	v.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
						case MotionEvent.ACTION_CANCEL:
					    	v.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
					}
					return false;
				}
				
			});
		}else{
			// Without a listener the name area still gets a click handler that does nothing.
			llName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
		}
		
        return layout;
    }
    public void setIndexer(SectionIndexer indexer) {
        this.mIndexer = indexer;
    }
}
