/*
 * Static helpers for views and display units: status-bar height lookup, dp and pixel conversion,
 * icon lookup through IconLoader, icon sizing, and two checks that compare the summed height of
 * list rows against a limit. Each method reads only its arguments and the context's resources, and
 * keeps no state between calls.
 */
package com.baidu.dusecurity.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.dusecurity.R;

import java.lang.ref.SoftReference;

public final class ViewUtils {

	public static String trojanName = "Trojan";

	/**
	 * Reads the platform's status_bar_height dimension by name, so the result is 0 when the
	 * identifier lookup returns 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel; for example, 8dp at density 1.5
	 * gives 12.5, which becomes 12.
	 */
	public static int dpToPx(Context context, float dp) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		return (int) (dp * SCALE + 0.5f);
	}

	/**
	 * The int argument is passed to getDimensionPixelOffset as a dimension resource id, and the
	 * resolved pixel value is then divided by density with the same rounding that dpToPx uses.
	 */
	public static int pxToDp(Context c, int px) {
		int value = c.getResources().getDimensionPixelOffset(px);
		final float sclae = c.getResources().getDisplayMetrics().density;
		return (int) (value / sclae + 0.5f);
	}

	/**
	 * Reads IconLoader's cache only and never loads; it returns null when no entry exists or when
	 * the soft reference has been cleared.
	 */
	public static Drawable getCachedDrawable(Context context, String packageName) {
		SoftReference ref = (SoftReference) IconLoader.getInstance(context).iconCache.get(packageName);
		return (ref == null) ? null : (Drawable) ref.get();
	}

	public static Drawable loadDrawable(Context context, String packageName) {
		return IconLoader.getInstance(context).getIcon(packageName);
	}

	/**
	 * Mutates the view's existing layout params, so the view must already have them, and then
	 * reapplies them so that a relayout is requested.
	 */
	public static void setPermissionIconSize(View view, Resources res) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = res.getDimensionPixelSize(R.dimen.permission_list_icon_size_second);
		layoutParams.height = res.getDimensionPixelSize(R.dimen.permission_list_icon_size_second);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Only positions that the layout manager has a view for right now are counted, because
	 * findViewByPosition returns null for rows that are off screen. Each row is measured
	 * unconstrained, so its natural height is what gets summed.
	 */
	public static boolean isTotalHeightAtLeast(RecyclerView listView, float height) {
		int totalHeight = 0;
		LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();

		new StringBuilder(" mLinearLayoutManager.getItemCount() =").append(mLinearLayoutManager.getItemCount());
		Logger.traceEvent();
		View itemView;
		for (int i = 0; i < mLinearLayoutManager.getItemCount(); i++) {
			itemView = mLinearLayoutManager.findViewByPosition(i);
			if (itemView != null) {
				itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += itemView.getMeasuredHeight();
			}
		}
		Logger.traceEvent();
		Logger.traceEvent();

		// Returns true when the summed height is greater than or equal to the requested height.
		if (totalHeight != -1 && !(height > totalHeight)) {
			return true;
		}

		return false;
	}

	/**
	 * Sums the measured heights of the attached children plus one divider between each adjacent
	 * pair, so 3 children add 2 dividers. It returns true only when that total is strictly greater
	 * than the list's own height.
	 */
	public static boolean isListScrollable(ListView listView) {
		int totalHeight = 0;
		int itemCount = listView.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View itemView = listView.getChildAt(i);
			totalHeight += itemView.getMeasuredHeight();
		}

		totalHeight += listView.getDividerHeight() * (listView.getChildCount() - 1);

		if (totalHeight != -1 && listView.getHeight() <= totalHeight) {
			if (totalHeight > listView.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
