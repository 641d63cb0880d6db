/*
 * Shows the public service information screen by setting the de_pub_account_info layout when
 * created.
 */
package io.rong.app.activity;

import android.os.Bundle;

import com.selnolin.muzhi_seller.R;

/**
 * Rong IM Public Service Information
 */

public class PublicServiceInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_pub_account_info);
    }


}
