/*
 * Shows and edits a seller's business hours: three time rows, each with an enable box, plus two
 * day boxes and a status box, each sent to its own endpoint. onCreate calls get(), which posts the
 * user id on a worker thread, stores the parsed TimerM in timerData and signals handler_get; on
 * success showData ticks boxes, fills the time labels and only then makes the labels clickable.
 * Ticking a box calls save, and picking a time in the popup calls saveTime; each posts on a new
 * thread and answers through its own Handler, which dismisses the matching progress dialog. The
 * flags isliu, isri and isxie and the list strList record what the server already has, so the
 * setChecked calls made by showData send nothing back.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.model.TimerM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener: it handles checked changes for cb_1 to cb_6 and clicks on the
 * six time labels, and each handler dispatches on the view id.
 */
public class WorkTimeActivity extends BaseActivity implements 
        OnTouchListener, OnCheckedChangeListener, OnClickListener {

    /**
     * ll_7 serves as the anchor view when the time picker popup is shown.
     */
    private LinearLayout ll_1,ll_2,ll_3,ll_4,ll_5,ll_6,ll_7;
    /**
     * cb_1 to cb_3 enable time rows 1 to 3 (sent as hour_type). cb_4 drives IsZhouLiu, cb_5 drives
     * IsZhouRi and cb_6 drives IsXieYe.
     */
    private CheckBox cb_1,cb_2,cb_3,cb_4,cb_5,cb_6,cb_7;
    /**
     * In each name the first digit is the row (hour_type) and the second is 1 for the start and 2
     * for the end. These are the same type and tag values that onClick passes to showPopupWindow.
     */
    private TextView tv_time11,tv_time21,tv_time31,tv_time12,tv_time22,tv_time32;
    /**
     * Each request creates a new dialog in its field and its handler dismisses it, so each field
     * holds the dialog of the latest call of that kind.
     */
    private ProgressDialog pd_upload,pd_get,pd_time;
    /**
     * Holds the "info" preferences. Its "id" entry is sent as user_id with every request and falls
     * back to an empty string.
     */
    private SharedPreferences sp;
    /**
     * Parsed replies of save and saveTime. Each is written and read on that request's worker
     * thread.
     */
    private NomalCodeM nomalCodeData,nomalCodeData_time;
    /**
     * Reply of the last load. get's worker thread assigns it before sending the success message,
     * so showData on the main thread reads a filled object.
     */
    private TimerM timerData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_time);
        sp = getSharedPreferences("info", MODE_PRIVATE); 
        // Views must be bound before get() runs, because showData writes to these boxes and labels
        // when the reply arrives.
        init();
        changeTitle("营业时间设置", "");
        setOnBackListener();
        get();
    }
    
    @Override
    public void init() {
        super.init();
        cb_1 = (CheckBox) findViewById(R.id.cb_work_time_check_1);
        cb_2 = (CheckBox) findViewById(R.id.cb_work_time_check_2);
        cb_3 = (CheckBox) findViewById(R.id.cb_work_time_check_3);
        cb_4 = (CheckBox) findViewById(R.id.cb_work_time_check_4);
        cb_5 = (CheckBox) findViewById(R.id.cb_work_time_check_5);
        cb_6 = (CheckBox) findViewById(R.id.cb_work_time_check_6);
        cb_7 = (CheckBox) findViewById(R.id.cb_work_time_check_7);
        tv_time11 = (TextView) findViewById(R.id.tv_work_time_11);
        tv_time21 = (TextView) findViewById(R.id.tv_work_time_21);
        tv_time31 = (TextView) findViewById(R.id.tv_work_time_31);
        tv_time12 = (TextView) findViewById(R.id.tv_work_time_12);
        tv_time22 = (TextView) findViewById(R.id.tv_work_time_22);
        tv_time32 = (TextView) findViewById(R.id.tv_work_time_32);
        
        ll_1 = (LinearLayout) findViewById(R.id.ll_work_time_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_work_time_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_work_time_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_work_time_4);
        ll_5 = (LinearLayout) findViewById(R.id.ll_work_time_5);
        ll_6 = (LinearLayout) findViewById(R.id.ll_work_time_6);
        ll_7 = (LinearLayout) findViewById(R.id.ll_work_time_7);
        
        // tvRight is inherited from BaseActivity and set up by super.init(). It only closes the
        // screen, because each change has already been posted as it was made.
        tvRight.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                WorkTimeActivity.this.finish();
            }
        });
        
        // The listeners are attached before the load finishes, so the setChecked calls made by
        // showData also reach onCheckedChanged. That is why the loaded state is tracked in the
        // isliu, isri and isxie flags and in strList.
        cb_1.setOnCheckedChangeListener(this);
        cb_2.setOnCheckedChangeListener(this);
        cb_3.setOnCheckedChangeListener(this);
        cb_4.setOnCheckedChangeListener(this);
        cb_5.setOnCheckedChangeListener(this);
        cb_6.setOnCheckedChangeListener(this);
    }

    /**
     * Gives press feedback by dropping the background alpha to 100 of 255 on press and restoring
     * 255 on release or cancel. Returning false leaves the event to the view's own handling. The
     * view must have a background, or getBackground() returns null.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                break;
            case MotionEvent.ACTION_UP:
                view.getBackground().setAlpha(255);
                
                // The id switch has only a default case, so a release does nothing beyond
                // restoring the alpha.
                switch (view.getId()) {
                default:
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.getBackground().setAlpha(255);
                break;
        }
        return false;
    }

    /**
     * Created on the main thread, so handleMessage runs there. Codes: 0 = success, 1 = empty
     * reply, non-200 ret or exception, 2 = server message in obj. The dialog is dismissed first
     * for every code, and a failure puts the toggled box back as the server still has it.
     */
    private Handler handler_save = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_upload.isShowing())
                pd_upload.dismiss();
            if (msg.what != 0) {
                // The listener is detached before the revert so that setChecked does not call
                // onCheckedChanged again and post a second save. It is attached again right after.
                cb_toggled.setOnCheckedChangeListener(null);
                cb_toggled.setChecked(!cb_toggled.isChecked());
                cb_toggled.setOnCheckedChangeListener(WorkTimeActivity.this);
            }

            switch (msg.what) {
            case 0:
                PromptManager.showToast(getApplicationContext(),"设置成功");
                break;
            case 1:
                PromptManager.showToast(WorkTimeActivity.this, "网络异常");
                break;
            case 2:
                PromptManager.showToast(WorkTimeActivity.this, (String) msg.obj);
                break;
            }
        }
    };

    private String imgStr = "";
    /**
     * type chooses the endpoint. Types 1, 2 and 3 post status=is to IsXieYe, IsZhouLiu and
     * IsZhouRi. Type 4 posts hour_type=is with that row's start and end labels to
     * SaveYingYeShiJian, plus is_check 2 when isok is true and 1 otherwise. For example, unticking
     * cb_2 calls save(2, 4, false), which sends hour_type 2, the times from tv_time21/tv_time22
     * and is_check 1.
     */
    private void save(final int is, final int type, final boolean isok) {
        pd_upload = new ProgressDialog(this);
        pd_upload.setMessage("提交中...");
        pd_upload.show();

        // The request runs off the main thread, and results return only through handler_save. Any
        // exception, including a missing field in the parsed reply, becomes code 1.
        new Thread() {
            public void run() {
                try {
                    String url = "";
                    Map<String, Object> params = new HashMap<String, Object>();
                    if (type == 1) {
                        url = HttpIp.IsXieYe;
                        params.put("status", is);
                    } else if (type == 2) {
                        url = HttpIp.IsZhouLiu;
                        params.put("status", is);
                    } else if (type == 3) {
                        url = HttpIp.IsZhouRi;
                        params.put("status", is);
                    } else if (type == 4) {
                        url = HttpIp.SaveYingYeShiJian;
                        
                        params.put("hour_type", is);
                        
                        if (is == 1) {
                            params.put("business_start_hour", tv_time11.getText().toString());
                            params.put("business_end_hour", tv_time12.getText().toString());
                        }
                        if (is == 2) {
                            params.put("business_start_hour", tv_time21.getText().toString());
                            params.put("business_end_hour", tv_time22.getText().toString());
                        }
                        if (is == 3) {
                            params.put("business_start_hour", tv_time31.getText().toString());
                            params.put("business_end_hour", tv_time32.getText().toString());
                        }
                        if(isok) {
                            params.put("is_check", 2);
                        }else {
                            params.put("is_check", 1);
                        }
                    }
                    params.put("user_id", sp.getString("id", ""));

                    String jsonStr = NetUtils.sendByClientPost(url, params);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);

                        // Success needs both ret "200" and data code "0". A 200 reply with any
                        // other code passes the server's msg as code 2, and any other ret is
                        // reported as a network error.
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
            };
        }.start();
    } 
    
    /**
     * Each flag is true when showData found that setting already on at the server. It is set
     * before setChecked, so the callback this causes posts nothing. Unchecking clears it, so a
     * later tick posts again.
     */
    private boolean isliu = false;
    private boolean isri = false;
    private boolean isxie = false;
    /**
     * Holds the row numbers "1" to "3" that the server reported as enabled, and plays the same
     * role as the flags for cb_1 to cb_3. Only showData adds entries, and unchecking a row removes
     * its entry.
     */
    private List<String> strList = new ArrayList<String>();
    /** The box whose change was sent last; handler_save puts it back if the save fails. */
    private CompoundButton cb_toggled;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This is recorded for every change, including those caused by showData while loading. In
        // that case it names a box for which nothing was posted.
        cb_toggled = buttonView;
        // A tick posts only if the server did not already report the setting. For example,
        // business_hour "1,3" gives strList ["1","3"]; the cb_1.setChecked(true) in showData then
        // lands here, finds "1" and posts nothing. A user ticking cb_2 later calls save(2, 4,
        // true), which sends is_check 2.
        if (isChecked) {
            switch (buttonView.getId()) {
            case R.id.cb_work_time_check_1:
               if(!strList.contains("1")) {
                   save(1, 4, cb_1.isChecked());
               }
                break;
            case R.id.cb_work_time_check_2:
                if(!strList.contains("2")) {
                    save(2, 4, cb_2.isChecked());
                }
                break;
            case R.id.cb_work_time_check_3:
                if(!strList.contains("3")) {
                    save(3, 4, cb_3.isChecked());
                }
                break;
            case R.id.cb_work_time_check_4:
                // When ticked, the Saturday, Sunday and IsXieYe boxes send status 2. The else
                // branch sends status 1 when they are cleared.
                if(!isliu) {
                    save(2, 2, true);
                }
                break;
            case R.id.cb_work_time_check_5:
                if(!isri) {
                    save(2, 3, true);
                }
                break;
            case R.id.cb_work_time_check_6:
                if(!isxie) {
                    save(2, 1, true);
                }
                break;

            default:
                break;
            }
        }else {
            switch (buttonView.getId()) {
            case R.id.cb_work_time_check_1:
                save(1, 4, cb_1.isChecked());
                strList.remove("1");
                break;
            case R.id.cb_work_time_check_2:
                save(2, 4, cb_2.isChecked());
                strList.remove("2");
                break;
            case R.id.cb_work_time_check_3:
                save(3, 4, cb_3.isChecked());
                strList.remove("3");
                break;
            case R.id.cb_work_time_check_4:
                save(1, 2, true);
                isliu = false;
                break;
            case R.id.cb_work_time_check_5:
                save(1, 3, true);
                isri = false;
                break;
            case R.id.cb_work_time_check_6:
                save(1, 1, true);
                isxie = false;
                break;

            default:
                break;
            }
        }
    }

    /**
     * Code 1 is silent. A failed load leaves every box unticked and the labels without click
     * listeners, because those listeners are attached only in showData.
     */
    private Handler handler_get = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_get.isShowing())
                pd_get.dismiss();

            switch (msg.what) {
            case 0:
                showData();
                break;
            case 1:
                break;
            case 2:
                PromptManager.showToast(WorkTimeActivity.this, (String) msg.obj);
                break;
            }
        }
    };

    /**
     * Posts user_id to GetYingYeShiJian and applies the same ret "200" and code "0" rules as save.
     * timerData is assigned before the success message is sent.
     */
    private void get() {
        pd_get = new ProgressDialog(this);
        pd_get.setMessage("获取数据中...");
        pd_get.show();

        new Thread() {
            public void run() {
                try {
                    String url = HttpIp.GetYingYeShiJian;
                    Map<String, Object> params = new HashMap<String, Object>();
                    
                    params.put("user_id", sp.getString("id", ""));
                    
                    String jsonStr = NetUtils.sendByClientPost(url, params);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        timerData = gson.fromJson(jsonStr, TimerM.class);

                        if (timerData.getRet().equals("200")) {
                            if (timerData.getData().getCode().equals("0")) {
                                handler_get.sendEmptyMessage(0);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = timerData.getData().getMsg();
                                handler_get.sendMessage(msg);
                            }
                        } else {
                            handler_get.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    handler_get.sendEmptyMessage(1);
                }
            };
        }.start();
    }
    
    /**
     * Runs on the main thread from handler_get code 0. business_hour is a comma-separated list of
     * enabled rows; split drops trailing empty parts, and empty middle parts are skipped. For
     * example, "1,,3" splits to ["1","","3"] and ticks rows 1 and 3. Each entry is added to
     * strList before its setChecked call, so the callback already sees it.
     */
    private void showData() {
        
        String strs[] = timerData.getData().getInfo().getBusiness_hour().split(",");
        for (int i=0;i<strs.length;i++) {
            if(!strs[i].equals("")) {
                strList.add(strs[i]);
                if(strs[i].equals("1")) {
                    cb_1.setChecked(true);
                }
                if(strs[i].equals("2")) {
                    cb_2.setChecked(true);
                }
                if(strs[i].equals("3")) {
                    cb_3.setChecked(true);
                }
            }
        }
        
        // For Saturday and Sunday, a server value of "2" means on, matching the status 2 that save
        // sends on a tick.
        if(timerData.getData().getInfo().getOff_on_saturday().equals("2")) {
            isliu = true;
            cb_4.setChecked(true);
        }
        
        if(timerData.getData().getInfo().getOff_on_sunday().equals("2")) {
            isri = true;
            cb_5.setChecked(true);
        }
        
        // cb_6 is ticked when the server status is "3", although ticking it sends status 2 and
        // clearing it sends 1 to IsXieYe.
        if(timerData.getData().getInfo().getStatus().equals("3")) {
            isxie = true;
            cb_6.setChecked(true);
        }

        // Labels first take the server values. Any start or end that is null or empty is then
        // replaced with "00:00", so saveTime always has a text for the end it does not change.
        tv_time11.setText(timerData.getData().getInfo().getBusiness_start_hour1());
        tv_time12.setText(timerData.getData().getInfo().getBusiness_end_hour1());
        
        tv_time21.setText(timerData.getData().getInfo().getBusiness_start_hour2());
        tv_time22.setText(timerData.getData().getInfo().getBusiness_end_hour2());
        
        tv_time31.setText(timerData.getData().getInfo().getBusiness_start_hour3());
        tv_time32.setText(timerData.getData().getInfo().getBusiness_end_hour3());
        
        if (TextUtils.isEmpty(timerData.getData().getInfo().getBusiness_start_hour1())) {
            tv_time11.setText("00:00");
        }
        if (TextUtils.isEmpty(timerData.getData().getInfo().getBusiness_end_hour1())) {
            tv_time12.setText("00:00");
            
        }
        if (TextUtils.isEmpty(timerData.getData().getInfo().getBusiness_start_hour2())) {
            tv_time21.setText("00:00");
        }
        if (TextUtils.isEmpty(timerData.getData().getInfo().getBusiness_end_hour2())) {
            tv_time22.setText("00:00");
            
        }
        if (TextUtils.isEmpty(timerData.getData().getInfo().getBusiness_start_hour3())) {
            tv_time31.setText("00:00");
        }
        if (TextUtils.isEmpty(timerData.getData().getInfo().getBusiness_end_hour3())) {
            tv_time32.setText("00:00");
            
        }
        
        // Labels become clickable only after a successful load, so a time edit cannot start before
        // the rows show server values.
        tv_time11.setOnClickListener(this);
        tv_time12.setOnClickListener(this);
        tv_time21.setOnClickListener(this);
        tv_time22.setOnClickListener(this);
        tv_time31.setOnClickListener(this);
        tv_time32.setOnClickListener(this);
    }
    
    /**
     * type is the row (1 to 3) and tag is 1 for the start or 2 for the end. The fourth constructor
     * argument makes the popup focusable. The touch interceptor returns false, so touches are
     * handled normally. The popup is shown at the bottom of the window that parent belongs to.
     */
    private void showPopupWindow(View parent, final int type, final int tag) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.select_time_item, null);
        
        // 创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
        
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
        final TimePicker timePick1 = (TimePicker) layout.findViewById(R.id.timePic1);
        
        timePick1.setIs24HourView(true);
        
        tv_ok.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                popupWindow.dismiss();
                
                // The picked time is sent unpadded, for example hour 9 and minute 5 give "9:5".
                // saveTime pads it to "09:05" only when it writes the label after a successful
                // save.
                saveTime(type, tag,timePick1.getCurrentHour() + ":" +timePick1.getCurrentMinute());
            }
        });
        
        tv_cancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Maps each label to its row and end, for example tv_work_time_22 gives row 2 and tag 2 (end).
     * ll_7 is only the anchor whose window hosts the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_work_time_11:
            showPopupWindow(ll_7, 1, 1);
            break;
        case R.id.tv_work_time_12:
            showPopupWindow(ll_7, 1, 2);
            break;
        case R.id.tv_work_time_21:
            showPopupWindow(ll_7, 2, 1);
            break;
        case R.id.tv_work_time_22:
            showPopupWindow(ll_7, 2, 2);
            break;
        case R.id.tv_work_time_31:
            showPopupWindow(ll_7, 3, 1);
            break;
        case R.id.tv_work_time_32:
            showPopupWindow(ll_7, 3, 2);
            break;
        default:
            break;
        }
    }

    /**
     * Only code 2 shows anything. Success and failures are silent here, and on success the label
     * is updated separately by saveTime through runOnUiThread.
     */
    private Handler handler_time = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_time.isShowing())
                pd_time.dismiss();

            switch (msg.what) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                PromptManager.showToast(WorkTimeActivity.this, (String) msg.obj);
                break;
            }
        }
    };
    
    /**
     * Sends the whole row: the picked time for the edited end, the current label text for the
     * other end, and is_check 2 if that row's box is ticked (1 if not). For example, setting row
     * 1's end to 18:30 while tv_time11 shows "09:00" and cb_1 is ticked sends hour_type 1,
     * is_check 2, start "09:00" and end "18:30".
     */
    private void saveTime(final int type, final int tag, final String time) {
        pd_time = new ProgressDialog(this);
        pd_time.setMessage("提交中...");
        pd_time.show();

        new Thread() {
            public void run() {
                try {
                    String url = HttpIp.ChangeWorkTime;
                    Map<String, Object> params = new HashMap<String, Object>();
                    
                    params.put("user_id", sp.getString("id", ""));
                    
                    params.put("hour_type", type);
                    
                    if(type == 1) {
                        if (cb_1.isChecked()) {
                            params.put("is_check", 2);
                        }else {
                            params.put("is_check", 1);
                        }
                    }
                    if(type == 2) {
                        if (cb_2.isChecked()) {
                            params.put("is_check", 2);
                        }else {
                            params.put("is_check", 1);
                        }
                    }
                    if(type == 3) {
                        if (cb_3.isChecked()) {
                            params.put("is_check", 2);
                        }else {
                            params.put("is_check", 1);
                        }
                    }
                    
                    
                    if(type == 1) {
                        if(tag == 1) {
                            params.put("business_start_hour", time);
                            params.put("business_end_hour", tv_time12.getText().toString());
                        }else {
                            params.put("business_start_hour", tv_time11.getText().toString());
                            params.put("business_end_hour", time);
                        }
                    }
                    if(type == 2) {
                        if(tag == 1) {
                            params.put("business_start_hour", time);
                            params.put("business_end_hour", tv_time22.getText().toString());
                        }else {
                            params.put("business_start_hour", tv_time21.getText().toString());
                            params.put("business_end_hour", time);
                        }
                    }
                    if(type == 3) {
                        if(tag == 1) {
                            params.put("business_start_hour", time);
                            params.put("business_end_hour", tv_time32.getText().toString());
                        }else {
                            params.put("business_start_hour", tv_time31.getText().toString());
                            params.put("business_end_hour", time);
                        }
                    }

                    String jsonStr = NetUtils.sendByClientPost(url, params);
                    System.out.println();
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_time.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        nomalCodeData_time = gson.fromJson(jsonStr, NomalCodeM.class);

                        if (nomalCodeData_time.getRet().equals("200")) {
                            if (nomalCodeData_time.getData().getCode().equals("0")) {
                                handler_time.sendEmptyMessage(0);
                                
                                // The label changes only after the server accepts the time, and it
                                // changes on the main thread. Each part below 10 gets a leading
                                // zero, so "9:5" becomes "09:05" and "18:30" stays as it is. A
                                // failed save leaves the old label in place.
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        
                                        String[] times = time.split(":");
                                        if(Integer.valueOf(times[0]) < 10) {
                                            times[0] = "0" + times[0];
                                        }
                                        if(Integer.valueOf(times[1]) < 10) {
                                            times[1] = "0" + times[1];
                                        }
                                        
                                        if(type == 1) {
                                            if(tag == 1) {
                                                tv_time11.setText(times[0] + ":" + times[1]);
                                            }else {
                                                tv_time12.setText(times[0] + ":" + times[1]);
                                            }
                                        }
                                        else if(type == 2) {
                                            if(tag == 1) {
                                                tv_time21.setText(times[0] + ":" + times[1]);
                                            }else {
                                                tv_time22.setText(times[0] + ":" + times[1]);
                                            }
                                        }
                                        else if(type == 3) {
                                            if(tag == 1) {
                                                tv_time31.setText(times[0] + ":" + times[1]);
                                            }else {
                                                tv_time32.setText(times[0] + ":" + times[1]);
                                            }
                                        }
                                    }
                                });
                                
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = nomalCodeData_time.getData().getMsg();
                                handler_time.sendMessage(msg);
                            }
                        } else {
                            handler_time.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    handler_time.sendEmptyMessage(1);
                }
            };
        }.start();
    }

}
