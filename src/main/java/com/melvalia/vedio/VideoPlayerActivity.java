package com.melvalia.vedio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.dal.VedioDAL;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;

import model.info.vedio.Vedio;

public class VideoPlayerActivity extends Activity
{
    private WebView wvVedio;
    private ImageView _ivBack;
    private TextView tvBorwsePro = null;
    private ProgressBar pbBorwsePro = null;

    @SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is visible, so it does not dim during
        // playback.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.funny_vedio_player_layout);

        // A missing extra yields 0, which is passed to the lookup like any other ID.
        int vedioID = getIntent().getIntExtra("VedioID", 0);
        Vedio vedio = VedioDAL.getInstance().GetVedio(vedioID);
        if (vedio == null)
        {
            VideoPlayerActivity.this.finish();
            // The toast uses the main activity's context rather than this activity, which has just
            // been asked to finish.
            Toast.makeText(MainActivity.context, "要播放的视频不存在", 1500).show();
        }
        else
        {
            // The back button is wired only on the success path; the early-finish path never
            // touches the views.
            InitEvent();
            wvVedio = (WebView) findViewById(R.id.wvVedio);
            // JavaScript is enabled so the loaded page's own player scripts can run.
            wvVedio.getSettings().setJavaScriptEnabled(true);
            wvVedio.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Hand the link to an external video player
                    Intent intent = new Intent("com.cooliris.media.MovieView");
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri data = Uri.parse(url);
                    // setDataAndType is used because setting data and type separately would clear
                    // one or the other.
                    intent.setDataAndType(data, "video/*");
                    MainActivity.context.startActivity(intent);
                    // Returning true stops the WebView from loading the link itself, so playback
                    // moves to whichever external app resolves the intent.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl)
                {
                }
            });
            tvBorwsePro = (TextView) findViewById(R.id.tvBorwsePro);
            pbBorwsePro = (ProgressBar) findViewById(R.id.pbBorwsePro);
            wvVedio.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    // Progress runs from 0 to 100; for example, 45 shows "45%" with both
                    // indicators visible, and 100 hides both.
                    if (progress == 100)
                    {
                        tvBorwsePro.setVisibility(View.GONE);
                        pbBorwsePro.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvBorwsePro.setVisibility(View.VISIBLE);
                        pbBorwsePro.setVisibility(View.VISIBLE);
                        tvBorwsePro.setText(String.valueOf(progress) + "%");
                    }
                }
            });
            // Loading starts only after both clients are attached, so the first navigation and
            // progress callbacks reach them.
            wvVedio.loadUrl(vedio.VedioUrl);
        }
    }

    @Override
    protected void onDestroy()
    {
        // wvVedio stays null when the activity finished early because the video was not found.
        if (wvVedio != null)
        {
            wvVedio.destroy();
        }
        super.onDestroy();
    }

    private void InitEvent()
    {
        _ivBack = (ImageView) findViewById(R.id.ivBack);
        _ivBack.setOnTouchListener(new View.OnTouchListener()
        {
            // Cleared by ACTION_MOVE when the finger leaves the image, so releasing outside does
            // not close the screen.
            private boolean IsUp = true;

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Light grey pressed look; up inside the image or a move out of it
                        // restores white.
                        v.setBackgroundColor(Color.argb(0xFF, 0xD2, 0xD2, 0xD2));
                        IsUp = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (IsUp)
                        {
                            v.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
                            VideoPlayerActivity.this.finish();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Uses the same bounds as the refresh button: x below 5 or beyond the
                        // width, or y outside the height, counts as outside.
                        if (event.getX() > v.getWidth() || event.getX() < 5
                                                        || event.getY() > v.getHeight()
                                                        || event.getY() < 0)
                        {
                            v.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
                            IsUp = false;
                        }
                        else
                        {
                            IsUp = true;
                        }
                        break;
                }
                // Consumes every event so that down, move and up all reach this listener.
                return true;
            }
        });
    }
}
