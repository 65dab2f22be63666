// Stand-in for the maker's library: the comment screen; one text box per configured field and a save button.
package com.arl.shipping.ui.controls.activities.arlComments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import arl.terminal.marinelogger.R;

import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;

import java.util.ArrayList;
import java.util.List;

public class ArlAddCommentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ArlFieldViewModel> fields = getIntent().getParcelableArrayListExtra("commentConfigurationExtra");
        if (fields == null) {
            fields = new ArrayList<>();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        List<EditText> inputs = new ArrayList<>();
        for (ArlFieldViewModel field : fields) {
            EditText input = new EditText(this);
            input.setHint(field.getCaption());
            if (field.getValue() != null) {
                input.setText(field.getValue().toString());
            }
            if (field.getFieldType() == ArlFieldType.arlTextAreaField) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setMinLines(3);
            }
            inputs.add(input);
            layout.addView(input);
        }
        Button save = new Button(this);
        save.setText(R.string.arl_save_comment);
        final ArrayList<ArlFieldViewModel> commentFields = fields;
        save.setOnClickListener(view -> {
            for (int i = 0; i < commentFields.size(); i++) {
                commentFields.get(i).setValue(inputs.get(i).getText().toString());
            }
            setResult(RESULT_OK, new Intent().putExtra("commentResultExtra", new CommentItem(new ArrayList<>(commentFields))));
            finish();
        });
        layout.addView(save);
        setContentView(layout);
    }
}
