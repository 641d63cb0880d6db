/*
 * Shows the public service search screen by setting the de_pub_search layout when created.
 */
package io.rong.app.activity;

import android.os.Bundle;

import com.selnolin.muzhi_seller.R;

/**
 * Rong IM Public Service Search
 */

public class PublicServiceSearchActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_pub_search);
    }


}
