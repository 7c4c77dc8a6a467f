/*
 * mainShowing follows the slide: openMenu shows the first child and animates the second right by
 * the menu's width, and closeMenu animates it back, hiding the menu afterwards. The layout needs
 * at least two children.
 */
package cn.wellador.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单，布局里放两个子 View：第一个是菜单，第二个是主界面。
 * 打开时主界面向右滑开菜单的宽度，露出菜单；关闭时滑回并隐藏菜单
 */
public class CustomSlideMenu extends FrameLayout {
	private boolean mainShowing = true;

	public CustomSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// INVISIBLE, not GONE, so the menu is still measured and menu.getWidth() is known when it
		// opens.
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	/** 主界面是否在显示(菜单关闭) **/
	public boolean isMainScreenShowing() {
		return mainShowing;
	}

	public void openMenu() {
		mainShowing = false;
		View menu = getChildAt(0);
		menu.setVisibility(View.VISIBLE);
		getChildAt(1).animate().translationX(menu.getWidth());
	}

	public void closeMenu() {
		mainShowing = true;
		getChildAt(1).animate().translationX(0).withEndAction(new Runnable() {
			@Override
			public void run() {
				// 动画结束时菜单可能又被打开了
				if (mainShowing) {
					getChildAt(0).setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
