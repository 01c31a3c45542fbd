/*
 * Fills the whole screen with R.string.raiders, using a single TextView built in code instead of a
 * layout.
 */
package com.dawei.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import zxs.xiaosen.blxingjin.R;

// 游戏秘籍
public class RaidersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView raidersText = new TextView(this);
		raidersText.setText(R.string.raiders);
		setContentView(raidersText);
	}
}
