/*
 * Carries one event as final fields set once in the constructor, so a queued event keeps the
 * values it was made with until a subclass's run() reads them on the GL thread.
 */
package com.eldelia.UtopiaGL;

/**
 * One native input or lifecycle event, as AppGLSurfaceView queues it for the GL thread. Subclasses
 * give run(), which hands the event to native code.
 */
abstract class EventRunnable implements Runnable {
	protected final int type;
	protected final long time;
	protected final int nParam1, nParam2, nParam3;
	protected final float fParam1, fParam2, fParam3, fParam4;

	EventRunnable(int type, long time, int nParam1, int nParam2, int nParam3, float fParam1, float fParam2, float fParam3, float fParam4) {
		this.type = type;
		this.time = time;
		this.nParam1 = nParam1;
		this.nParam2 = nParam2;
		this.nParam3 = nParam3;
		this.fParam1 = fParam1;
		this.fParam2 = fParam2;
		this.fParam3 = fParam3;
		this.fParam4 = fParam4;
	}
}
