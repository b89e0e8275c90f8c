/*
 * Shows the signed-in user's own comments in a pull-up-to-load list and opens the commented item's
 * comment page when a row's button is tapped. The activity and its adapter share one list,
 * infoCommentList. Each pull-up starts LoadMoreInfoCommentTask, which fetches the page older than
 * the last loaded comment and appends it on the UI thread. The view button on each row resolves
 * the comment's target through the matching data-access singleton before starting
 * InfoCommentActivity.
 */
package com.melvalia.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.PictureDAL;
import com.melvalia.dal.VedioDAL;
import com.melvalia.dal.VoiceDAL;
import com.melvalia.info.InfoCommentActivity;
import com.melvalia.joke.JokeListViewAdapter;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.picture.PictureListViewAdapter;
import com.melvalia.vedio.VedioListViewAdapter;
import com.melvalia.voice.VoiceListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import java.util.ArrayList;
import java.util.List;

import model.info.joke.Joke;
import model.info.mark.InfoComment;
import model.info.picture.Picture;
import model.info.vedio.Vedio;
import model.info.voice.Voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论页面
 */
public class MyCommentActivity extends Activity
{
	private ImageView _ivBack;
	private TextView tvTip;
	private PullToRefreshListView lvMyComment;
	private InfoCommentListViewAdapter lvInfoCommentListViewAdapter;
	private List<InfoComment> infoCommentList;
	/**
	 * Page size sent as the Size query parameter on every request.
	 */
	private int _LoadSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_personal_mycomment_layout);
		// The back button is wired before the list so that it works even while the first load is
		// running.
		InitEvent();
		InitLVMyComment();
	}

	private void InitLVMyComment()
	{
		tvTip = (TextView) findViewById(R.id.tvTip);
		lvMyComment = (PullToRefreshListView) findViewById(R.id.lvMyComment);
		// Only pulling up from the bottom is allowed, so the list grows by appending older pages
		// and never reloads from the top.
		lvMyComment.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// The adapter keeps this same list instance, so later appends by the load task become
		// visible through notifyDataSetChanged without creating a new adapter.
		infoCommentList = new ArrayList<InfoComment>();
		lvInfoCommentListViewAdapter = new InfoCommentListViewAdapter(MyCommentActivity.this,
				infoCommentList);
		lvMyComment.setAdapter(lvInfoCommentListViewAdapter);
		lvMyComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(MyCommentActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new LoadMoreInfoCommentTask().execute();
			}
		});
		// 初始化PullToRefreshListView显示状态
		lvMyComment.setRefreshing(false);
	}

	private void InitEvent()
	{
		this._ivBack = (ImageView) this.findViewById(R.id.ivBack);
		// A touch listener is used instead of a click listener so the button can highlight on
		// press and cancel when the finger leaves it. Because onTouch always returns true, it
		// consumes every event.
		this._ivBack.setOnTouchListener(new View.OnTouchListener()
		{
			// Stays true while the finger remains over the button, and decides on release whether
			// the activity closes.
			private boolean IsUp = true;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.rgb(219, 103, 14));
						IsUp = true;
						break;
					case MotionEvent.ACTION_UP:
						// The activity closes only if the last move ended inside the button's
						// bounds. Releasing after dragging off the button does nothing.
						if (IsUp)
						{
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							MyCommentActivity.this.finish();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// For example, on a 100-pixel-wide view, x = 3 counts as outside because
						// of the left margin of 5, while x = 50 counts as inside.
						if (event.getX() > v.getWidth()
								|| event.getX() < 5
								|| event.getY() > v.getHeight()
								|| event.getY() < 0)
						{
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							IsUp = false;
						}
						else
							IsUp = true;
						break;
				}
				return true;
			}
		});
	}

	/**
	 * 评论消息列表适配器
	 */
	private class InfoCommentListViewAdapter extends BaseAdapter
	{
		private LayoutInflater _Inflater;
		List<InfoComment> _ItemList;

		public InfoCommentListViewAdapter(Context context, List<InfoComment> itemList)
		{
			_ItemList = itemList;
			_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return _ItemList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return _ItemList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The list position doubles as the id because rows have no stable key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			_CommentItemView itemView;
			// This is the usual view-holder pattern. Child views are looked up once per inflated
			// row and cached in its tag for reuse.
			if (convertView == null)
			{
				convertView = _Inflater.inflate(R.layout.funny_info_mycomment_item, null);
				itemView = new _CommentItemView();
				itemView.ivHeadImg = (ImageView) convertView
						.findViewById(R.id.ivHeadImg);
				itemView.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				itemView.tvNickName = (TextView) convertView
						.findViewById(R.id.tvNickName);
				itemView.tvCommentTime = (TextView) convertView
						.findViewById(R.id.tvCommentTime);
				itemView.btnViewComment = (Button) convertView
						.findViewById(R.id.btnViewComment);
				convertView.setTag(itemView);
			}
			else
			{
				itemView = (_CommentItemView) convertView.getTag();
			}
			InfoComment item = _ItemList.get(position);
			// Every row in this list is one of the current user's own comments, so the nickname
			// and avatar come from the stored user profile rather than from the comment.
			itemView.tvNickName.setText(FunnyConfig.getInstance().getUserNickName(MainActivity.context));
			itemView.tvContent.setText(item.Content);
			itemView.tvCommentTime.setText(item.CommentTime);
			// The avatar URL is the file server base followed by the user's stored head-image
			// path.
			ImageLoader.getInstance()
					.displayImage(
							FunnyConfig.getInstance().FileServerUrl
									+ FunnyConfig.getInstance().getUserHeadImg(MainActivity.context),
							itemView.ivHeadImg);
			// A fresh listener is attached on each bind because recycled rows would otherwise
			// still point at the comment they showed before.
			itemView.btnViewComment.setOnClickListener(new ViewInfoCommentListener(item));
			return convertView;
		}

		private class _CommentItemView
		{
			ImageView ivHeadImg;
			TextView tvNickName, tvContent, tvCommentTime;
			Button btnViewComment;
		}
	}

	/**
	 * 查看信息评论监听类
	 */
	private class ViewInfoCommentListener implements View.OnClickListener
	{
		InfoComment _CurrentItem;

		public ViewInfoCommentListener(InfoComment infoComment)
		{
			_CurrentItem = infoComment;
		}

		@Override
		public void onClick(View v)
		{
			// Type 1 is a joke, 2 a picture, 3 a voice clip and 4 a video. Any other value falls
			// through every case and the tap does nothing.
			switch (_CurrentItem.Type)
			{
				case 1:// 段子
					// The target id is looked up locally. A null result means the item can't be
					// found, and the user gets a toast instead of an empty comment page.
					Joke currentJoke = FunnyDAL.getInstance().GetJoke(_CurrentItem.Target);
					if (currentJoke == null)
						Toast.makeText(MyCommentActivity.this, "要评论的段子不存在", 1500)
								.show();
					else
					{
						Intent intent = new Intent();
						intent.putExtra("Target", String.valueOf(currentJoke.ID));
						intent.putExtra("Type", "1");
						intent.putExtra("HeadImg", currentJoke.HeadImg);
						intent.putExtra("NickName", currentJoke.NickName);
						intent.putExtra("CreateTime", currentJoke.CreateTime);
						// The Remark extra carries a different payload per type: joke text here,
						// the picture URL, the voice URL, or the video thumbnail URL in the other
						// cases. The Title extra is empty for jokes.
						intent.putExtra("Remark", currentJoke.Content);
						intent.putExtra("Title", "");
						intent.setClass(MyCommentActivity.this, InfoCommentActivity.class);
						// Each type clears its own list adapter's static TVCommentCount before
						// opening the comment page.
						JokeListViewAdapter.TVCommentCount = null;
						startActivity(intent);
					}
					break;
				case 2:// 图片
					Picture currentPic = PictureDAL.getInstance().GetPicture(_CurrentItem.Target);
					if (currentPic == null)
						Toast.makeText(MyCommentActivity.this, "要评论的图片不存在", 1500)
								.show();
					else
					{
						Intent intentComment = new Intent();
						PictureListViewAdapter.TVCommentCount = null;
						intentComment.putExtra("Target", String.valueOf(currentPic.ID));
						intentComment.putExtra("Type", "2");
						intentComment.putExtra("HeadImg", currentPic.HeadImg);
						intentComment.putExtra("NickName", currentPic.NickName);
						intentComment.putExtra("CreateTime", currentPic.CreateTime);
						intentComment.putExtra("Remark", currentPic.PictureUrl);
						intentComment.putExtra("Title", currentPic.Title);
						intentComment.setClass(MyCommentActivity.this, InfoCommentActivity.class);
						startActivity(intentComment);
					}
					break;
				case 3:// 语音
					Voice currentVoice = VoiceDAL.getInstance().GetVoice(_CurrentItem.Target);
					if (currentVoice == null)
						Toast.makeText(MyCommentActivity.this, "要评论的语音不存在", 1500)
								.show();
					else
					{
						Intent intentComment = new Intent();
						VoiceListViewAdapter.TVCommentCount = null;
						intentComment.putExtra("Target", String.valueOf(currentVoice.ID));
						intentComment.putExtra("Type", "3");
						intentComment.putExtra("HeadImg", currentVoice.HeadImg);
						intentComment.putExtra("NickName", currentVoice.NickName);
						intentComment.putExtra("CreateTime", currentVoice.CreateTime);
						intentComment.putExtra("Remark", currentVoice.VoiceUrl);
						intentComment.putExtra("Title", currentVoice.Title);
						intentComment.setClass(MyCommentActivity.this, InfoCommentActivity.class);
						startActivity(intentComment);
					}
					break;
				case 4:// 视频
					Vedio currentVedio = VedioDAL.getInstance().GetVedio(_CurrentItem.Target);
					if (currentVedio == null)
						Toast.makeText(MyCommentActivity.this, "要评论的视频不存在", 1500)
								.show();
					else
					{
						Intent intent = new Intent();
						intent.putExtra("Target", String.valueOf(currentVedio.ID));
						intent.putExtra("Type", "4");
						intent.putExtra("HeadImg", currentVedio.HeadImg);
						intent.putExtra("NickName", currentVedio.NickName);
						intent.putExtra("CreateTime", currentVedio.CreateTime);
						intent.putExtra("Remark", currentVedio.ThumUrl);
						intent.putExtra("Title", currentVedio.Title);
						intent.setClass(MyCommentActivity.this, InfoCommentActivity.class);
						VedioListViewAdapter.TVCommentCount = null;
						startActivity(intent);
					}
					break;
			}
		}
	}

	/**
	 * 上拉载入更多
	 */
	private class LoadMoreInfoCommentTask extends
			AsyncTask<Void, Void, String[]>
	{
		/**
		 * Holds the fetched page so that onPostExecute can read it. The String[] result is always
		 * null and is not used.
		 */
		private List<InfoComment> _AddInfoCommentList;

		@Override
		protected String[] doInBackground(Void... params)
		{
			// 请求数据
			_AddInfoCommentList = new ArrayList<InfoComment>();
			String result = null;
			try
			{
				// The cursor is the last loaded comment's time. On the first load the list is
				// empty and Time is sent blank. After 10 comments it carries the escaped
				// CommentTime of the tenth, asking for comments older than that.
				String url = FunnyConfig.getInstance().GetMyInfoComments
						+ "?UserAccountID="
						+ FunnyConfig.getInstance().getUserAccountID(MainActivity.context) + "&Size="
						+ String.valueOf(_LoadSize) + "&Time="
						+ (infoCommentList.size() > 0 ?
								JScript.getInstance().escape(infoCommentList.get(infoCommentList.size() - 1).CommentTime) : "");
				result = NetHelper.getInstance().httpGet(url);
				// The whole response is unescaped before parsing, and the Data field is itself a
				// JSON string that needs a second parse.
				result = JScript.getInstance().unescape(result);
				JSONObject rJSON = new JSONObject(result);
				JSONObject rJSONData = new JSONObject(rJSON.getString("Data"));
				JSONArray infoCommentJSON = rJSONData
						.getJSONArray("InfoCommentList");
				for (int i = 0; i < infoCommentJSON.length(); i++)
				{
					JSONObject json = infoCommentJSON.getJSONObject(i);
					InfoComment item = new InfoComment();
					item.Type = json.getInt("Type");
					item.Target = json.getInt("Target");
					item.Content = json.getString("Content");
					item.CommentTime = json.getString("CommentTime");
					_AddInfoCommentList.add(item);
				}
			}
			catch (JSONException e)
			{
				// On a JSON error the partial page is discarded, so the list either gets every
				// parsed item or none of them.
				_AddInfoCommentList = new ArrayList<InfoComment>();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			// onPostExecute runs on the UI thread, so the shared list and the adapter are only
			// changed here.
			if (_AddInfoCommentList.size() > 0)
			{
				tvTip.setVisibility(View.GONE);
				infoCommentList.addAll(_AddInfoCommentList);
				lvInfoCommentListViewAdapter.notifyDataSetChanged();
			}
			else
			{
				// An empty page after earlier pages just means the end was reached. An empty first
				// page swaps the list for the hint text.
				if (infoCommentList.size() > 0)
				{
					Toast.makeText(MyCommentActivity.this, "没有更多评论了", 1500).show();
				} else
				{
					lvMyComment.setVisibility(View.GONE);
					tvTip.setVisibility(View.VISIBLE);
					tvTip.setText("你还没有发表任何评论");
				}
			}
			// This runs on every path, so the loading footer is dismissed even when nothing was
			// added.
			lvMyComment.onRefreshComplete();
		}
	}
}
