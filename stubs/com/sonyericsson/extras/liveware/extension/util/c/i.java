// Stand-in for the watch library's registration information: written here from its callers, not the library itself.
package com.sonyericsson.extras.liveware.extension.util.c;

import android.content.ContentValues;

public abstract class i {
	/** No API of that kind needed. */
	public static final int b = 0;

	public abstract int a();

	public abstract boolean a(int apiVersion, int deviceApi);

	public abstract int b();

	public abstract int c();

	public abstract int d();

	public abstract int e();

	/** The values that the host registers for the extension. */
	public abstract ContentValues f();
}
