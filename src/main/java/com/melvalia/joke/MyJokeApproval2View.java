/*
 * Builds a screen listing the current user's joke applications requested with Status=2. The
 * constructor inflates the layout, attaches an empty adapter to the list, and then either shows a
 * no-network tip or sends an asynchronous GET request. The response handler parses the JSON and
 * appends each entry to that adapter's list. It then refreshes the list or sets the tip text to an
 * empty, error or failure message. Callers take the root view through getView.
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

import model.info.joke.Joke;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJokeApproval2View  {
	private LayoutInflater _LayoutInflater;
	private View _view;
	private TextView _tvTip;
	private ListView _lvApproval2;
	private JokeListViewAdapter _lvApproval2Adapter;

	
	@SuppressWarnings("deprecation")
	public MyJokeApproval2View(LayoutInflater layoutInflater) {
		this._LayoutInflater = layoutInflater;
		// Inflated with no parent, so the root's layout params come from whatever container the
		// caller adds it to.
		this._view = this._LayoutInflater.inflate(R.layout.funny_joke_my_approval2, null);
		this._tvTip = (TextView) this._view.findViewById(R.id.tvTip);
		this._lvApproval2 = (ListView) this._view.findViewById(R.id.lvApproval2);
		// The list starts empty and the response handler later appends to this same adapter's
		// list, so the adapter must exist before the request is sent.
		this._lvApproval2Adapter = new JokeListViewAdapter(this._LayoutInflater.getContext(), new ArrayList<Joke>(), false);
		this._lvApproval2.setAdapter(this._lvApproval2Adapter);
		// Without a network only the tip is set, and no request is made.
		if(NetHelper.getInstance().isNetwork(MainActivity.context) == false){
			this._tvTip.setText("网络不给力啊啊...");
		}else{
			this._tvTip.setText("正在获取数据...");
			AsyncHttpClient client = new AsyncHttpClient();
			// The account id and the Status=2 filter are added to the base URL by plain string
			// concatenation.
			client.get(FunnyConfig.getInstance().GetJokeApplication + "?UserAccountID=" + FunnyConfig.getInstance().getUserAccountID(MainActivity.context) + "&Status=2",
				new AsyncHttpResponseHandler() {
		    	@Override
		        public void onSuccess(String content) {
		    		// The body goes through JScript unescape, and the JSON parser receives that
		    		// result.
		    		content = JScript.getInstance().unescape(content);
		    		try {
						final JSONObject rJSON = new JSONObject(content);
						final int rStatus = Integer.parseInt(rJSON.getString("Status"));
						switch (rStatus) {
						case 1:

							// "Data" is read as a string and parsed a second time, so the server
							// nests JSON text inside the outer object.
							JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
							JSONArray dArrJSON = dJSON.getJSONArray("JokeApplications");
							// A missing or mistyped field throws JSONException and ends the loop.
							// Items already added stay in the list, but notifyDataSetChanged is
							// not called for them.
							for (int i = 0; i < dArrJSON.length(); i++) {
								JSONObject json = dArrJSON.getJSONObject(i);
								Joke item = new Joke();
								item.ID = json.getInt("ID");
								item.CommentCount = json.getInt("CommentCount");
								item.Content = json.getString("Content");
								item.CreateTime = json.getString("CreateTime");
								item.Good = json.getInt("Good");
								item.Bad = json.getInt("Bad");
								item.HeadImg = json.getString("HeadImg");
								item.NickName = json.getString("NickName");
								item.JokeTypeName = json.getString("JokeTypeName");
								_lvApproval2Adapter._JokeList.add(item);
							}
							// With zero entries the list is never refreshed and only the
							// empty-result tip shows.
							if (_lvApproval2Adapter._JokeList.size() > 0) {
								_tvTip.setText("");
								_lvApproval2Adapter.notifyDataSetChanged();
							}else {
								_tvTip.setText("没有审核通过的快乐");
							}
							break;

						// Any status other than 1 clears the tip and leaves the list untouched.
						default:
							_tvTip.setText("");
							break;
						}
			            
					} catch (JSONException e) {
						e.printStackTrace();
						_tvTip.setText("出错了，555...");
					}
		    	}
		        @Override
		        public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
		        	_tvTip.setText("获取数据失败，555...");
		        }
			});
		}
	}

	/**
	 * Returns the single root view created in the constructor.
	 */
	public View getView() {
		return this._view;
	}

	private class Approval2ViewAdapter extends BaseAdapter {
		public List<Joke> _ItemList;
		private LayoutInflater _Inflater;

		public Approval2ViewAdapter(final Context context, final List<Joke> itemList) {
			this._Inflater = LayoutInflater.from(context);
			this._ItemList = itemList;
		}

		@Override
		public int getCount() {
			return this._ItemList.size();
		}

		@Override
		public Object getItem(final int position) {
			return this._ItemList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// A null entry returns the recycled view as given, which may be null.
			if (this._ItemList.get(position) == null) {
				return convertView;
			}

			_ItemView itemView = null;

			// New rows store their holder in the view tag, and recycled rows read it back instead
			// of calling findViewById again.
			if (convertView == null) {
				itemView = new _ItemView();
				convertView = this._Inflater.inflate(R.layout.funny_joke_my_approval2_item, null);
				convertView.setTag(itemView);
				itemView.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
				itemView.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			}
			else
				itemView = (_ItemView) convertView.getTag();

			final Joke item = this._ItemList.get(position);
			itemView.tvCreateTime.setText("申请时间：" + item.CreateTime);
			itemView.tvContent.setText(item.Content);
			return convertView;
		}

		private class _ItemView {
			TextView tvCreateTime;
			TextView tvContent;
		}
	}
}
