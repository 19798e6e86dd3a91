/*
 * Shows the fixed feature-introduction layout under a titled header; it loads no data.
 */
package com.welratro.activity;

import android.os.Bundle;

import com.welratro.R;
import com.fenriza.AymActivity;

public class FunctionIntroductionActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_instroduction);
		
		initActivityTitle("功能介绍", true);
	}
}
