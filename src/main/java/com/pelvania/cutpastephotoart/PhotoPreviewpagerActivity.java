package com.pelvania.cutpastephotoart;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Shows the album's pictures one a page, starting at the tapped one; each page can be zoomed.
 */
public class PhotoPreviewpagerActivity extends Activity {

	private MyViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		mViewPager = (MyViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new PreviewAdapter());
		// Without a "position" extra the pager opens on the first picture.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	/**
	 * Each page is a FrameLayout holding one ImageViewTouch as its only child; setPrimaryItem
	 * relies on that shape.
	 */
	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the album's static list, so that list must stay filled while
			// this screen is open.
			return PhotoAlbumActivity.mImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// ImageViewTouch centres its picture in the box its onLayout gets, so each sits at 0,0
			// of its own page rather than at the page's place in the pager.
			FrameLayout page = new FrameLayout(PhotoPreviewpagerActivity.this);
			ImageViewTouch image = new ImageViewTouch(PhotoPreviewpagerActivity.this, null);
			ImageLoader.getInstance().displayImage("file://" + PhotoAlbumActivity.mImageList.get(position).getPath(), image);
			page.addView(image);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the FrameLayout from instantiateItem, so removing it also drops its
			// ImageViewTouch.
			container.removeView((View) object);
		}

		/**
		 * The pager asks the shown page whether it can still scroll, so it gets that page first.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mViewPager.setImage((ImageViewTouch) ((FrameLayout) object).getChildAt(0));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view is also the key object, so identity is the whole match.
			return view == object;
		}
	}
}
