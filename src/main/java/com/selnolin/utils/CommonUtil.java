/*
 * Small screen helpers: a short toast, dp converted to pixels, and the screen width in pixels.
 */
package com.selnolin.utils;

import android.content.Context;

public class CommonUtil {

	public static void showToask(Context context, String msg) {
		PromptManager.showToast(context, msg);
	}

	public static int dip2px(Context context, double dp) {
		// Adding 0.5 before the cast rounds to nearest: 10.3 dp at density 1.5 gives 15.45 + 0.5 =
		// 15.95, cast to 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
