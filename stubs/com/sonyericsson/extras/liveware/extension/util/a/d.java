// Stand-in for the watch library's touch event: written here from its callers, not the library itself.
package com.sonyericsson.extras.liveware.extension.util.a;

/** A touch on the watch: action 0 press, 1 long press, 2 release; x and y in screen pixels. */
public class d {
	private final int action;
	private final int x;
	private final int y;

	public d(final int action, final int x, final int y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public int a() {
		return action;
	}

	public int b() {
		return x;
	}

	public int c() {
		return y;
	}
}
