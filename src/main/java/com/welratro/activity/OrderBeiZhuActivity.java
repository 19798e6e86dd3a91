/*
 * Edits a delivery note. The text passed in the "note" extra fills the field. The title bar's
 * action button returns the edited text under the same "note" key with RESULT_OK and closes the
 * screen.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welratro.R;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderBeiZhuActivity extends AymActivity {
	@ViewInject(id = R.id.o_b_z_a_ed_beizhu)
	private EditText ed_beizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_beizhu);
		initActivityTitle("配送备注", true, R.string.s_o_a_o_i_tv_state,
				onClickListener, true);
		// When the caller sends no "note" extra the value is null, and the field starts empty.
		note = getIntent().getStringExtra("note");
		ed_beizhu.setText(note);
	}

	private String note;
	
	/**
	 * This listener is wired to the title bar's right-side action in initActivityTitle; there is
	 * no separate button in the layout code.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			note = ed_beizhu.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("note", note);
			// Only this path sets RESULT_OK. Leaving by back navigation returns the default
			// RESULT_CANCELED with no data, so callers should check the result code before reading
			// "note".
			setResult(RESULT_OK, intent);
			finish();
		}
	};

}
