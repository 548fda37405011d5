/*
 * Turns a finger path over a centred square grid of nine dots into a digit string, and stores one
 * saved pattern. onTouchEvent hit-tests each event with pointAt, appends newly reached dots to
 * chosen, and on release joins them for the listener. onDraw renders that same list. The geometry
 * helpers depend on the view's laid-out size.
 */
package com.zalrefen.easthope.pswview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码视图：3x3 的点阵，手指依次划过的点的序号（0-8）组成密码。
 * 保存的密码放在 SharedPreferences 中，所有实例共用。
 */
public class PassWordView extends View {
	private static final String PASSWORD_KEY = "password";
	private List<Integer> chosen = new ArrayList<Integer>();
	private boolean touchEnabled = true;
	private float moveX, moveY;
	private boolean moving = false;
	private OnCompleteListener mCompleteListener;
	private Paint idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PassWordView(Context context) {
		this(context, null);
	}

	public PassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		idlePaint.setColor(Color.GRAY);
		idlePaint.setStyle(Paint.Style.STROKE);
		idlePaint.setStrokeWidth(4);
		chosenPaint.setColor(Color.rgb(2, 67, 134));
		chosenPaint.setStrokeWidth(8);
	}

	/**
	 * 画完一个手势后回调，参数为划过的点的序号，如 "0124"
	 */
	public interface OnCompleteListener {
		public void onComplete(String mPassword);
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	// 每格的边长，点位于格子中心
	private float cell() {
		// For a 300x600 view the cell is 100, so the grid fills a 300x300 square.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float pointX(int index) {
		// Index 4 in a 300x600 view: x = (300-300)/2 + 1.5*100 = 150.
		return (getWidth() - 3 * cell()) / 2 + (index % 3 + 0.5f) * cell();
	}

	private float pointY(int index) {
		// Same case: y = (600-300)/2 + 1.5*100 = 300, the centre of the view.
		return (getHeight() - 3 * cell()) / 2 + (index / 3 + 0.5f) * cell();
	}

	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// The hit radius is a third of a cell, which is less than half a cell, so the hit
			// areas of two dots never overlap.
			if (Math.hypot(x - pointX(i), y - pointY(i)) < cell() / 3) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots are drawn at a quarter cell, a bit smaller than their hit radius.
		float radius = cell() / 4;
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(pointX(i), pointY(i), radius, chosen.contains(i) ? chosenPaint : idlePaint);
		}
		for (int i = 1; i < chosen.size(); i++) {
			canvas.drawLine(pointX(chosen.get(i - 1)), pointY(chosen.get(i - 1)), pointX(chosen.get(i)), pointY(chosen.get(i)), chosenPaint);
		}
		// While the finger is down, a line runs from the last reached dot to the finger.
		if (moving && !chosen.isEmpty()) {
			int last = chosen.get(chosen.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), moveX, moveY, chosenPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false passes the touch on and leaves the drawn pattern as it is.
		if (!touchEnabled) {
			return false;
		}
		moveX = event.getX();
		moveY = event.getY();
		int index = pointAt(moveX, moveY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press starts a new pattern. A press that misses every dot leaves moving false, so
			// moves and the release are ignored until the next press.
			chosen.clear();
			moving = index >= 0;
			if (moving) {
				chosen.add(index);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A dot is added only once, and a dot passed over between two reached dots is not
			// filled in.
			if (moving && index >= 0 && !chosen.contains(index)) {
				chosen.add(index);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moving) {
				moving = false;
				StringBuilder password = new StringBuilder();
				// Indices 0,1,2,4 join to "0124". A release that follows a press on a dot always
				// gives at least one digit.
				for (int i : chosen) {
					password.append(i);
				}
				if (mCompleteListener != null) {
					mCompleteListener.onComplete(password.toString());
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 清除界面上画出的手势
	 */
	public void clearPassword() {
		chosen.clear();
		moving = false;
		invalidate();
	}

	public void disableTouch() {
		touchEnabled = false;
	}

	public void enableTouch() {
		touchEnabled = true;
	}

	private SharedPreferences preferences() {
		// The preferences file is named after the runtime class.
		return getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
	}

	public boolean isPasswordEmpty() {
		return "".equals(preferences().getString(PASSWORD_KEY, ""));
	}

	public boolean verifyPassword(String password) {
		String saved = preferences().getString(PASSWORD_KEY, "");
		// An empty saved pattern never matches, not even an empty input.
		return !"".equals(saved) && saved.equals(password);
	}

	/**
	 * 保存新的手势密码；传入空串则删除密码
	 */
	public void resetPassWord(String password) {
		preferences().edit().putString(PASSWORD_KEY, password).commit();
	}
}
