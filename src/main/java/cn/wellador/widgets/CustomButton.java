/*
 * Button holding a clicked flag that callers set and read for single choice; this class draws
 * nothing from it.
 */
package cn.wellador.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带选中标记的按钮，用于颜色/尺码单选
 */
public class CustomButton extends Button {
	private boolean clicked = false;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}
