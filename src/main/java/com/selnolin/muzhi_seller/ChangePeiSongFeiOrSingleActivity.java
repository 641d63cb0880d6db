/*
 * Edits one of six shop settings on a single screen, picked by the "type" intent extra: delivery
 * fee ("0"), free-delivery threshold ("1"), contact name, shop name, shop address or hotline.
 * onCreate shapes the input field for that type and pre-fills it from the matching key in the
 * "info" preferences. save checks the text and posts it on a worker thread to the endpoint for
 * that type. The parsed reply is passed to handler_save as a message code. On success the handler
 * writes the text back under the same preference key and closes the screen. The type is compared
 * separately in onCreate, save, the worker thread and the handler, so adding a type means adding a
 * branch to all four chains with matching keys.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePeiSongFeiOrSingleActivity extends BaseActivity {

    private EditText et_monry;
    private ImageView img_dingwei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pei_song_fei);
        // sp must be set before the branches below, since each one reads its starting text from
        // it.
        sp = getSharedPreferences("info", MODE_PRIVATE);
        init();
        // Types "0" and "1" keep the input type set by the layout; only the text types below
        // replace it.
        if (getIntent().getStringExtra("type").equals("0")) {
            changeTitle("配送费", "提交");
            et_monry.setText(sp.getString("shop_delivery_fee", ""));
        } else if (getIntent().getStringExtra("type").equals("1")) {
            changeTitle("满多少元免费配送", "提交");
            et_monry.setText(sp.getString("shop_free_delivery_amount", ""));
        } else if (getIntent().getStringExtra("type").equals("lianxiren")) {
            changeTitle("修改联系人", "提交");
            et_monry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            et_monry.setHint("输入联系人");
            et_monry.setText(sp.getString("shop_contact_name", ""));
        } else if (getIntent().getStringExtra("type").equals("dianpumingcheng")) {
            changeTitle("修改店铺名称", "提交");
            et_monry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            et_monry.setHint("输入店铺名称");
            et_monry.setText(sp.getString("shop_name", ""));
            // LengthFilter silently drops characters past 20, and setText(20) shows the same limit
            // to the user, so the two numbers must be changed together.
            et_monry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            setText(20);
        } else if (getIntent().getStringExtra("type").equals("dianpudizhi")) {
            changeTitle("修改店铺地址", "提交");
            et_monry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            et_monry.setHint("输入店铺地址");
            et_monry.setText(sp.getString("shop_address", ""));
            et_monry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            // Only the address type shows the location button; its result is handled in
            // onActivityResult.
            img_dingwei.setVisibility(View.VISIBLE);
            setText(40);
        } else if (getIntent().getStringExtra("type").equals("rexiandianhua")) {
            changeTitle("修改热线电话", "提交");
            et_monry.setInputType(InputType.TYPE_CLASS_PHONE);
            et_monry.setHint("输入热线电话");
            et_monry.setText(sp.getString("shop_hottel", ""));
            // Thirteen characters is enough for the longest form isMobileNO accepts, which is 0 +
            // 3 digits + 8 digits = 12 characters.
            et_monry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            setText(13);
        }
        setOnBackListener();
    }

    /**
     * Shows the hidden tv_tag label with the character limit, for example "最多可输入40个字符" for the
     * address. It takes an int, so it is separate from any TextView method of the same name.
     */
    private void setText(int num) {
        final TextView tv_tag = (TextView) findView(R.id.tv_tag);
        tv_tag.setVisibility(View.VISIBLE);
        tv_tag.setText("最多可输入" + num + "个字符");
    }

    @Override
    public void init() {
        super.init();
        img_dingwei = (ImageView) findView(R.id.img_dingwei);
        et_monry = (EditText) findViewById(R.id.et_monry);
        // The right-hand title button is the submit action for every type.
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
        img_dingwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ChangePeiSongFeiOrSingleActivity.this, SelectMap_LocActivity.class);
                // Request code 0 is not checked on return. onActivityResult reacts to any non-null
                // result intent.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 检查手机号码格式
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts digits only, with no spaces or dashes, in four shapes: a 7–8 digit local number;
        // 0, then 2–3 digits, then 7–8 digits; 1, then one of 3/4/5/7/8, then 9 more digits; or
        // 400 followed by 7 digits. For example, "13812345678" fails the first two forms (11
        // digits, no leading 0) and matches the third. "010-12345678" fails all four.
        Pattern p = Pattern.compile("^((\\d{7,8})|(0\\d{2,3}\\d{7,8})|(1[34578]\\d{9})|(400\\d{7}))$");

        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

    private void save() {
        // For the hotline, the format check runs before the empty check. An empty hotline
        // therefore gets the format-error toast rather than "请输入内容".
        if (getIntent().getStringExtra("type").equals("rexiandianhua")) {
            if (!isMobileNO(et_monry.getText().toString())) {
                PromptManager.showToast(getApplicationContext(), "热线电话格式错误，请重输");
                return;
            }
        }
        if (TextUtils.isEmpty(et_monry.getText().toString())) {
            PromptManager.showToast(getApplicationContext(), "请输入内容");
        } else {
            // The dialog stays up until handler_save receives any message; every path in the
            // thread below sends exactly one.
            pd_upload = new ProgressDialog(this);
            pd_upload.setMessage("提交中...");
            pd_upload.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        String url = "";
                        HashMap<String, Object> params = new HashMap<>();
                        // Each branch sets the endpoint and the parameter name the server expects
                        // for that type. All of them send the user id from the "id" preference, or
                        // "" if it is absent.
                        if (getIntent().getStringExtra("type").equals("0")) {
                            url = HttpIp.XiuGaiPeiSongFei;
                            params.put("user_id", sp.getString("id", ""));
                            params.put("amount", et_monry.getText().toString());
                        } else if (getIntent().getStringExtra("type").equals("1")) {
                            url = HttpIp.XiuGaiMaiSong;
                            params.put("user_id", sp.getString("id", ""));
                            params.put("amount", et_monry.getText().toString());
                        } else if (getIntent().getStringExtra("type").equals("lianxiren")) {
                            url = HttpIp.XiuGaiLianXiRen;
                            params.put("user_id", sp.getString("id", ""));
                            params.put("contact_name", et_monry.getText().toString());
                        } else if (getIntent().getStringExtra("type").equals("dianpumingcheng")) {
                            url = HttpIp.XiuGaiDianPuName;
                            params.put("user_id", sp.getString("id", ""));
                            params.put("shop_name", et_monry.getText().toString());
                        } else if (getIntent().getStringExtra("type").equals("dianpudizhi")) {
                            url = HttpIp.XiuGaiDianPuAddress;
                            params.put("user_id", sp.getString("id", ""));
                            params.put("address", et_monry.getText().toString());
                        } else if (getIntent().getStringExtra("type").equals("rexiandianhua")) {
                            url = HttpIp.XiuGaiDianPuTel;
                            params.put("user_id", sp.getString("id", ""));
                            params.put("hotline", et_monry.getText().toString());
                        }
                        String jsonStr = NetUtils.sendByClientPost(url, params);
                        System.out.println();
                        // An empty reply is reported as a generic failure (code 1), the same as a
                        // bad status or an exception.
                        if (TextUtils.isEmpty(jsonStr)) {
                            handler_save.sendEmptyMessage(1);
                        } else {
                            Gson gson = new Gson();
                            nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
                            // Success needs both the outer ret "200" and the inner data code "0".
                            // Any other inner code passes the server's msg on as code 2 so it can
                            // be shown to the user.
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
                        // Exceptions from the request or from parsing, including a reply missing
                        // the fields read above, all end in code 1.
                        handler_save.sendEmptyMessage(1);
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);
        // The picked address replaces the field text; longitude and latitude are kept in lon and
        // lat.
        if (data != null) {
            et_monry.setText(data.getStringExtra("address"));
            lon = data.getStringExtra("longitude");
            lat = data.getStringExtra("latitude");
        }
    }

    private NomalCodeM nomalCodeData;
    private ProgressDialog pd_upload;
    private SharedPreferences sp;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread and may touch views and the dialog.
     */
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Dismissing first closes the dialog for every outcome, before the code is examined.
            if (pd_upload.isShowing()) {
                pd_upload.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // On success the submitted type's preference key is updated, so the next time
                    // this screen opens it shows the new value.
                    SharedPreferences.Editor editor = sp.edit();
                    if (getIntent().getStringExtra("type").equals("0")) {
                        // The cached value is trimmed, although the posted value was sent as
                        // typed.
                        editor.putString("shop_delivery_fee", et_monry.getText().toString().trim());
                    } else if (getIntent().getStringExtra("type").equals("1")) {
                        editor.putString("shop_free_delivery_amount", et_monry.getText().toString().trim());
                    } else if (getIntent().getStringExtra("type").equals("lianxiren")) {
                        editor.putString("shop_contact_name", et_monry.getText().toString().trim());
                    } else if (getIntent().getStringExtra("type").equals("dianpumingcheng")) {
                        editor.putString("shop_name", et_monry.getText().toString().trim());
                    } else if (getIntent().getStringExtra("type").equals("dianpudizhi")) {
                        editor.putString("shop_address", et_monry.getText().toString().trim());
                    } else if (getIntent().getStringExtra("type").equals("rexiandianhua")) {
                        editor.putString("shop_hottel", et_monry.getText().toString().trim());
                    }
                    // commit writes synchronously, so the new value is stored before finish closes
                    // the screen.
                    editor.commit();
                    PromptManager.showToast(ChangePeiSongFeiOrSingleActivity.this, "提交成功");
                    finish();
                    break;
                case 1:

                    break;
                case 2:
                    // Code 2 carries the server's message string in msg.obj.
                    PromptManager.showToast(ChangePeiSongFeiOrSingleActivity.this, (String) msg.obj);
                    break;
            }
        }

        ;
    };

    private String imgStr = "";
    private String lon = "";
    private String lat = "";

}
