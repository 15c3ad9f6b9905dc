// Stand-in for the Android support library (support-v4 DrawerLayout) written for this project.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose drawer is the child laid out with layout_gravity start/left (or end/right).
 * The drawer is hidden after inflation and shown or hidden by openDrawer / closeDrawer.
 */
public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (side(gravityOf(child)) != 0)
				child.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the drawer on the given side.
	 */
	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null) {
			drawer.setVisibility(View.VISIBLE);
			drawer.bringToFront();
		}
	}

	/**
	 * Closes the drawer on the given side.
	 */
	public void closeDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null)
			drawer.setVisibility(View.GONE);
	}

	/**
	 * @return true if the drawer on the given side is open
	 */
	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == View.VISIBLE;
	}

	private View findDrawer(int gravity) {
		int wanted = side(gravity);
		if (wanted == 0)
			return null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (side(gravityOf(child)) == wanted)
				return child;
		}
		return null;
	}

	private static int gravityOf(View child) {
		if (child.getLayoutParams() instanceof FrameLayout.LayoutParams)
			return ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		return -1;
	}

	/**
	 * START and LEFT both give Gravity.LEFT, END and RIGHT both give Gravity.RIGHT; anything else
	 * (including the unspecified -1) gives 0.
	 */
	private static int side(int gravity) {
		if (gravity == -1)
			return 0;
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT)
			return horizontal;
		return 0;
	}
}
