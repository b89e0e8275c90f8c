/*
 * Sends a like or dislike for a piece of content to the server and applies the server's answer
 * locally. SetInfoMark checks the network, then issues a GET whose reply goes to
 * SetInfoMarkAsyncHandler. That handler bumps the Good or Bad counter on the object, adds one to
 * the count shown in the passed TextView and saves the object through the DAL matching its type. A
 * single shared instance is reached through getInstance.
 */
package com.melvalia.info;

import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.PictureDAL;
import com.melvalia.dal.VedioDAL;
import com.melvalia.dal.VoiceDAL;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import model.info.joke.Joke;
import model.info.mark.Info;
import model.info.picture.Picture;
import model.info.vedio.Vedio;
import model.info.voice.Voice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************************************************
 * 文件名：InfoController.java
 * 类名称：InfoController
 * 功       能：管理信息逻辑（点赞，踩等）
 *
 ****************************************************************************************************/
public class InfoController {

	/**
	 * The type argument must match obj's class (1 Joke, 2 Picture, 3 Voice, 4 Vedio), since the
	 * handler casts obj by it; when offline only a toast is shown and nothing is sent.
	 */
	public void SetInfoMark(TextView tvDo, Object obj, int type,
			int appAccountID, int target, int Do) {
		if (!NetHelper.getInstance().isNetwork(MainActivity.context)) {
			Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500).show();
		} else {
			AsyncHttpClient httpclient = new AsyncHttpClient();

			// For example type 2, appAccountID 7, target 15 and Do 1 append
			// "?Type=2&AppAccountID=7&Target=15&Do=1" to the configured SetInfoMark address.
			httpclient.get(
					FunnyConfig.getInstance().SetInfoMark + "?Type="
							+ String.valueOf(type) + "&AppAccountID="
							+ String.valueOf(appAccountID) + "&Target="
							+ String.valueOf(target) + "&Do="
							+ String.valueOf(Do),
					new SetInfoMarkAsyncHandler(tvDo, type,obj));
		}

	}

	/**
	 * Keeps the tapped view, the content object and its type so the reply can update all three.
	 */
	private class SetInfoMarkAsyncHandler extends AsyncHttpResponseHandler {
		private TextView _tvDo;
		private Object _obj;
		private int _type;

		public SetInfoMarkAsyncHandler(TextView tvDo, int type, Object obj) {
			this._tvDo = tvDo;
			this._obj = obj;
			this._type = type;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable error, String content) {
			Toast.makeText(MainActivity.context, "操作失败，555...", 1500).show();

		}

		@Override
		public void onSuccess(String r) {
			// The reply is unescaped before JSON parsing, and Status arrives as a string that is
			// parsed to an int.
			String s = JScript.getInstance().unescape(r);
			JSONObject rJSON;
			try {
				rJSON = new JSONObject(s);
				int status = Integer.parseInt(rJSON.getString("Status"));
				switch (status) {
				case 1: {
					JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
					// Both Status 1 and 10101 read Data; this cast needs obj to be an Info.
					Info info = (Info) _obj;
					// Whether Good or Bad rises follows the Do echoed in the reply's Data, not the
					// value that was sent.
					if (dJSON.getInt("Do") == 1) {
						info.Good++;
						Toast.makeText(MainActivity.context, "谢谢您的赞赏，伦家感谢了",
								1500).show();
					} else {
						info.Bad++;
						Toast.makeText(MainActivity.context, "别踩啊！别踩啊！...",
								1500).show();
					}
					// The TextView must hold a plain integer; for example "12" becomes "13".
					_tvDo.setText(String.valueOf(Integer.parseInt(_tvDo
							.getText().toString()) + 1));
					// Types outside 1 to 4 are updated in memory and on screen but never saved.
					switch (_type) {
					case 1:
						Joke joke = (Joke) _obj;
						FunnyDAL.getInstance().UpdateJoke(joke);
						break;
					case 2:
						Picture picture=(Picture)_obj;
						PictureDAL.getInstance().UpdatePicture(picture);
						break;
					case 3:
						Voice voice=(Voice)_obj;
						VoiceDAL.getInstance().UpdateVoice(voice);
						break;
					case 4:
						Vedio vedio=(Vedio)_obj;
						VedioDAL.getInstance().UpdateVedio(vedio);
						break;
					}
					break;
				}
				// The server reports the mark was already given, so no counter or view changes.
				case 10101: {
					JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
					if (dJSON.getInt("Do") == 1) {
						Toast.makeText(MainActivity.context, "您已赞过，就不要再赞美伦家了",
								1500).show();
					} else {
						Toast.makeText(MainActivity.context, "您已踩过，就不要再踩伦家了",
								1500).show();
					}
					break;
				}
				default:
					Toast.makeText(MainActivity.context, "操作失败，555...", 1500).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.context, "操作失败，555...", 1500).show();
			}

		}

	}

	// #region 单例模式

	private InfoController() {
	}

	/**
	 * Double-checked locking; the volatile field makes sure other threads see a fully built
	 * instance.
	 */
	public static InfoController getInstance() {
		if (_Instance == null) {
			synchronized (InfoController.class) {
				if (_Instance == null) {
					_Instance = new InfoController();
				}
			}

		}
		return _Instance;
	}

	private static volatile InfoController _Instance = null;

	// #endregion
}
