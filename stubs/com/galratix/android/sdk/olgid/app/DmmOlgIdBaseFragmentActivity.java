package com.galratix.android.sdk.olgid.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for DMM's base screen, which is not part of this program: it shows its title and a
 * cancel button.
 */
public abstract class DmmOlgIdBaseFragmentActivity extends Activity {

    protected abstract String getActivityTitle();

    protected abstract View.OnClickListener getCancelClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(getCancelClickListener());
        setContentView(cancel);
    }
}
