/*
 * Reports a points change to the score-wall endpoint and stores the score the server returns, as a
 * listener that can be created per use. It checks for a network and a user account first, then
 * issues an asynchronous GET with the user ID and data1 as the score. On Status 1 it saves the
 * returned Score, refreshes the personal view and, when IsShowSuccess is set, shows a success
 * toast. An HTTP failure always shows a failure toast.
 */
package com.melvalia.ad;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.melvalia.ad.ssjj.offers.OnPointsChangeListener;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.personal.PersonalView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName DefinedOnPointsChangeListener
 */
public class DefinedOnPointsChangeListener implements OnPointsChangeListener {
    /**
     * Chooses whether a successful refresh is confirmed by a toast; it is false when the
     * no-argument constructor is used.
     */
    public boolean IsShowSuccess = false;

    public DefinedOnPointsChangeListener() {
    }

    public DefinedOnPointsChangeListener(boolean isShowSuccess) {
        IsShowSuccess = isShowSuccess;
    }

    @Override
    public void onPointsChange(int data0, int data1) {
        // Without a network or a stored account ID, nothing is sent and no toast appears.
        if (NetHelper.getInstance().isNetwork(MainActivity.context) == false)
            return;

        String userID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);

        if (userID == null)
            return;

        AsyncHttpClient client = new AsyncHttpClient();

        client.get(FunnyConfig.getInstance().UpdateADScoreWall + "?Type=SSJJ&Owner=" + userID + "&Score="
                        + String.valueOf(data1),
                new AsyncHttpResponseHandler() {

                    @SuppressLint("ShowToast")
                    @Override
                    public void onSuccess(String string) {
                        // The response is unescaped first. A JSONException from parsing, or from a
                        // missing Status, Data or Score, is printed and the score stays as it was.
                        String resutl = JScript.getInstance().unescape(string);

                        try {
                            JSONObject rJSON = new JSONObject(resutl);

                            int status = Integer.parseInt(rJSON.getString("Status"));

                            // Other status values are ignored silently, even when IsShowSuccess is
                            // true.
                            switch (status) {
                                case 1:
                                    JSONObject dJSON = new JSONObject(rJSON.getString("Data"));

                                    FunnyConfig.getInstance().setUserScore(MainActivity.context, dJSON.getString("Score"));

                                    PersonalView.UpdateScore();

                                    if (IsShowSuccess)
                                        Toast.makeText(MainActivity.context, "刷新积分成功", 1500).show();

                                    break;

                                default:

                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, String content) {

                        Toast.makeText(MainActivity.context, "刷新失败", 1500).show();
                    }
                });

    }

    /**
     * Failure callbacks from the points source are ignored.
     */
    @Override
    public void onFail(int code) {

    }

}
