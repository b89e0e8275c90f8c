/*
 * Redeems a typed code for score. An empty code is rejected in the tip text, and a user without a
 * stored account ID is sent to LoginActivity. Otherwise a GET request carries the code and account
 * ID to the ScoreExchange API. The server's Detail text is shown in the tip whether or not the
 * exchange succeeded. The button is disabled while the request runs and restored in both
 * callbacks. No locally stored score is changed here.
 */
package com.melvalia.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.account.LoginActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.util.encoded.JScript;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 兑换码兑换积分
 *
 */
public class ScoreExchangeActvity extends Activity {
    //提示
    private TextView _TVTip;
    //兑换码输入框
    private EditText _EVKey;
    //兑换按钮
    private Button _BTNScoreExchange;
    //返回按钮
    private ImageView _IVBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funny_scorexchange_funny);
        //初始化事件
        InitEvent();
    }

    private void InitEvent()
    {
        //提示
        _TVTip = (TextView)findViewById(R.id.tvTip);
        //兑换码输入框
        _EVKey = (EditText)findViewById(R.id.etKey);
        //兑换按钮
        _BTNScoreExchange = (Button)findViewById(R.id.btnScoreExchange);
        _BTNScoreExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String Key = _EVKey.getText().toString();
                // Only an empty field is rejected; a code made only of spaces passes and is sent.
                if (Key.equalsIgnoreCase(""))
                {
                    _TVTip.setText("兑换码不能为空");
                }else{
                    // Clears any earlier message before a new attempt.
                    _TVTip.setText("");
                    //判断用户有没登录
                    String UserAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
                    // A null account ID means no login. The typed code stays in the field, so the
                    // user can tap again after logging in.
                    if (UserAccountID == null)
                    {
                        //没登录，跳转到登录界面
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.context, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        //已登录，兑换
                        _BTNScoreExchange.setEnabled(false);
                        _BTNScoreExchange.setText("正在兑换...");
                        // The code is URI-encoded, so characters such as "&" or spaces cannot
                        // split the query. The account ID is appended as it is.
                        String url = FunnyConfig.getInstance().ServerUrl + "/AppAPI/AppInfo/ScoreExchange?Key="+Uri.encode(Key)+"&UserAccountID="+UserAccountID;
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.get(url, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable error, String content)
                            {
                                _TVTip.setText("兑换积分出错啦，555...");
                                _BTNScoreExchange.setText("兑换");
                                _BTNScoreExchange.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(int statusCode, String content) {

                                // The reply is unescaped before being parsed as JSON.
                                String Result = JScript.getInstance().unescape(content);
                                try {
                                    JSONObject rJSON = new JSONObject(Result);
                                     //显示服务器返回的说明
                                     switch (Integer.parseInt(rJSON.getString("Status")))
                                     {
                                         case 1:
                                         {
                                             rJSON = rJSON.getJSONObject("Data");
                                             _TVTip.setText(rJSON.getString("Detail"));
                                             break;
                                         }
                                         default:
                                         {
                                             rJSON = rJSON.getJSONObject("Data");
                                             _TVTip.setText(rJSON.getString("Detail"));
                                             break;
                                         }
                                     }
                                } catch (Exception e) {
                                    // Any exception shows this generic message instead: invalid
                                    // JSON, a non-numeric Status, or a missing Data or Detail.
                                    _TVTip.setText("兑换积分失败，555...");
                                }
                                // Runs after both the parsed and the failed paths, so the button
                                // is always usable again.
                                _BTNScoreExchange.setText("兑换");
                                _BTNScoreExchange.setEnabled(true);
                            }
                        });
                    }
                }
            }
        });
        //返回按钮
        _IVBack = (ImageView)findViewById(R.id.ivBack);
        _IVBack.setOnTouchListener(new View.OnTouchListener()
        {
            // Tracks whether the finger is still over the back image. Only a release while it is
            // true closes the screen.
            private boolean IsUp = true;
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.argb(255, 210, 210, 210));
                        IsUp = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Leaving by more than the width, or moving within 5 pixels of the left
                        // edge, counts as outside. The top edge uses 0.
                        if (event.getX() > view.getWidth() || event.getX() < 5)
                        {
                            view.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            IsUp = false;
                        }
                        else if (event.getY() > view.getHeight() || event.getY() < 0)
                        {
                            view.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            IsUp = false;
                        }
                        else
                        {
                            IsUp = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (IsUp)
                        {
                            view.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            ScoreExchangeActvity.this.finish();
                        }
                        break;
                }
                // Returning true claims the gesture so that MOVE and UP reach this listener.
                return true;
            }
        });
    }
}
