/*
 * Hosts the GL surface for the native app: it creates an AppRenderer and forwards lifecycle
 * changes and touch input as events queued onto the GL thread, where JNILib.utopiaAddEvent hands
 * them to native code. A Handler created with the view drives a repeating low-profile timer for
 * the system bar. Each touch and each resume cancel that timer and re-arm it 5000 ms out, and
 * pause cancels it.
 */
package com.eldelia.UtopiaGL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class AppGLSurfaceView extends GLSurfaceView {
	private AppRenderer               _renderer;
	/**
	 * Created with the no-argument constructor, so the timer runs on the looper of the thread that
	 * builds the view, and that thread must have one.
	 */
	private Handler                   mHandler;

	public AppGLSurfaceView(Context context) {
		super(context);

		// The context is cast to Activity, so this view can only be built from an Activity; any
		// other Context throws ClassCastException.
		_renderer = new AppRenderer((Activity)context);
		setRenderer(_renderer);

		mHandler = new Handler();
		ResetHandler();
	}

	@Override 
	public void onPause (){
		// Queued before super.onPause() pauses the GL thread.
		queueNativeAddEvent(JNILib.UT_EVENT_COMMAND_SUSPEND, 0, 0, 0, 0, 0, 0, 0, 0);
		super.onPause();
		// The bar timeout stops while paused; onResume re-arms it.
		mHandler.removeCallbacks(mTimeOutSystemBar);
	} 

	@Override 
	public void onResume (){
		ResetHandler();
		// The bar timeout is re-armed because it keeps rescheduling itself while the view lives.
		queueNativeAddEvent(JNILib.UT_EVENT_COMMAND_RESUME, 0, 0, 0, 0, 0, 0, 0, 0);
		super.onResume();
	} 

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideSystemBar();
		ResetHandler(); //(re)set the handler to turn off the system bar after 5 seconds.

		// Finds which pointer changed for POINTER_DOWN and POINTER_UP: action 0x0105 masks to
		// 0x0100, and shifting by 8 gives index 1. For DOWN, UP and CANCEL the bits are zero, so
		// the index is 0.
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                        // Arguments are the pointer id, the phase, 1, and then x and y.
                        queueNativeAddEvent(JNILib.UT_EVENT_TOUCH, event.getEventTime(), event.getPointerId(pointerIndex), JNILib.UT_TOUCH_BEGAN, 1, event.getX(pointerIndex), event.getY(pointerIndex), 0, 0);
                        break;
                case MotionEvent.ACTION_MOVE:
                        // A MOVE batches every active pointer, so each pointer is reported, not
                        // only the one that moved.
                        for(int i = 0; i < event.getPointerCount(); i++){
                                int pointerId = event.getPointerId(i);
                                for(int j = 0; j < event.getHistorySize(); j++){
                                        // Historical samples are sent before the current one, so
                                        // native code sees each pointer's moves in time order.
                                        queueNativeAddEvent(JNILib.UT_EVENT_TOUCH, event.getHistoricalEventTime(j), pointerId, JNILib.UT_TOUCH_MOVED, 1, event.getHistoricalX(i, j), event.getHistoricalY(i, j), 0, 0);
                                }
                                queueNativeAddEvent(JNILib.UT_EVENT_TOUCH, event.getEventTime(), pointerId, JNILib.UT_TOUCH_MOVED, 1, event.getX(i), event.getY(i), 0, 0);
                        }
                        break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                        queueNativeAddEvent(JNILib.UT_EVENT_TOUCH, event.getEventTime(), event.getPointerId(pointerIndex), JNILib.UT_TOUCH_ENDED, 1, event.getX(pointerIndex), event.getY(pointerIndex), 0, 0);
                        break;
                case MotionEvent.ACTION_CANCEL:
                        // Cancel uses pointer 0 and no coordinates.
                        queueNativeAddEvent(JNILib.UT_EVENT_TOUCH, event.getEventTime(), 0, JNILib.UT_TOUCH_ALL_CANCELLED, 1, 0, 0, 0, 0);
                        break;
        }

        // Always consumes the event, so the view keeps receiving the rest of each gesture.
        return true;
	}

	/**
	 * The arguments are captured as finals so the anonymous runnable can forward them later.
	 * queueEvent runs it on the GL thread, so utopiaAddEvent is never called from the UI thread
	 * here.
	 */
	public void queueNativeAddEvent(final int type, final long time, final int nParam1, final int nParam2, final int nParam3, final float fParam1, final float fParam2, final float fParam3, final float fParam4){
		queueEvent(new EventRunnable(type, time, nParam1, nParam2, nParam3, fParam1, fParam2, fParam3, fParam4){
			public void run(){
				JNILib.utopiaAddEvent(type, time, nParam1, nParam2, nParam3, fParam1, fParam2, fParam3, fParam4);
			}
		});
	}

	@SuppressLint("NewApi")
	public void hideSystemBar(){
		// Compares the whole flag set, so any other visibility flags are replaced by low profile
		// alone. Before Ice Cream Sandwich the call is skipped.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && getSystemUiVisibility() != View.SYSTEM_UI_FLAG_LOW_PROFILE) {
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	/**
	 * Reposts itself every time it runs, so once armed it hides the bar every 5 seconds until
	 * removeCallbacks stops it.
	 */
	private Runnable mTimeOutSystemBar = new Runnable() {
		public void run() {
			hideSystemBar();
			mHandler.postDelayed(mTimeOutSystemBar, 5000);
		}
	};

	/**
	 * Removing first leaves at most one pending copy, so repeated touches push the deadline back
	 * instead of stacking timers.
	 */
	private void ResetHandler(){
		mHandler.removeCallbacks(mTimeOutSystemBar);
		mHandler.postDelayed(mTimeOutSystemBar, 5000);
	}
}
