/*
 * Subclasses AlertDialog; its creation step only runs the base setup and adds no content or
 * behavior.
 */
package com.welratro.dao.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class TestSearchDialog extends AlertDialog {

    public TestSearchDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
