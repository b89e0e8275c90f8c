/*
 * A generic ListView adapter that holds a list of objects and hands all row work to an
 * ICommenBaseAdapter. For a new row it gets a view from getLayoutView and a holder from
 * getViewItem, and stores the holder as the view's tag. A recycled row reads its holder back from
 * the tag. setView then binds the item at that position.
 */
package com.quamelia.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommenBaseAdapter extends BaseAdapter {

	/** 数据列表 */
	private List<Object> _list;
	/** 适配器接口 */
	private ICommenBaseAdapter _iCommenBaseAdapter;
	/** 布局控件对象 */
	private Object _itemView;

	/** 构造 */
	public CommenBaseAdapter() {
		_list = new ArrayList<Object>();
		_init(_list);
	}

	/**
	 * The list is used as given; a null list fails at getCount.
	 */
	public CommenBaseAdapter(List<Object> list) {
		_init(list);
	}

	private void _init(List<Object> list) {
		_list = list;
	}

	/**
	 * 设置列表数据
	 * @param list
	 */
	public void setValues(List<Object> list) {
		// Does not notify the ListView; the caller must call notifyDataSetChanged, as
		// ExpandMenuMiddle does.
		_list = list;
	}

	/**
	 * 设置接口（可选，默认）
	 * 
	 * @param i
	 */
	public void setICommentBaseAdapter(ICommenBaseAdapter i) {
		_iCommenBaseAdapter = i;
	}

	/**
	 * 返回列表数据
	 */
	public List<Object> getValues() {
		return _list;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// 优化listview设置布局控件属性
		if (view == null) {
			// Without an interface, a null convertView stays null and null is returned.
			if (_iCommenBaseAdapter != null) {
				view = _iCommenBaseAdapter.getLayoutView();
				// _itemView is one shared field that each getView call overwrites with the holder
				// of the row being built.
				_itemView = _iCommenBaseAdapter.getViewItem(view);
				view.setTag(_itemView);
			}
		} else {
			_itemView = view.getTag();
		}
		if (_iCommenBaseAdapter != null)
			view = _iCommenBaseAdapter.setView(position, view, _list.get(position),
					_itemView);
		return view;
	}

}
