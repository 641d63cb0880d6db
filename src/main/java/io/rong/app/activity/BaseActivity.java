package io.rong.app.activity;

import android.app.Activity;

/** Base of the chat module's screens. */
public class BaseActivity extends Activity {
}
