// Stand-in for the maker's library: the photo description screen; one text box and an OK button that hands the text back.
package com.arl.shipping.photologging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import arl.terminal.marinelogger.R;

public class ArlPhotoDescriptionActivity extends Activity {

    static final String DESCRIPTION_EXTRA = "photoDescriptionExtra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = new EditText(this);
        input.setHint(R.string.arl_photo_description);
        input.setText(getIntent().getStringExtra(DESCRIPTION_EXTRA));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra(DESCRIPTION_EXTRA, input.getText().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }
}
