/*
 * Classifies each press and release on a ListView row as a click, half swipe or full swipe and
 * reports the row pressed. Down stores the start point and row, up measures the movement against
 * the touch slop, and cancel forgets the row; onTouch always returns false so the list still
 * scrolls.
 */
package com.soltafen.gzdg;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 列表行的手势：区分点击、半滑与全滑，并回调所在行的位置
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

	// 两段式：滑过一半宽度为全滑，不到一半为半滑；其他方式下横滑都算全滑
	public static final int Double = 2;

	/**
	 * Left at 0 or any value but Double, every horizontal swipe counts as full.
	 */
	public int SwipeType;

	private ListView mListView;
	private TouchCallbacks mCallbacks;
	private int mSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = ListView.INVALID_POSITION;

	public interface TouchCallbacks {
		void FullSwipeListView(int position);

		void HalfSwipeListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);

		void OnClickListView(int position);
	}

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
		mListView = listView;
		mCallbacks = callbacks;
		mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// The row comes from the down point, so releasing over another row still reports the
			// pressed one.
			mDownPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			if (mDownPosition == ListView.INVALID_POSITION)
				break;
			float deltaX = Math.abs(event.getX() - mDownX);
			float deltaY = Math.abs(event.getY() - mDownY);
			if (deltaX < mSlop && deltaY < mSlop) {
				mCallbacks.OnClickListView(mDownPosition);
			} else if (deltaX > deltaY) {
				// 竖直方向为列表滚动，不算横滑
				if (SwipeType == Double && deltaX < mListView.getWidth() / 2) {
					// Example: in a 600 px wide list in Double mode, deltaX 200 is half and 350 is
					// full.
					mCallbacks.HalfSwipeListView(mDownPosition);
				} else {
					mCallbacks.FullSwipeListView(mDownPosition);
				}
			}
			mDownPosition = ListView.INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownPosition = ListView.INVALID_POSITION;
			break;
		default:
			break;
		}
		return false;
	}
}
