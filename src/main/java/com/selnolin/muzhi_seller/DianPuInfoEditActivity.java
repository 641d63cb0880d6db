/*
 * Shows a single edit box under a title taken from the "title" intent extra. The save button only
 * closes the screen, without reading the text or returning a result.
 */
package com.selnolin.muzhi_seller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class DianPuInfoEditActivity extends BaseActivity {

    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_pu_info_edit);
        // getStringExtra returns null when the extra is missing, replacing the "" default before
        // changeTitle uses it.
        title = getIntent().getStringExtra("title");
        init();
        changeTitle(title, "保存");
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();
        et = (EditText) findViewById(R.id.et_dianpu_info_edit);
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing typed into et is read or passed back before finishing.
                finish();
            }
        });
    }

    private String title = "";
}
