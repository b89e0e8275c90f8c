/*
 * Lazily created singleton that performs the daily sign-in. Sign returns quietly without a network
 * connection, and prompts the user to log in when there is no account ID. Otherwise it compares
 * today's date with the "SignFlag" config value and sends a request only when they differ. The
 * flag is written only on status 1 or 10101, so failed or unrecognised replies are retried on the
 * next call. On success, the awarded score is added to the stored score and PersonalView is
 * refreshed.
 */
package com.melvalia.score;

import android.widget.Toast;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.personal.PersonalView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.util.datetime.DateTime;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 积分管理类
 *
 */
public class ScoreManager {
    /**
     * volatile makes a fully built instance visible to other threads once it is assigned, which
     * the unlocked first check relies on.
     */
    private static volatile ScoreManager _Instance = null;

    private ScoreManager() {
    }

    public static ScoreManager getInstance() {
        if (_Instance == null) {
            synchronized (ScoreManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (_Instance == null)
                    _Instance = new ScoreManager();
            }
        }
        return _Instance;
    }

    /**
     * 签到
     */
    public void Sign() {
        try {
            // Without a network connection, it returns with no message.
            if (!NetHelper.getInstance().isNetwork(MainActivity.context))
                return;
            //获取用户的AccountID
            String UserAccountID = FunnyConfig.getInstance().getUserAccountID(
                    MainActivity.context);
            if (UserAccountID == null) {
                Toast.makeText(MainActivity.context, "登陆每天送积分哦，快去登陆吧！",
                        Toast.LENGTH_LONG).show();
                return;
            }
            //获取今日标记和已保存的签到标记
            String todayFlag = DateTime.getInstance().formatToString(
                    DateTime.getInstance().getNowDateTime(), "yyyy-MM-dd");
            String siginFlag = FunnyConfig.getInstance().getConfigValue(
                    MainActivity.context, "SignFlag");
            //比较当日标记和已保存的标记，如果不一致就执行签到
            if (siginFlag == null || !todayFlag.equals(siginFlag)) {
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(FunnyConfig.getInstance().Sign + "?UserAccountID="
                        + UserAccountID, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        String rContent = JScript.getInstance().unescape(
                                content);
                        JSONObject rJSON;
                        try {
                            rJSON = new JSONObject(rContent);
                            int status = Integer.parseInt(rJSON
                                    .getString("Status"));
                            JSONObject dJSON;
                            switch (status) {
                                case 1:
                                    // Data is read as text and parsed again into an object that
                                    // holds the awarded Score.
                                    dJSON = new JSONObject(rJSON.getString("Data"));
                                    String Score = dJSON.getString("Score");
                                    // 签到成功，刷新自己的积分余额
                                    Toast.makeText(MainActivity.context,
                                            "签到成功，获得 " + Score + " 积分", Toast.LENGTH_LONG)
                                            .show();
                                    // 刷新界面
                                    String score = FunnyConfig.getInstance()
                                            .getUserScore(MainActivity.context);
                                    // Adds the award to the stored score as integers. For example,
                                    // a stored "120" plus an award of "5" is saved as "125". A
                                    // parse failure here jumps to the catch before SignFlag is
                                    // written.
                                    FunnyConfig.getInstance().setUserScore(MainActivity.context,
                                            String.valueOf(Integer.parseInt(score) + Integer.parseInt(Score)));
                                    PersonalView.UpdateScore();
                                    // 更改配置信息
                                    FunnyConfig.getInstance().setConfigValue(MainActivity.context, "SignFlag", todayFlag);
                                    break;
                                // The server already has today's sign-in: only the flag is stored,
                                // and the score is not changed.
                                case 10101:
                                    // 已经签过了，更改配置信息
                                    FunnyConfig.getInstance().setConfigValue(
                                            MainActivity.context, "SignFlag", todayFlag);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, String rContent) {
                        // The flag is left unchanged, so the next call to Sign tries again.
                        Toast.makeText(MainActivity.context, "签到失败，555...", 1500).show();
                    }
                });
            }
        } catch (Exception e) {
            // Catches errors raised while preparing the request; the callbacks run later and have
            // their own handling.
            e.printStackTrace();
        }
    }
}
