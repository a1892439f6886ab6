/*
 * Finds a resource id by type and name in the context's package; getIdentifier returns 0 when
 * nothing matches.
 */
package com.pelvavik.sdk.util;

import android.content.Context;

/**
 * 按资源类型和名称在运行时查找资源id。
 */
public final class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
