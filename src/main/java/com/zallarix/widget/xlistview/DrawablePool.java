/*
 * Keeps four static lists of reusable drawables keyed by an int type: 0 normal, 1 ready, 2
 * refreshing GIF, 3 walking GIF. Each obtain method takes a drawable from the matching list or
 * loads a new one from resources, and each recycle method puts one back. The lists are static, so
 * every caller in the process shares them.
 */
package com.zallarix.widget.xlistview;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zallarix.ccplayer.app.AppContext;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class DrawablePool {

    private static ArrayList<Drawable> normalPool = new ArrayList<Drawable>(4);
	private static ArrayList<Drawable> readyPool = new ArrayList<Drawable>(4);
	private static ArrayList<Drawable> refreshingPool = new ArrayList<Drawable>(4);
	private static ArrayList<Drawable> walkingPool = new ArrayList<Drawable>(4);

	public static Drawable obtainNormalDrawable() {
		return obtainDrawable(0);
	}
	/**
	 * Takes the oldest pooled drawable of this type (index 0) if there is one, and otherwise loads
	 * a new one for the type. Any type other than 1 to 3 loads the normal refresh image.
	 */
	private static Drawable obtainDrawable(int type) {
		Drawable drawable = null;
		List<Drawable> pool = poolFor(type);
		if (pool.size() > 0) {
			drawable = pool.remove(0);
		}
		try {
			if (drawable == null) {
				switch (type) {
				case 1:
					drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.refresh_ready);
					break;
				case 2:
					drawable = GifDrawable.createFromResource(AppContext.getInstance().getResources(), R.drawable.refreshing);
					break;
				case 3:
					drawable = GifDrawable.createFromResource(AppContext.getInstance().getResources(),R.drawable.walking_final);
					break;
				default:
					drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.refresh);
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Adds the drawable only if that instance is not already listed, so recycling it twice can't
	 * later hand the same instance to two callers.
	 */
	private static void storeDrawable(int type, Drawable drawable) {
		List<Drawable> pool = poolFor(type);
		if (!pool.contains(drawable)) {
			pool.add(drawable);
		}
	}

	public static void recycleNormalDrawable(Drawable drawable) {
		storeDrawable(0, drawable);
	}

	public static Drawable obtainReadyDrawable() {
		return obtainDrawable(1);
	}

	/**
	 * Maps a type to its list. Any type outside 0 to 3 uses the normal list, which matches the
	 * default branch in obtainDrawable.
	 */
	private static List<Drawable> poolFor(int type) {
		List<Drawable> pool;
		switch (type) {
		case 0:
			pool = normalPool;
			break;
		case 1:
			pool = readyPool;
			break;
		case 2:
			pool = refreshingPool;
			break;
		case 3:
			pool = walkingPool;
			break;
		default:
			pool = normalPool;
			break;
		}
		return pool;
	}

	public static void recycleReadyDrawable(Drawable drawable) {
		storeDrawable(1, drawable);
	}

	public static Drawable obtainRefreshingDrawable() {
		return obtainDrawable(2);
	}
	public static void recycleRefreshingDrawable(Drawable drawable) {
		storeDrawable(2, drawable);
	}
	public static Drawable obtainWalkingDrawable() {
        return obtainDrawable(3);
    }

	public static void recycleWalkingDrawable(Drawable drawable) {
		storeDrawable(3, drawable);
	}
	
}
