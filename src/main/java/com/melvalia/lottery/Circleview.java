/*
 * Animates a wheel bitmap by stepping its angle on a Handler each frame and draws a fixed pointer
 * over it. Starting clears the stop angle and posts the frame runnable. Choosing a place computes
 * an absolute stop angle at least two turns ahead; the runnable snaps to that angle, ends the
 * animation and fires the one-shot listener.
 */
package com.melvalia.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;

import com.evrinia.funny.R;

/**
 * 抽奖转盘: 按屏幕宽度绘制, setStopRoter(false) 开始旋转, setStopPlace(n) 后停在第n格并回调 OnStopCircleviewListener
 */
public class Circleview extends View {
	/** 转盘格数, 每格对应一个停止位置 */
	public static final int PLACE_COUNT = 12;
	/**
	 * At 20 ms per frame and 15 degrees per frame, the wheel turns 750 degrees per second.
	 */
	private static final int FRAME_TIME = 20;
	private static final float SPEED = 15;

	private int _Width;
	private Bitmap _Panel;
	private Bitmap _Pointer;
	private Handler _Handler = new Handler();
	/** 当前角度 */
	private float _Angle = 0;
	/** 停止角度, 小于0表示还没有确定 */
	private float _StopAngle = -1;
	private boolean _IsRotating = false;
	private OnStopCircleviewListener _Listener;

	private Runnable _RotateRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends when the next step would reach or pass the stop angle, and snaps exactly onto
			// it instead of overshooting by part of a step.
			if (_StopAngle >= 0 && _Angle + SPEED >= _StopAngle) {
				// Reduced modulo 360 so later stop angles are computed from a small base.
				_Angle = _StopAngle % 360;
				_IsRotating = false;
				invalidate();
				// 监听只对设置它之后的那一次停止回调
				OnStopCircleviewListener listener = _Listener;
				_Listener = null;
				if (listener != null) {
					listener.stop();
				}
				return;
			}
			_Angle += SPEED;
			invalidate();
			_Handler.postDelayed(this, FRAME_TIME);
		}
	};

	public Circleview(Context context, int width) {
		super(context);
		_Width = width;
		_Panel = BitmapFactory.decodeResource(getResources(), R.drawable.share_lottery);
		_Pointer = BitmapFactory.decodeResource(getResources(), R.drawable.share_lottery_pointer);
	}

	public void setOnStopCircleviewListener(OnStopCircleviewListener listener) {
		_Listener = listener;
	}

	/**
	 * @param isStop false 开始旋转
	 */
	public void setStopRoter(boolean isStop) {
		if (!isStop && !_IsRotating) {
			_IsRotating = true;
			_StopAngle = -1;
			_Angle = _Angle % 360;
			_Handler.post(_RotateRunnable);
		}
	}

	/**
	 * 再转两圈后停在第 place 格
	 */
	public void setStopPlace(int place) {
		// Place p sits at 360 - p*30 degrees: place 3 gives 270, and place 0 gives 360, a full
		// turn.
		float target = 360 - (place % PLACE_COUNT) * 360f / PLACE_COUNT;
		// Whole turns already done, plus two more turns, plus the target. For example, with _Angle
		// at 400 the base is 360, so the stop is 360 + 720 + 270 = 1350.
		_StopAngle = (int) (_Angle / 360) * 360 + 720 + target;
		if (!_IsRotating) {
			_IsRotating = true;
			_Handler.post(_RotateRunnable);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The square side is the smaller of the given width and the view height. The panel is
		// scaled to that square, rotated about its centre, then moved to sit centred horizontally.
		int size = Math.min(_Width, getHeight());
		float left = (getWidth() - size) / 2f;
		if (_Panel != null) {
			Matrix matrix = new Matrix();
			matrix.postScale((float) size / _Panel.getWidth(), (float) size / _Panel.getHeight());
			matrix.postRotate(_Angle, size / 2f, size / 2f);
			matrix.postTranslate(left, 0);
			canvas.drawBitmap(_Panel, matrix, null);
		}
		if (_Pointer != null) {
			// The pointer is unscaled, centred horizontally on the view and vertically on the
			// wheel square.
			canvas.drawBitmap(_Pointer, (getWidth() - _Pointer.getWidth()) / 2f, (size - _Pointer.getHeight()) / 2f, null);
		}
	}
}
