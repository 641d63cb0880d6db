/*
 * Lets a logged-in user change the password. save checks the three fields locally and compares the
 * MD5 of the old entry with the hash stored under "user_pass", then posts the user id, the stored
 * old hash and the new hash from a background thread. handler_save closes the progress dialog on
 * the main thread and then either stores the new hash, shows a toast and closes the screen, or
 * shows the server's message.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.sea_monster.common.Md5;

import java.util.HashMap;
import java.util.Map;

public class ChangPwdActivity extends BaseActivity {

    private SharedPreferences sp;
    private ProgressDialog pd_upload;
    private EditText et_old;
    private EditText et_new;
    private EditText et_confirm;
    private NomalCodeM nomalCodeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_pwd);
        sp = getSharedPreferences("info", MODE_PRIVATE);

        init();

        // The second argument labels the title's right-hand view, which init wires to save.
        changeTitle("修改密码", "保存");
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();
        et_old = (EditText) findViewById(R.id.et_chang_pwd_old);
        et_new = (EditText) findViewById(R.id.et_chang_pwd_new);
        et_confirm = (EditText) findViewById(R.id.et_chang_pwd_confirm);
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Handles what 0 (success) and 2 (server message in obj); what 1, sent for empty, non-200 or
     * unparsable replies, has no case, so only the dialog closes.
     */
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_upload.isShowing()) {
                pd_upload.dismiss();
            }

            switch (msg.what) {
                case 0:
                	SharedPreferences.Editor editor = sp.edit();
                	// The confirm field is hashed here; by this point it equals the new password
                	// after trimming.
                	editor.putString("user_pass", Md5.encode(et_confirm.getText().toString()));  
                	editor.commit();
                    PromptManager.showToast(ChangPwdActivity.this, "提交成功");
                    finish();
                    break;

                case 2:
                    PromptManager.showToast(ChangPwdActivity.this, (String)msg.obj);
                    break;
            }
        }
    };

    private String imgStr = "";

    private void save() {
    	// Checks run in this order: all fields filled, old length 6 to 12, old hash matches, new
    	// length, new equals confirm after trimming, confirm length. The length checks use
    	// untrimmed text, so "abcdef " counts as 7 characters but is hashed as "abcdef".
    	if (TextUtils.isEmpty(et_old.getText().toString()) || TextUtils.isEmpty(et_new.getText().toString())
    			|| TextUtils.isEmpty(et_confirm.getText().toString())) {
    		PromptManager.showToast(getApplicationContext(), "请输入完整数据");
		} else {
			if (et_old.getText().toString().length() < 6 || et_old.getText().toString().length() > 12) {
				PromptManager.showToast(getApplicationContext(), "旧密码长度应为6～12位");
			} else {
				// A wrong old password is rejected locally against the stored hash, without a
				// network call.
				if (!sp.getString("user_pass", "").equals(Md5.encode(et_old.getText().toString().trim()))) {
					PromptManager.showToast(getApplicationContext(), "原密码错误");
				} else {
					if (et_new.getText().toString().length() < 6 || et_new.getText().toString().length() > 12) {
						PromptManager.showToast(getApplicationContext(), "新密码长度应为6～12位");
					} else {
						if (!et_new.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
							PromptManager.showToast(getApplicationContext(), "新密码不一致");
						} else {
							if (et_confirm.getText().toString().length() < 6 || et_confirm.getText().toString().length() > 12) {
								PromptManager.showToast(getApplicationContext(), "确认密码长度应为6～12位");
							} else {
								// The dialog is built only after all checks pass, so handler_save
								// always finds pd_upload set.
								pd_upload = new ProgressDialog(this);
								pd_upload.setMessage("提交中...");
								pd_upload.show();

								new Thread() {
									@Override
									public void run() {
										try {
											Map<String, Object> params = new HashMap<String, Object>();
											String url = HttpIp.XiuGaiMiMa;
											params.put("user_id", sp.getString("id", ""));
											// The old password is sent as the stored hash, which
											// at this point matches the MD5 of the trimmed old
											// entry.
											params.put("old_login_pass", sp.getString("user_pass", ""));
											// The new password is sent as the MD5 of the untrimmed
											// confirm text.
											params.put("new_login_pass", Md5.encode(et_confirm.getText().toString()));
											String jsonStr = NetUtils.sendByClientPost(url, params);
											System.out.println();
											if (TextUtils.isEmpty(jsonStr)) {
												handler_save.sendEmptyMessage(1);
											} else {
												Gson gson = new Gson();
												nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);

												if (nomalCodeData.getRet().equals("200")) {
													if (nomalCodeData.getData().getCode().equals("0")) {
														// The success message is queued before the
														// preferences write, and the handler stores the same
														// hash again.
														handler_save.sendEmptyMessage(0);
														SharedPreferences.Editor editor = sp.edit();
														editor.putString("user_pass",
																Md5.encode(et_confirm.getText().toString()));
														editor.commit();
													} else {
														Message msg = Message.obtain();
														msg.what = 2;
														msg.obj = nomalCodeData.getData().getMsg();
														handler_save.sendMessage(msg);
													}
												} else {
													handler_save.sendEmptyMessage(1);
												}
											}
										} catch (Exception e) {
											handler_save.sendEmptyMessage(1);
										}
									}
								}.start();
							}
						}
					}
				}
			}
		}
    }
}
