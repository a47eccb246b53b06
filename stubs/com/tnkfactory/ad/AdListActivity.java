/*
 * Stand-in for the Tnk offer wall's screen: titled as asked, it lists no offers; back closes it.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdListActivity extends Activity {
	static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		TextView empty = new TextView(this);
		empty.setText("참여할 수 있는 광고가 없습니다");
		empty.setGravity(Gravity.CENTER);
		setContentView(empty);
	}
}
