/*
 * Edits the shop notice. The text box is filled from the "shop_notice" preference, and the publish
 * button posts the user id and text to the notice endpoint on a worker thread. The reply is parsed
 * into NomalCodeM and turned into a message code for handler_save, which runs on the UI thread.
 * There it closes the progress dialog and, on success, caches the text and closes the screen.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class DianPuGongGaoActivity extends BaseActivity {

    private EditText et_conten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_pu_gong_gao);
        // This must come before init, because init reads "shop_notice" from sp.
        sp = getSharedPreferences("info", MODE_PRIVATE);
        init();
        changeTitle("店铺公告", "发布");
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();
        et_conten = (EditText) findViewById(R.id.et_dianpu_gonggao_content);
        et_conten.setText(sp.getString("shop_notice",""));
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save(){
        // Only a completely empty box is rejected; whitespace-only text is still posted.
        if (TextUtils.isEmpty(et_conten.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入公告");
        } else {
            pd_upload = new ProgressDialog(this);
            pd_upload.setMessage("提交中...");
            pd_upload.show();
            // The request runs off the UI thread, and its result comes back only through
            // handler_save.
            new Thread() {
                @Override
                public void run() {
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", sp.getString("id", ""));
                        params.put("notice", et_conten.getText().toString());
                        String jsonStr = NetUtils.sendByClientPost(HttpIp.XiuGaiDianPuGongGao, params);
                        System.out.println();
                        if (TextUtils.isEmpty(jsonStr)) {
                            handler_save.sendEmptyMessage(1);
                        } else {
                            Gson gson = new Gson();
                            nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
                            // Outer ret "200" with inner code "0" means success. Any other inner
                            // code sends the server's msg as code 2, while a bad ret, empty reply
                            // or exception sends code 1.
                            if (nomalCodeData.getRet().equals("200")) {
                                if (nomalCodeData.getData().getCode().equals("0")) {
                                    handler_save.sendEmptyMessage(0);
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

    private NomalCodeM nomalCodeData;
    private ProgressDialog pd_upload;
    private SharedPreferences sp;
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs for every message code, so the dialog opened in save is always closed.
            if (pd_upload.isShowing()) {
                pd_upload.dismiss();
            }
            switch (msg.what) {
                case 0:
                    PromptManager.showToast(DianPuGongGaoActivity.this, "提交成功");
                    SharedPreferences.Editor editor = sp.edit();
                    // Stores the text exactly as posted, untrimmed, so the next visit pre-fills
                    // the published notice.
                    editor.putString("shop_notice", et_conten.getText().toString());
                    // commit is synchronous, so the notice is stored before finish.
                    editor.commit();
                    finish();
                    break;
                case 1:

                    break;
                case 2:
                    PromptManager.showToast(DianPuGongGaoActivity.this, (String) msg.obj);
                    break;
            }
        }

        ;
    };

    private String imgStr = "";
}
