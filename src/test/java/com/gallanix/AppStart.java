package com.gallanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.gallanix.ui.AtyLogo;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyShow;

import org.junit.Test;

/**
 * The start: the launcher AtyLogo under Robolectric against the server stand-in, following the screens it
 * opens and printing what each shows. Run alone with mvn -q test -Dtest=AppStart.
 */
public class AppStart extends AppTest {

	@Test
	public void firstStartShowsGuideThenMainMenu() {
		AtyLogo logo = open(AtyLogo.class);
		print(logo);
		AtyShow guide = next(logo, AtyShow.class);
		print(guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		pager.setCurrentItem(5, false);
		drag(pager);
		AtyMain main = next(guide, AtyMain.class);
		print(main);
		String shown = texts(main);
		for (String s : new String[] { "会计基础", "游客", "练习", "模考", "作业", "通知中心", "个人中心", "增值服务" })
			assertTrue(shown, shown.contains(s));
		// A later start skips the guide.
		next(open(AtyLogo.class), AtyMain.class);
	}

	/** Drags the pager leftwards, past its last page. */
	private static void drag(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int x = 190; x > 0; x -= 10)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 0, 100, 0));
	}

	private static void print(Activity a) {
		System.out.println(a.getClass().getSimpleName() + ": " + texts(a));
	}
}
