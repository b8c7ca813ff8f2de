package com.pelvania.cutpastephotoart;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader before any screen shows a thumbnail, and holds the flags the album
 * screens share.
 */
public class MyApplication extends Application {

	/**
	 * Set when the album's files changed, so the album refreshes once on its next resume.
	 */
	public static boolean isUpdate = false;
	public static boolean isAdd = false;
	public static int stateheight;

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader has to be initialised once before any displayImage call, and the
		// application's onCreate runs before any activity's.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
