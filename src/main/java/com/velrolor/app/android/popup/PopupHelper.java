/*
 * Wraps a focusable PopupWindow that closes itself and consumes the event when a touch lands
 * outside it. setContent must be called before show, which throws otherwise; show sizes the popup
 * to wrap its content and sets the content view again. The constructor is package-private, and
 * onDismiss is an empty hook that subclasses can override.
 */
package com.velrolor.app.android.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public  class PopupHelper {
	
	
	protected Drawable background = null;
	final WindowManager windowManager;
	private View contentView;
	private final Context context;
	public final PopupWindow popup;

	PopupHelper(Context context) {
		this.context = context;
		popup = new PopupWindow(context);
		popup.setBackgroundDrawable(new ColorDrawable());
		// Dismiss the popup when the user touches outside of it
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches inside the popup return false, so its content views still get them.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		popup.setFocusable(true);
		popup.update();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void onDismiss() {
	}

	private void prepareLayout() {
		
	}
	
	
	void show() {
		// Precondition: setContent must have been given a non-null view before this is called.
		if (contentView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		prepareLayout();
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setContentView(contentView);
	}

	void setContent(View contentView) {
		this.contentView = contentView;
		popup.setContentView(contentView);
	}

	public void dismiss() {
		popup.dismiss();
	}

}
