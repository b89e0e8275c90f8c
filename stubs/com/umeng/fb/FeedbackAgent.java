// Stand-in for the Umeng feedback SDK's FeedbackAgent: there is no feedback service, so sync
// does nothing and startFeedbackActivity only says so in a toast.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "暂无意见反馈服务", Toast.LENGTH_SHORT).show();
	}
}
