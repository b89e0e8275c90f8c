/*
 * Shows one joke, picture, voice or vedio item with its comments in a pull-to-refresh list, and
 * lets the user post a new comment on it. The item's details come from the launching Intent. The
 * first row always renders that item, and the comment rows follow it. A pull or a successful post
 * runs RefreshInfoCommentTask, which fetches the comments, swaps them into the adapter, and writes
 * the new comment count to the matching list screen's static counter and to the local DAL record.
 * The publish handler, refresh listener and task share the fields below, so onCreate must assign
 * them before any of those run.
 */
package com.melvalia.info;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.PictureDAL;
import com.melvalia.dal.VedioDAL;
import com.melvalia.dal.VoiceDAL;
import com.melvalia.joke.JokeListViewAdapter;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.picture.PictureListViewAdapter;
import com.melvalia.vedio.VedioListViewAdapter;
import com.melvalia.voice.VoiceListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class InfoCommentActivity extends Activity {

    /**
     * Shared by the publish callback, which starts a reload after a successful post, and by the
     * refresh task, which ends the refresh animation.
     */
    private PullToRefreshListView _ListView;
    /**
     * The adapter's list always holds a null at index 0 that stands for the commented item, so the
     * comment count is the list size minus one.
     */
    private InfoCommentListViewAdapter _ListViewAdapter;
    private ImageView _ivBack;
    private EditText _etContent;
    private Button _btnPublish;
    /**
     * Filled once from the Intent extras. _Type "1" to "4" picks the header layout. _Target is
     * sent to the server and parsed as an int for the DAL lookup. _Remark is the joke text for
     * "1", an image path for "2" and a thumbnail path for "4".
     */
    private String _Type, _Target, _NickName, _HeadImg, _CreateTime, _Remark, _Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funny_info_comment);

        Intent intent = this.getIntent();
        _Type = intent.getStringExtra("Type");
        _Target = intent.getStringExtra("Target");
        _NickName = intent.getStringExtra("NickName");
        _HeadImg = intent.getStringExtra("HeadImg");
        _CreateTime = intent.getStringExtra("CreateTime");
        _Remark = intent.getStringExtra("Remark");
        _Title = intent.getStringExtra("Title");

        _etContent = (EditText) findViewById(R.id.etContent);
        _btnPublish = (Button) findViewById(R.id.btnPublish);
        _btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no network the click only shows a toast, so the button is never disabled
                // and nothing is sent.
                if (!NetHelper.getInstance().isNetwork(
                        MainActivity.context)) {
                    Toast.makeText(MainActivity.context, "网络不给力，请检查网络",
                            1500).show();
                    return;
                }

                String Content = _etContent.getText().toString();
                // Only an exact empty string is rejected; whitespace-only text passes through and
                // is posted.
                if (Content.equalsIgnoreCase("")) {
                    Toast.makeText(InfoCommentActivity.this, "发表内容不能为空",
                            1500).show();
                    return;
                }

                // Disabling the button here blocks a second post while this request is in flight.
                // Both callbacks below enable it again.
                _btnPublish.setEnabled(false);
                _btnPublish.setText("发表中");

                // The hide request is made twice, once through the window token and once through
                // the input method token, so the keyboard closes before the result toast appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        _etContent.getWindowToken(), 0); // 强制隐藏键盘
                imm.hideSoftInputFromInputMethod(
                        _etContent.getWindowToken(), 0); // 强制隐藏键盘

                // The post is asynchronous, so the callbacks below run later on the UI thread
                // after this click handler has returned.
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams rps = new RequestParams();
                rps.add("Type", _Type);
                rps.add("Target", _Target);
                rps.add("Content", Content);
                // The account ID comes from FunnyConfig for the main context. The refresh query
                // further down always sends UserAccountID=0 instead.
                rps.add("UserAccountID",
                        FunnyConfig.getInstance().getUserAccountID(MainActivity.context));
                client.post(FunnyConfig.getInstance().PublishInfoComment,
                        rps, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                // The response body is unescaped by JScript before it is parsed as
                                // JSON. The refresh task does the same with its GET result.
                                String decoded = JScript.getInstance()
                                        .unescape(response);
                                try {
                                    JSONObject rJSON = new JSONObject(decoded);
                                    JSONObject dJSON;
                                    JSONObject d1JSON;
                                    // Status arrives as a string and is converted here. A
                                    // non-numeric value throws, which the catch below absorbs.
                                    int status = Integer.parseInt(rJSON
                                            .getString("Status"));
                                    switch (status) {
                                        case 1:
                                            // This puts the list into its refreshing state, which
                                            // fires the OnRefreshListener, so the new comment
                                            // shows up through a fresh server load rather than a
                                            // local insert.
                                            _ListView.setRefreshing(false);
                                            d1JSON = new JSONObject(
                                                    rJSON.getString("Data"));
                                            Toast.makeText(
                                                    InfoCommentActivity.this,
                                                    "评论成功, "
                                                            + d1JSON.getString("TakenScore"),
                                                    1500).show();
                                            _etContent.setText("");
                                            break;
                                        // 10101 is the rate-limit reply. Its Data.Detail holds the
                                        // remaining wait that is appended to the message.
                                        case 10101:
                                            dJSON = new JSONObject(
                                                    rJSON.getString("Data"));
                                            // This message stays up longer than the others.
                                            Toast.makeText(
                                                    InfoCommentActivity.this,
                                                    "对同一段子两次评论时间不能小于3分钟，还剩余 "
                                                            + dJSON.getString("Detail"),
                                                    Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            Toast.makeText(
                                                    InfoCommentActivity.this,
                                                    "评论失败,555...", 1500)
                                                    .show();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // These lines run after the switch and after any caught parse
                                // error, so the button comes back in every onSuccess path.
                                _btnPublish.setEnabled(true);
                                _btnPublish.setText("发 表");
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, Throwable throwable,
                                    String errorResponse) {
                                // A transport or HTTP error restores the button and shows the same
                                // message as an unknown status.
                                _btnPublish.setEnabled(true);
                                _btnPublish.setText("发 表");
                                Toast.makeText(InfoCommentActivity.this,
                                        "评论失败,555...", 1500).show();
                            }

                        });
            }
        });

        _ListView = (PullToRefreshListView) findViewById(R.id.lvInfoComment);
        _ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current time is shown as the pull header's last-updated label before the
                // load starts.
                String label = DateUtils.formatDateTime(MainActivity.context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);

                // Do work to refresh the list here.
                new RefreshInfoCommentTask().execute();
            }

        });

        // The single null entry makes the item header visible as row 0 before any comments have
        // loaded.
        List<InfoComment> infoCommentList = new ArrayList<InfoComment>();
        infoCommentList.add(null);
        _ListViewAdapter = new InfoCommentListViewAdapter(this,
                infoCommentList);
        _ListView.setAdapter(_ListViewAdapter);
        InitOther();
        // Triggers the first load through the refresh listener, in the same way as after a post.
        _ListView.setRefreshing(false);
    }

    private void InitOther() {
        _ivBack = (ImageView) findViewById(R.id.ivBack);
        // The touch listener works as a back button with a pressed highlight. It finishes the
        // activity only when the finger lifts inside the view.
        _ivBack.setOnTouchListener(new View.OnTouchListener() {
            // Set on DOWN and on any MOVE inside the bounds, and cleared by a MOVE outside. It
            // decides whether UP closes the screen.
            private boolean IsUp = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Grey background while pressed. UP and an out-of-bounds MOVE reset it to
                        // white.
                        v.setBackgroundColor(Color.argb(255, 210, 210, 210));
                        IsUp = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (IsUp) {
                            v.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            finish();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The left edge uses x < 5 rather than 0. For example, a finger at x = 3
                        // counts as outside, so lifting there does not finish the activity.
                        if (event.getX() > v.getWidth()
                                || event.getX() < 5 || event.getY() > v.getHeight()
                                || event.getY() < 0) {
                            v.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            IsUp = false;
                        } else {
                            IsUp = true;
                        }
                        break;

                }
                // Returning true for every action keeps the MOVE and UP events coming to this
                // listener after DOWN.
                return true;
            }
        });
    }

    /**
     * The adapter renders row 0, the null entry, as the commented item, and every other row as one
     * InfoComment. onPostExecute replaces its _ItemList field directly and then calls
     * notifyDataSetChanged.
     */
    private class InfoCommentListViewAdapter extends BaseAdapter {

        List<InfoComment> _ItemList;
        private LayoutInflater _Inflater;

        public InfoCommentListViewAdapter(Context context,
                                          List<InfoComment> itemList) {
            _ItemList = itemList;
            _Inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null entry is the header row. Its content comes from the activity's Intent fields,
            // not from the list.
            if (_ItemList.get(position) == null) {
                _InfoItemView infoView = new _InfoItemView();
                // Each _Type inflates a different item layout and binds only the views that layout
                // has. The head image, time, nickname and operate bar are looked up after this
                // chain for every type.
                if (_Type.equals("1")) {
                    convertView = _Inflater.inflate(
                            R.layout.funny_joke_listview_item_02, null);
                    infoView.tvContent = (TextView) convertView
                            .findViewById(R.id.tvContent);
                } else if (_Type.equals("2")) {
                    convertView = _Inflater.inflate(
                            R.layout.funny_picture_listview_item_02, null);
                    infoView.ivPictureUrl = (ImageView) convertView
                            .findViewById(R.id.ivPictureUrl);
                    infoView.ivPictureLoading = (GifImageView) convertView
                            .findViewById(R.id.gifPicture);
                    infoView.tvTitle = (TextView) convertView
                            .findViewById(R.id.tvTitle);
                } else if (_Type.equals("3")) {
                    convertView = _Inflater.inflate(
                            R.layout.funny_voice_listview_item_02, null);
                    infoView.tvTitle = (TextView) convertView
                            .findViewById(R.id.tvTitle);
                } else if (_Type.equals("4")) {
                    convertView = _Inflater.inflate(
                            R.layout.funny_vedio_listview_item_02, null);
                    infoView.ivThum = (ImageView) convertView
                            .findViewById(R.id.ivThum);
                    infoView.tvTitle = (TextView) convertView
                            .findViewById(R.id.tvTitle);
                }
                infoView.ivHeadImg = (ImageView) convertView
                        .findViewById(R.id.ivHeadImg);
                infoView.tvCreateTime = (TextView) convertView
                        .findViewById(R.id.tvCreateTime);
                infoView.tvNickName = (TextView) convertView
                        .findViewById(R.id.tvNickName);
                infoView.llOperate = (LinearLayout) convertView
                        .findViewById(R.id.llOperate);

                infoView.tvCreateTime
                        .setText(_CreateTime);
                infoView.tvNickName
                        .setText(_NickName);
                ImageLoader.getInstance().displayImage(
                        FunnyConfig.getInstance().FileServerUrl
                                + _HeadImg,
                        infoView.ivHeadImg);
                // The operate bar in the reused item layout is hidden, so the header shows only
                // content and author.
                infoView.llOperate.setVisibility(View.GONE);
                if (_Type.equals("1")) {
                    infoView.tvContent
                            .setText(_Remark);
                } else if (_Type.equals("2")) {
                    // The last four characters of a picture path decide the URL. A path ending
                    // ".gif", say "p/a.gif", loads FileServerUrl + "p/a.gif_THUM.png", while any
                    // other path loads FileServerUrl + the path itself.
                    if (_Remark
                            .substring(_Remark.length() - 4, _Remark
                                    .length())
                            .equalsIgnoreCase(".gif")) {
                        ImageLoader.getInstance().displayImage(
                                FunnyConfig.getInstance().FileServerUrl
                                        + _Remark + "_THUM.png",
                                infoView.ivPictureUrl,
                                MainActivity.noTipOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                FunnyConfig.getInstance().FileServerUrl
                                        + _Remark,
                                infoView.ivPictureUrl,
                                MainActivity.noTipOptions);
                    }
                    // The loading GIF view is hidden, so only the still image is shown in the
                    // header.
                    infoView.ivPictureLoading.setVisibility(View.GONE);
                    infoView.tvTitle
                            .setText(_Title);
                } else if (_Type.equals("3")) {
                    infoView.tvTitle
                            .setText(_Title);
                } else if (_Type.equals("4")) {
                    infoView.tvTitle
                            .setText(_Title);
                    ImageLoader.getInstance().displayImage(
                            FunnyConfig.getInstance().FileServerUrl
                                    + _Remark,
                            infoView.ivThum, MainActivity.noTipOptions);
                }
            } else {
                // A new comment row is inflated on every call, and the convertView passed in is
                // not reused.
                convertView = _Inflater.inflate(R.layout.funny_info_comment_item,
                        null);

                _CommentItemView itemView = new _CommentItemView();
                itemView.ivHeadImg = (ImageView) convertView
                        .findViewById(R.id.ivHeadImg);
                itemView.tvContent = (TextView) convertView
                        .findViewById(R.id.tvContent);
                itemView.tvNickName = (TextView) convertView
                        .findViewById(R.id.tvNickName);
                itemView.tvCommentTime = (TextView) convertView
                        .findViewById(R.id.tvCommentTime);

                // The holder is stored as the row's tag. getView does not read it back, because
                // each call inflates its own row.
                convertView.setTag(itemView);

                InfoComment item = _ItemList.get(position);
                itemView.tvNickName.setText(item.NickName);
                itemView.tvContent.setText(item.Content);
                itemView.tvCommentTime.setText(item.CommentTime);

                ImageLoader.getInstance().displayImage(
                        FunnyConfig.getInstance().FileServerUrl
                                + item.HeadImg, itemView.ivHeadImg);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // The count includes the header row, so an item with no comments still reports 1.
            return _ItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return _ItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID is simply the row position, header included.
            return position;
        }

        // 评论条目的控件
        private class _CommentItemView {
            ImageView ivHeadImg;
            TextView tvContent;
            TextView tvNickName;
            TextView tvCommentTime;
        }

        // 被评论内容条目的控件
        private class _InfoItemView {
            ImageView ivHeadImg;
            TextView tvContent;
            TextView tvTitle;
            TextView tvNickName;
            TextView tvCreateTime;
            ImageView ivPictureUrl;
            GifImageView ivPictureLoading;
            ImageView ivThum;
            LinearLayout llOperate;
        }
    }

    /**
     * The task loads the comments off the UI thread and applies them in onPostExecute. Its
     * String[] result is always null, so all data passes through the infoCommentList field.
     */
    private class RefreshInfoCommentTask extends AsyncTask<Void, Void, String[]> {

        /**
         * This list stays null when there is no network, and becomes empty after a JSON error. The
         * two cases are handled differently afterwards.
         */
        private List<InfoComment> infoCommentList;

        @Override
        protected String[] doInBackground(Void... params) {

            if (NetHelper.getInstance().isNetwork(
                    MainActivity.context)) {
                // Type and Target are appended to the query without encoding. The body is
                // unescaped and then parsed as {Data:{InfoCommentList:[...]}}.
                String getResult = NetHelper.getInstance().httpGet(
                        FunnyConfig.getInstance().GetInfoComments + "?Type="
                                + _Type + "&Target=" + _Target + "&UserAccountID=0");

                try {
                    getResult = JScript.getInstance().unescape(getResult);
                    JSONObject rJSON = new JSONObject(getResult);
                    JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
                    JSONArray infoCommentsJSON = dJSON.getJSONArray("InfoCommentList");
                    infoCommentList = new ArrayList<InfoComment>();
                    // The JSON array is walked from its last element to its first, so the list
                    // holds the comments in reverse server order. With server order [A, B, C], the
                    // rows show C, B, A.
                    for (int i = infoCommentsJSON.length() - 1; i >= 0; i--) {
                        JSONObject json = infoCommentsJSON.getJSONObject(i);
                        InfoComment icItem = new InfoComment();
                        icItem.Content = json.getString("Content");
                        icItem.CommentTime = json.getString("CommentTime");
                        icItem.HeadImg = json.getString("HeadImg");
                        icItem.NickName = json.getString("NickName");
                        infoCommentList.add(icItem);
                    }
                } catch (JSONException e) {
                    // A parse error leaves an empty, non-null list. onPostExecute then shows only
                    // the header and writes a count of 0.
                    infoCommentList = new ArrayList<InfoComment>();
                    e.printStackTrace();
                }
            } else {
                try {
                    // With no network the task sleeps for half a second, so the pull indicator
                    // stays briefly visible before the offline toast.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The return value is not used; onPostExecute reads the field set above.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // The list is null when doInBackground found no network; that decides whether the
            // list is replaced or the offline toast is shown.
            if (infoCommentList != null) {
                // A new list is built with the null header placed first again, because getView
                // depends on index 0 being the item row.
                _ListViewAdapter._ItemList = new ArrayList<InfoComment>();
                _ListViewAdapter._ItemList.add(null);
                _ListViewAdapter._ItemList.addAll(infoCommentList);
                _ListViewAdapter.notifyDataSetChanged();

                // 刷新段子列表页评论相关的内容显示为真实情况
                if (_Type.equals("1")) {
                    // The static TextView on the matching list adapter may be null when no such
                    // row has been bound, so it is checked first. With 3 comments the list size is
                    // 4 and the text becomes "评论(3)".
                    if (JokeListViewAdapter.TVCommentCount != null) {
                        JokeListViewAdapter.TVCommentCount
                                .setText("评论("
                                        + String.valueOf(_ListViewAdapter._ItemList
                                        .size() - 1) + ")");
                    }
                    // The fresh count is stored on the local record only when the DAL finds one
                    // for this Target. Types 2, 3 and 4 below repeat the same steps with their own
                    // adapter and DAL.
                    Joke joke = FunnyDAL.getInstance().GetJoke(Integer.parseInt(_Target));
                    if (joke != null) {
                        joke.CommentCount = _ListViewAdapter._ItemList.size() - 1;
                        FunnyDAL.getInstance().UpdateJoke(joke);
                    }
                } else if (_Type.equals("2")) {
                    if (PictureListViewAdapter.TVCommentCount != null) {
                        PictureListViewAdapter.TVCommentCount.setText("评论("
                                + String.valueOf(_ListViewAdapter._ItemList.size() - 1)
                                + ")");
                    }

                    Picture picture = PictureDAL.getInstance().GetPicture(
                            Integer.parseInt(_Target));
                    if (picture != null) {
                        picture.CommentCount = _ListViewAdapter._ItemList.size() - 1;
                        PictureDAL.getInstance().UpdatePicture(picture);
                    }
                } else if (_Type.equals("3")) {
                    if (VoiceListViewAdapter.TVCommentCount != null) {
                        VoiceListViewAdapter.TVCommentCount.setText("评论("
                                + String.valueOf(_ListViewAdapter._ItemList.size() - 1)
                                + ")");
                    }

                    Voice voice = VoiceDAL.getInstance().GetVoice(Integer.parseInt(_Target));
                    if (voice != null) {
                        voice.CommentCount = _ListViewAdapter._ItemList.size() - 1;
                        VoiceDAL.getInstance().UpdateVoice(voice);
                    }
                } else if (_Type.equals("4")) {
                    if (VedioListViewAdapter.TVCommentCount != null) {
                        VedioListViewAdapter.TVCommentCount.setText("评论("
                                + String.valueOf(_ListViewAdapter._ItemList.size() - 1)
                                + ")");
                    }

                    Vedio vedio = VedioDAL.getInstance().GetVedio(Integer.parseInt(_Target));
                    if (vedio != null) {
                        vedio.CommentCount = _ListViewAdapter._ItemList.size() - 1;
                        VedioDAL.getInstance().UpdateVedio(vedio);
                    }
                }
            } else {
                Toast.makeText(MainActivity.context, "网络不给力啊",
                        1500).show();
            }

            // The refresh animation is stopped on every path, whether the list was updated or the
            // offline toast was shown.
            _ListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
