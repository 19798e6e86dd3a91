/*
 * Shows the common-problems text under a title bar with a back button.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welratro.R;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 常见问题
 */
public class CommonProblemActivity extends AymActivity {
	@ViewInject(id = R.id.a_c_p_tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_problem);
		// The title is set after the layout, so AymActivity shows it at once.
		initActivityTitle(R.string.common_problem, true);
		// tv_content is assigned nowhere in this class, only through its @ViewInject annotation.
		tv_content.setText(R.string.common_problem_content);
	}
}
