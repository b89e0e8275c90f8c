/*
 * A RelativeLayout that inflates a layout holding a ListView and backs it with a
 * CommenBaseAdapter. It forwards item clicks to the listener, passing the item from the list given
 * to setValues. Row views come from whatever ICommenBaseAdapter the caller sets on getAdapter().
 * show and hide do nothing.
 */
package com.lib.quamelia.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lib.quamelia.R;
import com.quamelia.listview.CommenBaseAdapter;
import com.quamelia.view.ViewBaseAction;

import java.util.List;

/**中间菜单视图*/
public class ExpandMenuMiddle extends RelativeLayout implements ViewBaseAction {

	private ListView mListView;
	private CommenBaseAdapter _adapter;
	private List<Object> _list;
	private IExpandTabViewMenuListener _iExpandTabViewMenuListener;
	
	public CommenBaseAdapter getAdapter(){
		return _adapter;
	}
	
	public ExpandMenuMiddle(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The adapter and this view share one list reference, so click positions index the same data
	 * the rows show. Until this runs, the adapter's own list is empty, so no row exists to click
	 * while _list is null.
	 */
	public void setValues(List<Object> list){
		_list = list;
		_adapter.setValues(_list);
		_adapter.notifyDataSetChanged();
	}
	
	public void setIExpandTabViewMenuListener(IExpandTabViewMenuListener i){
		_iExpandTabViewMenuListener = i;
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view as root makes the inflated children its own, which lets
		// findViewById locate the ListView.
		inflater.inflate(R.layout.quamelia_menu_expand_middle_view, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		_adapter = new CommenBaseAdapter();
		mListView.setAdapter(_adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (_iExpandTabViewMenuListener != null) {
					// The click is ignored when no listener is set.
					_iExpandTabViewMenuListener.onItemClick(position, _list.get(position), view);
				}
			}
		});
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

}
