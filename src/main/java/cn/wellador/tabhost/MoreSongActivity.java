/*
 * Shows a static layout whose back image closes the activity with a left-in, right-out slide.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class MoreSongActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moresong);

		findViewById(R.id.imageView1).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView1:
			finish();
			// The transition is set right after finish so that the closing animation uses these
			// slides.
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}
}
