/*
 * Shows the registration-completed layout. The gologin view is wired by its annotation to gologin,
 * which only finishes this activity, so the user goes back to the screen below it.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welratro.R;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegistrationCompletionActivity extends AymActivity {
	@ViewInject(id = R.id.gologin, click = "gologin")
	private TextView gologin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_completion);
		initActivityTitle(false);
	}

	public void gologin(View view) {
		finish();
	}

}
