/*
 * Configures a full-screen, focusable popup over a translucent dark ColorDrawable background; it
 * sets no content view, so the code that creates it has to supply what is shown.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AddressWindow extends PopupWindow {

	public AddressWindow(Context context) {
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}
}
