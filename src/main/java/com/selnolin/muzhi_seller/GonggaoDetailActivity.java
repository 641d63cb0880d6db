/*
 * Shows one notice in full and lets the user post a comment on it. On create, an UpdateTask posts
 * the notice_id and notice_type taken from the intent; its callback fills the title, body, comment
 * counts, an image grid and a comment list from the first element of the returned info. Tapping an
 * image opens ImagePagerActivity on the collected URL list. The publish button sends the typed
 * text with the stored user id; on success a comment is built locally from SharedPreferences and
 * put at the top of the list, and both counters go up by one. The image list, comment list and
 * adapter fields are shared between the load callback, the click handlers and the post callback.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.adapter.DetailPingjiaAdapter;
import com.selnolin.adapter.SelectPicAdapter;
import com.selnolin.model.GonggaoDetailComment;
import com.selnolin.model.GonggaoDetailData;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.UpdateTask;
import com.selnolin.view.CustomGridView;
import com.selnolin.view.CustomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GonggaoDetailActivity extends Activity {

	/**
	 * tv_num and tv_count both show the comment count; tv_count is hidden while the publish bar is
	 * visible.
	 */
	private TextView tv_content,tv_num,tv_count,tv_name;
	private CustomGridView gv_img;
	private CustomListView lv;
	private EditText et_pl;
	private LinearLayout ll_fb;
	private ScrollView sv;
	
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gonggao_detail);
		
		// Views must be bound before the request starts, because the task callbacks write straight
		// into them.
		init();
		
		/** 获取sharepreference数据  */
		sp = getSharedPreferences("info", MODE_PRIVATE);
				
		// This dialog is closed in onFinally, so it goes away whether or not doTask ran.
		pd_get = new ProgressDialog(GonggaoDetailActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		
		/** 获取数据  */
		params = new HashMap<String, Object>();
		// notice_id is read from the intent again when a comment is posted.
		params.put("notice_id", getIntent().getStringExtra("notice_id"));
		params.put("notice_type", getIntent().getStringExtra("notice_type"));
		new UpdateTask(GonggaoDetailActivity.this, HttpIp.noticeDetail, new UpdateTask.TaskCallBack() {
			
			@Override
			public void onFinally(JSONObject obj) {
				if (pd_get.isShowing()) {
					pd_get.dismiss();  
				}
			}
			
			@Override
			public void doTask(JSONObject obj) {
				Gson gson = new Gson();
				// Only element 0 of info is read, here and below.
				GonggaoDetailData data = gson.fromJson(obj.toString(), GonggaoDetailData.class);
				/** 图片集合 */
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg1()))
					mlist.add(data.getInfo().get(0).getImg1());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg2()))
					mlist.add(data.getInfo().get(0).getImg2());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg3()))
					mlist.add(data.getInfo().get(0).getImg3());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg4()))
					mlist.add(data.getInfo().get(0).getImg4());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg5()))
					mlist.add(data.getInfo().get(0).getImg5());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg6()))
					mlist.add(data.getInfo().get(0).getImg6());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg7()))
					mlist.add(data.getInfo().get(0).getImg7());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg8()))
					mlist.add(data.getInfo().get(0).getImg8());
				if (!TextUtils.isEmpty(data.getInfo().get(0).getImg9()))
					mlist.add(data.getInfo().get(0).getImg9());
				// With no images the grid is removed from the layout entirely instead of showing
				// an empty adapter.
				if (mlist.size()==0) {
					gv_img.setVisibility(View.GONE);
				} else {
					gv_img.setAdapter(new SelectPicAdapter(GonggaoDetailActivity.this, mlist));
				}
				tv_name.setText(data.getInfo().get(0).getTitle());
				tv_content.setText(data.getInfo().get(0).getContent());
				// Both counters get the same value, and the post callback later parses each one
				// back as an integer.
				tv_num.setText(data.getInfo().get(0).getComment_count());
				tv_count.setText(data.getInfo().get(0).getComment_count());
				
				// With no comments the adapter stays null; the post callback checks for that and
				// creates it then.
				if (data.getInfo().get(0).getComments().size()!=0) {
					list.addAll(data.getInfo().get(0).getComments());
					adapter = new DetailPingjiaAdapter(GonggaoDetailActivity.this, list);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						}
					});
				}
			}
		}).execute(params);
	}
	
	private void init() {
		tv_content = (TextView) findViewById(R.id.tv_gonggao_detail_content);
		tv_num = (TextView) findViewById(R.id.tv_gonggao_detail_num);
		tv_count = (TextView) findViewById(R.id.tv_gonggao_detail_count);
		tv_name = (TextView) findViewById(R.id.tv_gonggao_detail_name);
		
		gv_img = (CustomGridView) findViewById(R.id.gv_gonggao_detail_photo);
		
		lv = (CustomListView) findViewById(R.id.lv_gonggao_detail_list);
		
		et_pl = (EditText) findViewById(R.id.et_gonggao_detail_pinglun);
		ll_fb = (LinearLayout) findViewById(R.id.ll_gonggao_detail_fabiao);
		sv = (ScrollView) findViewById(R.id.sv_gonggao_detail_scroll);
		
		// The publish bar starts hidden and is shown only while the comment box has focus.
		ll_fb.setVisibility(View.GONE);
		et_pl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ll_fb.setVisibility(View.VISIBLE);
					tv_count.setVisibility(View.GONE);
				} else {
					ll_fb.setVisibility(View.GONE);
					tv_count.setVisibility(View.VISIBLE);
				}
			}
		});
		// A touch-down on the scroll view moves focus to it, which takes focus from the comment
		// box and hides the publish bar; returning false leaves scrolling to work as usual.
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction()==MotionEvent.ACTION_DOWN) {
					sv.setFocusable(true);  
					sv.setFocusableInTouchMode(true);  
					sv.requestFocus();  
				}
				return false;
			}
		});
		
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GonggaoDetailActivity.this, ImagePagerActivity.class);
				// The grid adapter was built from this same list, so the tapped position is a
				// valid index into the array passed here.
				intent.putExtra("image_urls", mlist.toArray(new String[mlist.size()]));
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
	}
	
	private ProgressDialog pd_get,pd_submit;
	/**
	 * A LinkedList so that a newly posted comment can be put at index 0.
	 */
	private LinkedList<GonggaoDetailComment> list = new LinkedList<GonggaoDetailComment>();
	private List<String> mlist = new ArrayList<String>();
	
	private SharedPreferences sp;
	private Map<String, Object> params;
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gonggao_detail_back:
			finish();
			break;
		case R.id.btn_gonggao_detail_fabiao:
			// Final so the post callback can put the same text into the local comment.
			final String content = et_pl.getText().toString();
			// Blank input shows a toast and sends no request.
			if (TextUtils.isEmpty(content)) {
				CommonUtil.showToask(GonggaoDetailActivity.this, "请输入内容");
				return;
			}
			
			pd_submit = new ProgressDialog(GonggaoDetailActivity.this);
			pd_submit.setMessage("提交中...");
			pd_submit.show();
			
			params = new HashMap<String, Object>();
			// If no id is stored, an empty user_id is sent.
			params.put("user_id", sp.getString("id", ""));
			params.put("notice_id", getIntent().getStringExtra("notice_id"));
			params.put("content", content);
			new UpdateTask(GonggaoDetailActivity.this, HttpIp.comment, new UpdateTask.TaskCallBack() {
				
				@Override
				public void onFinally(JSONObject obj) {
					if (pd_submit.isShowing()) {
						pd_submit.dismiss();  
					}
					
					/** 隐藏软件盘 */
					InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			        // Runs in onFinally, so the keyboard is hidden after a failed post as well.
			        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				@Override
				public void doTask(JSONObject obj) {
					// Puts the screen back into its unfocused state: bar hidden, count shown, box
					// cleared and focus on the scroll view.
					ll_fb.setVisibility(View.GONE);
					tv_count.setVisibility(View.VISIBLE);
					et_pl.setText("");
					sv.setFocusable(true);  
					sv.setFocusableInTouchMode(true);  
					sv.requestFocus();  
					
					// The new count comes from the displayed text; "5" becomes "6". Both views are
					// updated so that they stay equal.
					tv_num.setText(String.valueOf(Integer.parseInt(tv_num.getText().toString())+1));
					tv_count.setText(String.valueOf(Integer.parseInt(tv_count.getText().toString())+1));
					GonggaoDetailComment comment = new GonggaoDetailComment();
					comment.setAvatar(sp.getString("avatar", ""));
					comment.setContent(content);
					comment.setUser_name(sp.getString("nick_name", ""));
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// Uses the device's current time, formatted like "2000-01-31 14:05", not a
					// time from the server.
					comment.setCreate_time(format.format(new Date()));
					
					// Putting the comment at the head shows it first, ahead of the comments from
					// the server.
					list.addFirst(comment);
					if (adapter==null) {
						adapter = new DetailPingjiaAdapter(GonggaoDetailActivity.this, list);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}).execute(params);
			break;
		}
	}
	
	private DetailPingjiaAdapter adapter;
}
