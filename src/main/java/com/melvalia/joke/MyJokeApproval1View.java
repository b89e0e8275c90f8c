/*
 * Lists the joke applications fetched for the stored account ID with Status=1; each row shows the
 * time, the content and a review remark. Construction inflates the page and attaches an adapter
 * over an empty list. When a network is present, it issues one asynchronous GET. Its callback
 * unescapes the body with JScript, parses the JSON and appends the entries, then refreshes the
 * list. _tvTip carries every status message, from the loading notice to the error texts.
 */
package com.melvalia.joke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import java.util.ArrayList;
import java.util.List;

import model.info.joke.JokeApplication;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJokeApproval1View {

	private LayoutInflater _LayoutInflater;
	private View _view;
	
	private TextView _tvTip;
	
	private ListView _lvApproval1;
	private Approval1ViewAdapter _lvApproval1Adapter;
	
	public View getView() {
		return _view;
	}
	
	/**
	 * Holds the passed list as the public _ItemList, which the success callback fills directly;
	 * each row needs three cached text views.
	 */
	private class Approval1ViewAdapter extends BaseAdapter{
		 
	  	private LayoutInflater _Inflater;	
	  	public List<JokeApplication> _ItemList;
	  	
	    public Approval1ViewAdapter(Context context, List<JokeApplication> itemList)
	    {
	        _Inflater = LayoutInflater.from(context);
	        this._ItemList = itemList;
	    }
	
	    @Override
	    public int getCount() {
	    	return _ItemList.size();
	    }
	
	    @Override
	    public Object getItem(int position) {
	        return _ItemList.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	       
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	if(_ItemList.get(position)==null){
	    		return convertView;
	    	}
	    	
	    	_ItemView itemView;
	    	
	        if (convertView == null) {
	            convertView = _Inflater.inflate(R.layout.funny_joke_my_approval1_item, null);
	            
	            itemView = new _ItemView();
	            convertView.setTag(itemView);
	            itemView.tvApplicationTime = (TextView)convertView.findViewById(R.id.tvApplicationTime);
	            itemView.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
	            itemView.tvRemark = (TextView)convertView.findViewById(R.id.tvRemark);
	            
	        }
	        else {
	            itemView = (_ItemView)convertView.getTag();
	        }
	
	        JokeApplication item = _ItemList.get(position);
	        
	        itemView.tvApplicationTime.setText("申请时间：" + item.ApplicationTime);
	        itemView.tvContent.setText(item.Content);
	        // The remark appears after the label "审批提示：" (review note); a null Remark prints as
	        // the text "null".
	        itemView.tvRemark.setText("审批提示：" + item.Remark);
	
	        return convertView;
	    }
	    
	    private class _ItemView
	    {   	        
		    public TextView tvApplicationTime;
		    public TextView tvContent;
		    public TextView tvRemark;
	    }
	    
	}
	
	public MyJokeApproval1View(LayoutInflater layoutInflater){
		_LayoutInflater = layoutInflater;	
		_view = _LayoutInflater.inflate(R.layout.funny_joke_my_approval1, null);
		
		_tvTip = (TextView)_view.findViewById(R.id.tvTip); 
		
		_lvApproval1 = (ListView) _view.findViewById(R.id.lvApproval1);
		_lvApproval1Adapter = new Approval1ViewAdapter(_LayoutInflater.getContext(),new ArrayList<JokeApplication>());  
		_lvApproval1.setAdapter(_lvApproval1Adapter);
		
		// With no network no request is sent, so the tip keeps the network warning.
		if(NetHelper.getInstance().isNetwork(MainActivity.context) == false){
			_tvTip.setText("网络不给力啊啊...");
		}else{
			_tvTip.setText("正在获取数据...");
			AsyncHttpClient client = new AsyncHttpClient();
			// The account ID is concatenated unchecked, so a null ID is sent as the text "null".
			client.get(FunnyConfig.getInstance().GetJokeApplication + "?UserAccountID=" + FunnyConfig.getInstance().getUserAccountID(MainActivity.context) + "&Status=1",new AsyncHttpResponseHandler() {
		        @Override
		        public void onSuccess(String content) {
		        	String responseStr = JScript.getInstance().unescape(content);
		        	try {
			        	JSONObject rJSON = new JSONObject(responseStr);
								// Status arrives as a string and is parsed to an int; only 1 fills
								// the list.
								int status = Integer.parseInt(rJSON.getString("Status"));
								switch(status){
								case 1:
									JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
									JSONArray dArrJSON = dJSON.getJSONArray("JokeApplications");
									// Each entry must carry ApplicationTime, Content and Remark. A
									// missing field throws JSONException and ends the loop, but
									// the entries added before it stay in _ItemList.
									for (int i = 0; i < dArrJSON.length(); i++) {
										JSONObject json = dArrJSON.getJSONObject(i);
										JokeApplication item = new JokeApplication();
										item.ApplicationTime = json.getString("ApplicationTime");
										item.Content = json.getString("Content");		
										item.Remark = json.getString("Remark");
										_lvApproval1Adapter._ItemList.add(item);
									}
																		
									// The list is notified only when at least one entry exists; an
									// empty array shows "没有未通过的快乐" (no jokes that did not pass)
									// instead.
									if(_lvApproval1Adapter._ItemList.size() > 0){
										_tvTip.setText("");
										_lvApproval1Adapter.notifyDataSetChanged();
									}else{
										_tvTip.setText("没有未通过的快乐");
									}
									
									break;											
									// Any status other than 1 clears the tip and leaves the list
									// empty, so the page looks blank rather than reporting a
									// failure.
									default:
										_tvTip.setText("");
								}

							} catch (JSONException e) {
								// No notifyDataSetChanged is sent here, so entries appended before
								// the exception are not announced to the ListView.
								e.printStackTrace();
								_tvTip.setText("出错了，555...");
							}													
	                
		        }
	
		        // A transport or HTTP failure only sets the failure tip; the list stays empty.
		        @Override
		        public void onFailure(int statusCode, Header[] headers,
		                Throwable error, String content) {
		                //返回失败执行的结果
		        	_tvTip.setText("获取数据失败，555...");
		        }
			});
		}
	}
}
