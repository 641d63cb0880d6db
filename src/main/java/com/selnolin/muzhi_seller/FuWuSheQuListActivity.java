/*
 * Shows the seller's served communities, fetched from the server for the saved user, and lets a
 * tap add or remove one through a second request, after which the whole list is fetched again.
 * Each request runs on its own thread and reports back through a Handler (0 success, 1 failure, 2
 * server message) that first dismisses the matching progress dialog. On success the reply becomes
 * fuWuSheQuData, which the adapter reads live and which tap positions index into.
 * Params.Temp_YiCunZaiSheQu is shared state holding the ids of the listed communities; it is
 * cleared on create and destroy and refilled on each load. The header's right button passes the
 * remaining slot count through Params.SheQuCount before opening the add screen.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.FuWuSheQuM;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.MyListView;

import java.util.HashMap;

public class FuWuSheQuListActivity extends BaseActivity {

    private MyListView lv_shequ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wu_she_qu_list);

        sp = getSharedPreferences("info", MODE_PRIVATE);
        init();
        setOnBackListener();
        changeTitle("已认证小区", "新增");
        // Emptied at start so no ids from an earlier screen stay in place before the first load
        // refills the list.
        Params.Temp_YiCunZaiSheQu.clear();
    }

    @Override
    public void init() {
        super.init();
        lv_shequ = (MyListView) findView(R.id.lv_shequ);
        // A tap removes a chosen community and adds back an unchosen one.
        lv_shequ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes straight into the current reply, because the adapter
                // shows that list in the same order.
                FuWuSheQuM.SheQu sheQu = fuWuSheQuData.getData().getInfo().getSelected_community().get(position);
                url = sheQu.getSelected().equals("1") ? HttpIp.DelFuWuSheQu : HttpIp.AddFuWuSheQu;
                save(sheQu.getId(), position);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Blocks adding once the listed count reaches the server's maximum; otherwise
                    // stores the free slots, e.g. max "5" with 3 listed gives SheQuCount 2. If the
                    // data is absent or the maximum is not numeric, the exception is swallowed and
                    // the add screen still opens with SheQuCount left as it was.
                    if (fuWuSheQuData.getData().getInfo().getSelected_community().size() >= Integer.valueOf(fuWuSheQuData.getData().getInfo().getServe_comm_max_num())) {
                        PromptManager.showToast(getApplicationContext(), "您所服务的社区的数量已达上限，请联系我们服务更多社区");
                        return;
                    }
                    else {
                        Params.SheQuCount = Integer.valueOf(fuWuSheQuData.getData().getInfo().getServe_comm_max_num())
                                - fuWuSheQuData.getData().getInfo().getSelected_community().size();
                    }
                } catch (Exception e) {
                }

                Intent intent = new Intent(FuWuSheQuListActivity.this, AddFuWuSheQuActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the add screen closes, so the list
        // is reloaded and paging restarts.
        ye = 0;
        getData();
    }

    private SharedPreferences sp;
    private void getData() {
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Incremented before the request, so a reset to 0 makes the first request ask
                    // for page 1.
                    ye ++;

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The user id comes from the "info" preferences under "id"; a missing value is
                    // sent as an empty string.
                    params.put("user_id", sp.getString("id", ""));
                    params.put("pindex", ye);

                    String json = NetUtils.sendByClientPost(HttpIp.FuWuSheQuList, params);
                    if (TextUtils.isEmpty(json)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // Only a good reply replaces fuWuSheQuData, on the main thread where the
                        // attached adapter and showData read it; a failed reload keeps the list's
                        // data.
                        FuWuSheQuM data = gson.fromJson(json, FuWuSheQuM.class);

                        // Success needs both ret "200" and code "0"; a non-zero code sends the
                        // server's message as what 2, while an empty reply, another ret or any
                        // exception sends what 1.
                        if (data.getRet().equals("200")) {
                            if (data.getData().getCode().equals("0")) {
                                handler_get.sendMessage(handler_get.obtainMessage(0, data));
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = data.getData().getMsg();
                                handler_get.sendMessage(msg);
                            }
                        } else {
                            handler_get.sendEmptyMessage(1);
                        }
                    }

                } catch (Exception e) {
                    handler_get.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private ProgressDialog pd_get;
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message kind closes the dialog, so a failure (what 1) only ends the wait and
            // shows nothing else.
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            switch (msg.what) {
                case 0: fuWuSheQuData = (FuWuSheQuM) msg.obj;
                    showData();
                    break;

                case 2: PromptManager.showToast(FuWuSheQuListActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    // current page index, sent as "pindex"
    private int ye = 0;
    private FuWuSheQuM fuWuSheQuData;
    /**
     * Rebuilds the shared id list from every community in the reply, then attaches a fresh
     * adapter. If reading the reply throws, the exception is swallowed and the adapter is not
     * replaced.
     */
    private void showData() {
        try {
            Params.Temp_YiCunZaiSheQu.clear();

            for (int i = 0; i < fuWuSheQuData.getData().getInfo().getSelected_community().size(); i++) {
                Params.Temp_YiCunZaiSheQu.add(fuWuSheQuData.getData().getInfo().getSelected_community().get(i).getId());
            }
            lv_shequ.setAdapter(new SheQuAdapter());
        } catch (Exception e) {
        }
    }

    /**
     * Chosen by the tap just before save starts, and read by save's thread as the endpoint.
     */
    private String url = "";
    private NomalCodeM nomalCodeData;
    private ProgressDialog pd_upload;
    private void save(final String id, final int position) {

        pd_upload = new ProgressDialog(FuWuSheQuListActivity.this);
        pd_upload.setMessage("提交中...");
        pd_upload.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("community_id", id);
                    params.put("user_id", sp.getString("id", ""));

                    // Sends the tapped community's id and the saved user id to whichever endpoint
                    // the tap chose.
                    String json = NetUtils.sendByClientPost(url, params);
                    System.out.println();

                    if (TextUtils.isEmpty(json)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        nomalCodeData = gson.fromJson(json, NomalCodeM.class);
                        if (nomalCodeData.getRet().equals("200")) {
                            if (nomalCodeData.getData().getCode().equals("0")) {
                                handler_save.sendEmptyMessage(0);
                                // Flips the local flag after the success message is queued: "0"
                                // becomes "1", any other value becomes "0".
                                if (fuWuSheQuData.getData().getInfo().getSelected_community().get(position).getSelected().equals("0")) {
                                    fuWuSheQuData.getData().getInfo().getSelected_community().get(position).setSelected("1");
                                } else {
                                    fuWuSheQuData.getData().getInfo().getSelected_community().get(position).setSelected("0");
                                }
                            }else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = nomalCodeData.getData().getMsg();
                                handler_save.sendMessage(msg);
                            }
                        }else {
                            handler_save.sendEmptyMessage(1);
                        }
                    }

                } catch (Exception e) {
                    handler_save.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the submit dialog for any result; failure (what 1) has no other effect.
            if (pd_upload.isShowing()) {
                pd_upload.dismiss();
            }
            switch (msg.what) {
                case 0: PromptManager.showToast(FuWuSheQuListActivity.this, "提交成功");
                    // The cached data is dropped, with the adapter that reads it, and paging starts
                    // over, so the list is refetched from page 1 instead of relying on the local
                    // toggle.
                    fuWuSheQuData = null;
                    lv_shequ.setAdapter(null);
                    ye = 0;
                    getData();
                    break;

                case 2: PromptManager.showToast(FuWuSheQuListActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Reads fuWuSheQuData on every call instead of holding its own copy; getItem and getItemId are
     * not used, since taps look up the row by position.
     */
    private class SheQuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fuWuSheQuData.getData().getInfo().getSelected_community().size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the name and icon below are set on every call to overwrite a
            // reused row's old content.
            if (convertView == null) {
                convertView = LayoutInflater.from(FuWuSheQuListActivity.this).inflate(R.layout.fuwushequ_item2, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setText(fuWuSheQuData.getData().getInfo().getSelected_community().get(position).getName());

            ImageView ck_is = (ImageView) convertView.findViewById(R.id.ck_is);
            // Only "1" shows the chosen icon; every other value shows the unchosen one.
            if(fuWuSheQuData.getData().getInfo().getSelected_community().get(position).getSelected().equals("1")){
                ck_is.setImageResource(R.drawable.mai_center_choose);
            } else {
                ck_is.setImageResource(R.drawable.mai_center_choose_02);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves no community ids behind in the shared list after the screen is gone.
        Params.Temp_YiCunZaiSheQu.clear();
    }
}
