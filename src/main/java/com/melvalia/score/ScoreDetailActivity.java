/*
 * Shows the score-detail layout. The only behaviour wired up is the back image, which closes the
 * screen when a press is released over it.
 */
package com.melvalia.score;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrinia.funny.R;

/**
 * 积分明细页
 *
 */
public class ScoreDetailActivity extends Activity {
    private ImageView _ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.funny_score_detail_layout);

        InitEvents();
    }

    private void InitEvents() {
        _ivBack = (ImageView) findViewById(R.id.ivBack);
        _ivBack.setOnTouchListener(new View.OnTouchListener()
        {
            // False once the finger has moved outside the image, which blocks closing on release.
            private boolean IsUp = true;
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.argb(255, 210, 210, 210));
                        IsUp = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The horizontal test allows a 5-pixel left margin. The vertical test
                        // below uses 0 for the top.
                        if (event.getX() > v.getWidth() || event.getX() < 5)
                        {
                            v.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            IsUp = false;
                        }
                        else if (event.getY() > v.getHeight() || event.getY() < 0)
                        {
                            v.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            IsUp = false;
                        }
                        else
                        {
                            IsUp = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Closes only when the last tracked position was inside the image.
                        if (IsUp)
                        {
                            v.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            ScoreDetailActivity.this.finish();
                        }
                        break;
                }
                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
            }
        });
    }
}
