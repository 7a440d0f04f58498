/*
 * Shows a full-screen, portrait-only guide of six images in a ViewPager with a row of dot
 * indicators, and opens the main screen when the user drags past the last image. onCreate builds
 * one empty ImageView per drawable in ids and one dot per page, then hands the pages to
 * GuidePageAdapter and the page events to GuidePageChangeListener. The adapter sets a page's
 * drawable only when the pager instantiates that page and clears it when the page is destroyed, so
 * only pages the pager keeps attached hold an image. The listener keeps the dots in step with the
 * selected page and starts the next screen at most once.
 */
package com.gallanix.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.gallanix.R;
import com.gallanix.util.Common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AtyShow extends Activity {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * Last scroll state passed to onPageScrollStateChanged; onPageScrolled reads it to tell an
	 * active user drag apart from settling.
	 */
	private int currentPageScrollStatus;
	/**
	 * Sets the page order and count: the pager, the dots and the last-page check all take their
	 * size from this array.
	 */
	private int[] ids = { R.drawable.app11, R.drawable.app22, R.drawable.app33,
			R.drawable.app44, R.drawable.app55, R.drawable.app66 };
	
	private ViewGroup main;

	private ViewGroup group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which runs later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		for (int i = 0; i < ids.length; i++) {
			ImageView imageView = new ImageView(AtyShow.this);
			pageViews.add(imageView);
		}

		// One dot per page, so index i in imageViews always matches page i.
		imageViews = new ImageView[pageViews.size()];

		main = (ViewGroup) inflater.inflate(R.layout.show, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(AtyShow.this);
			// Dots are 20 by 20 pixels with a 20-pixel left gap; ActionBar.LayoutParams is used
			// here only as a params object with margins for addView.
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(20, 20);
			layoutParams.setMargins(20, 0, 0, 0);
			imageViews[i] = imageView;
			// The pager starts on page 0, so the first dot begins focused.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			group.addView(imageViews[i], layoutParams);
		}
		// The support ViewPager raises any limit below 1 to 1, so the neighbour on each side of
		// the current page stays attached.
		viewPager.setOffscreenPageLimit(0);
		setContentView(main);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	public Bitmap readBitMap(Context context, String filepath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bitmap = null;
		FileInputStream is;
		try {
			is = new FileInputStream(filepath);

			bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Common.log("destroyItem");
			// Clearing the background before removal drops the page's hold on its drawable;
			// instantiateItem sets it again when the page comes back.
			pageViews.get(position)
					.setBackgroundResource(R.drawable.transparent);
			((ViewPager) container).removeView(pageViews.get(position));
			Common.log("destroyItem bitmap position=" + position);
			System.gc();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are reused from pageViews rather than created, and the view itself is returned
			// as the key, which is what isViewFromObject compares.
			ImageView pageView = ((ImageView) pageViews.get(position));
			pageView.setBackgroundResource(ids[position]);
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	/**
	 * Guards onPageScrolled so the main screen is started and this activity finished only once,
	 * even though scroll callbacks repeat.
	 */
	private boolean isStartActivity = false;

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int status) {
			currentPageScrollStatus = status;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Dragging past the last page opens the main screen once
			if (position == (ids.length - 1) && !isStartActivity && positionOffsetPixels == 0
					&& currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
				// Set before startActivity so any scroll callbacks that arrive before finish takes
				// effect fall through the check.
				isStartActivity = true;
				Intent intent = new Intent();
				intent.setClass(AtyShow.this, AtyMain.class);
				startActivity(intent);
				finish();
			}

		}

		@Override
		public void onPageSelected(int position) {
			// For position 2, dot 2 is set focused on every pass and dots 0, 1, 3, 4 and 5 are set
			// unfocused, leaving exactly one focused dot.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}

		}
	}

}
