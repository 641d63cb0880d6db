/*
 * Shows the notices of the user whose id is kept in the "info" preferences as a paged list, where
 * each can be opened, swiped to delete or liked, and a header button opens the publish screen.
 * onResume resets index to 1 and calls getData, which posts user_id, pindex and notice_type
 * through UpdateTask. Its doTask parses the reply into list, builds or refreshes GongGaoAdapter
 * and advances index, and onLoadMore later asks for the next page. Deleting runs del on its own
 * thread and reports through handler_save, which on success clears list and reloads from page 1.
 * list is shared by the activity, both adapters and every listener, so its order decides what a
 * row position means.
 */
package com.selnolin.muzhi_seller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.example.testpic.PublishedActivity;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.selnolin.adapter.Common2Adapter;
import com.selnolin.adapter.GonggaoDetailAdapter;
import com.selnolin.adapter.ViewHolder;
import com.selnolin.model.GongGaoData;
import com.selnolin.model.GongGaoInfoData;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.UpdateTask;
import com.selnolin.view.CustomGridView;
import com.selnolin.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyBulletinActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{

	private PullToRefreshSwipeMenuListView lv;
	private GongGaoAdapter adapter;
	/**
	 * Backing list for the adapter: a page-1 reply replaces its contents and later pages are
	 * appended to it.
	 */
	private List<com.selnolin.model.GongGaoData.GongGaoInfo> list = new ArrayList<com.selnolin.model.GongGaoData.GongGaoInfo>();
	private String notice_type;
	/**
	 * Next page to request. It starts at 1 and rises by one after each page that doTask appends.
	 */
	private int index = 1;
	private SharedPreferences sp;
	/**
	 * Request body of the latest getData or dialog delete, built anew on each call.
	 */
	private Map<String, Object> params;
	private NomalCodeM nomalCodeData;
	/**
	 * pd_get is created in onResume and shown only for the first page; pd_del is created anew on
	 * each del.
	 */
	private ProgressDialog pd_get,pd_del;
	
	/**
	 * Receives delete results from the worker thread in del and handles them on the main
	 * thread. 0 reloads from page 1, and 2 shows the server's message. 1 (empty reply, bad ret or
	 * exception) only dismisses the progress dialog.
	 */
	private Handler handler_save = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// pd_del is always created in del before any message is sent here, so it is not
			// null.
			if (pd_del.isShowing()) {
				pd_del.dismiss();
			}
			switch (msg.what) {
			
			case 0:
				list.clear();
				adapter.notifyDataSetChanged();
				index = 1;
				getData(index);
				break;
				
			case 2:
				PromptManager.showToast(MyBulletinActivity.this,(String)msg.obj);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bulletin);
		notice_type = getIntent().getStringExtra("notice_type");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		init();
		changeTitle("我的公告", "发公告");
		setOnBackListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pd_get = new ProgressDialog(MyBulletinActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		// Every resume, including the return from the publish or detail screen, fetches again from
		// page 1; pd_get is dismissed in getData's onFinally.
		index = 1;
		getData(index);
	}

	/**
	 * Requests page pindex. doTask clears list only while index is 1, appends the page's info and
	 * then raises index. For example, the first call sends pindex 1, list receives page 1 and
	 * index becomes 2; the next onLoadMore sends pindex 2 and that page is appended. onFinally
	 * stops the load-more footer and dismisses pd_get if it is showing.
	 */
	private void getData(int pindex) {
		params = new HashMap<String, Object>();
		params.put("user_id", sp.getString("id", ""));
		params.put("pindex", pindex);
		// The server always gets the fixed type 2, not the notice_type field read from the intent.
		params.put("notice_type", 2);

		new UpdateTask(this, HttpIp.uGetNoticeList,
				new UpdateTask.TaskCallBack() {

					@Override
					public void onFinally(JSONObject obj) {
						lv.stopLoadMore();
						if (pd_get.isShowing()) {
							pd_get.dismiss();
						}
						// After a doTask has run, index has already been raised, so this page-1
						// branch is reached only while index is still 1.
						if (index == 1) {
							adapter = new GongGaoAdapter(MyBulletinActivity.this, list,R.layout.item_fragment_gonggao_list, true);
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void doTask(JSONObject obj) {

						Gson gson = new Gson();
						GongGaoData data = gson.fromJson(obj.toString(),GongGaoData.class);

						if (index == 1) {
							list.clear();
						}
						list.addAll(data.getInfo());
						if(index == 1){
							adapter = new GongGaoAdapter(MyBulletinActivity.this, list,R.layout.item_fragment_gonggao_list, true);
							lv.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						index = index+1;
					}
				}).execute(params);
	}
	
	@Override
	public void init() {
		super.init();
		lv = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_my_bulletin_list);
		// Pull-down refresh is off, which is why onRefresh does nothing; only reaching the end of
		// the list calls onLoadMore.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		// Each row gets a single swipe item, a red 90 dp delete button, so menu index 0 is always
		// delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				deleteItem.setWidth(CommonUtil.dip2px(MyBulletinActivity.this, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		lv.setMenuCreator(creator);
		lv.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The swipe position indexes list directly. del reloads from page 1 once the
					// server confirms the delete.
					del(list.get(position).getId());
					break;
				}
			}
		});
		lv.setEmptyView(findView(R.id.tv_my_bulletin_hint));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				Log.i("短按",position+"");
				Intent intent = new Intent(MyBulletinActivity.this,GonggaoDetailActivity.class);
				intent.putExtra("notice_id", list.get(position-1).getId());
				// The detail screen gets the fixed type "2", the same type getData sends.
				intent.putExtra("notice_type", "2");
				startActivity(intent);
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBulletinActivity.this,PublishedActivity.class);
				// The mode is passed in the static Params.ImgsType, not as an extra, and it stays
				// set after this screen returns.
				Params.ImgsType = "addgonggao";
				startActivity(intent);
			}
		});

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 8 from request 18 is passed up unchanged, and this screen then closes.
		if(requestCode == 18 && resultCode == 8){
			setResult(8);
			finish();
		}
	}

	/**
	 * Opens a custom dialog for the row at position. Edit only closes it. Delete posts user_id and
	 * notice_id to delNotice and, in doTask, removes that row from list locally without fetching
	 * again.
	 */
	public void showdialog(final int position) {
		View view = View.inflate(this, R.layout.mybulletin_custom_dialog, null);
		view.setBackgroundResource(R.drawable.conner);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// show() comes first. The window's content is then replaced by the inflated layout, and
		// its width is set from 280 dp converted to pixels.
		dialog.show();
		dialog.getWindow().setContentView(view);
		WindowManager.LayoutParams ps = dialog.getWindow().getAttributes();
		ps.width = CommonUtil.dip2px(MyBulletinActivity.this, 280);
		dialog.getWindow().setAttributes(ps);
		TextView btn_edit = (TextView) view.findViewById(R.id.tv_mybulletin_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView btn_delete = (TextView) view.findViewById(R.id.tv_mybulletin_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				params = new HashMap<String, Object>();
				params.put("user_id",sp.getString("id", ""));
				params.put("notice_id", list.get(position).getId());
				new UpdateTask(MyBulletinActivity.this,HttpIp.delNotice,new UpdateTask.TaskCallBack() {
							@Override
							public void onFinally(JSONObject obj) {
							}

							@Override
							public void doTask(JSONObject obj) {
								// position was captured when the dialog opened, so it has to still
								// point at the same notice when the reply arrives.
								list.remove(position);
								adapter.notifyDataSetChanged();
								
							}
						}).execute(params);
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		getData(index);
	}

	/**
	 * Deletes notice id with a blocking POST on a new thread, then signals handler_save. It sends
	 * 0 when ret is "200" and data's code is "0", and 2 with data's msg when ret is "200" but the
	 * code differs. Otherwise it sends 1, and any exception, such as a reply that does not parse
	 * or has no data, also sends 1, so pd_del is always dismissed.
	 */
	private void del(final String id) {

		pd_del = new ProgressDialog(MyBulletinActivity.this);
		pd_del.setMessage("删除中...");
		pd_del.show();

		new Thread() {

			public void run() {

				try {
					String url = HttpIp.delNotice;
					// A local map, kept apart from the params field that getData uses.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id", ""));
					params.put("notice_id", id);

					String jsonStr = NetUtils.sendByClientPost(url, params);
					
					System.out.println();
					if (TextUtils.isEmpty(jsonStr)) {

						handler_save.sendEmptyMessage(1);
						return;
					}

					Gson gson = new Gson();
					nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);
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

				} catch (Exception e) {

					handler_save.sendEmptyMessage(1);
				}

			};

		}.start();

	}
	
	/**
	 * Binds one notice per row: logo, title, content, short time, like label, likers and up to
	 * nine photos. vh holds the row whose like label is open, so only one label shows at a time.
	 * Both places in this activity that create the adapter pass isCenter true, which hides the
	 * icon that toggles the like label.
	 */
	public class GongGaoAdapter extends
	Common2Adapter<com.selnolin.model.GongGaoData.GongGaoInfo> {

		public ViewHolder vh;
		private boolean isCenter;
		private SharedPreferences sp;
		private Context context;
		private ImageLoader imageLoader;

		public GongGaoAdapter(Context context, List<GongGaoData.GongGaoInfo> mDatas,
				int itemLayoutId, boolean isCenter) {
			super(context, mDatas, itemLayoutId);
			this.isCenter = isCenter;
			// Each adapter owns its own ImageLoader, and each page-1 load builds a new adapter, so
			// a reload also starts a new loader.
			imageLoader = new ImageLoader(context);
			sp = context.getSharedPreferences("info",Context.MODE_PRIVATE);
		}

		@Override
		public void convert(final ViewHolder helper,
				final com.selnolin.model.GongGaoData.GongGaoInfo item) {

			ImageView iv_img = helper.getView(R.id.iv_fragment_gonggao_item_img);
			// The placeholder is set first so that a recycled row does not keep the previous
			// notice's logo while the new one loads.
			iv_img.setImageResource(R.drawable.not_1);
			imageLoader.DisplayImage(item.getLogo(), iv_img, false);
			// The same title view is set again below from shop_name, so that value is what the row
			// ends up showing.
			if (isCenter) {
				helper.setText(
						R.id.tv_fragment_gonggao_item_title,
						sp.getString("nick_name", ""));
			} else {
				helper.setText(
						R.id.tv_fragment_gonggao_item_title,
						item.getPublisher());
			}

			TextView tv_content = helper
					.getView(R.id.tv_fragment_gonggao_item_content);
			// Empty content hides the view. Its text is still set so that a recycled row is
			// cleared.
			if (TextUtils.isEmpty(item.getContent())) {
				tv_content.setVisibility(View.GONE);
			} else {
				tv_content.setVisibility(View.VISIBLE);
			}
			helper.setText(R.id.tv_fragment_gonggao_item_content,
					item.getContent());
			// Drops everything up to and including the first '-'. "YYYY-MM-DD hh:mm" shows as
			// "MM-DD hh:mm", and a value with no '-' shows whole, because indexOf gives -1 and the
			// substring starts at 0.
			helper.setText(
					R.id.tv_fragment_gonggao_item_time,
					item.getCreate_time().substring(
							item.getCreate_time().indexOf("-") + 1));
			final TextView tv_zan = helper
					.getView(R.id.tv_fragment_gonggao_item_zan);
			final TextView tv_praiser = helper
					.getView(R.id.tv_fragment_gonggao_item_pname);
			TextView tv_title = helper
					.getView(R.id.tv_fragment_gonggao_item_title);
			ImageView iv_pl = helper.getView(R.id.iv_fragment_gonggao_item_xin);
			CustomGridView gv_img = helper.getView(R.id.gv_fragment_gg_item_photo);
			final LinearLayout ll_praiser = helper.getView(R.id.ll_fragment_gonggao_item_pname);

			tv_zan.setVisibility(View.INVISIBLE);
			// The like label and the likers' line are bound from the item, since a recycled row
			// keeps those of the notice shown before.
			tv_zan.setText(item.getPraise_status() == 1 ? "取消" : " 赞");
			// Likers are joined with commas, so A and B give "A,B". An empty list hides the likers
			// line.
			StringBuilder names = new StringBuilder();
			for (GongGaoInfoData p : item.getPraisers()) {
				if (names.length() != 0) {
					names.append(",");
				}
				names.append(p.getUser_name());
			}
			tv_praiser.setText(names.toString());
			ll_praiser.setVisibility(item.getPraisers().isEmpty() ? View.GONE : View.VISIBLE);
			tv_title.setText(sp.getString("shop_name", ""));
			if (isCenter) {
				iv_pl.setVisibility(View.INVISIBLE);
			}
			iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			tv_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Tapping the icon toggles this row's like label. Opening it closes the label recorded
			// in vh when that belongs to another row, and then records this row.
			iv_pl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (tv_zan.isShown()) {
						tv_zan.setVisibility(View.INVISIBLE);
					} else {
						tv_zan.setVisibility(View.VISIBLE);
						if (vh != null && vh != helper) {
							vh.getView(R.id.tv_fragment_gonggao_item_zan)
									.setVisibility(View.INVISIBLE);
						}
						vh = helper;
					}
				}
			});

			tv_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only notice_id is sent and the reply body is not read. The local like state
					// flips once doTask runs.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("notice_id", item.getId());
					new UpdateTask(mContext, HttpIp.praise,new UpdateTask.TaskCallBack() {

								@SuppressWarnings("unused")
								@Override
								public void onFinally(JSONObject obj) {
								}

								@Override
								public void doTask(JSONObject obj) {
									
									tv_zan.setVisibility(View.INVISIBLE);
									// The branch follows the item's like state, which the label
									// (" 赞" or "取消") shows.
									if (item.getPraise_status() != 1) {
										tv_zan.setText("取消");
										ll_praiser.setVisibility(View.VISIBLE);
										item.setPraise_status(1);
										// Liking appends a praiser named by nick_name and rebuilds
										// the text. With praisers A and B and nick_name C, the
										// text becomes "A,B,C".
										GongGaoInfoData praiser = new GongGaoInfoData();
										praiser.setUser_name(sp.getString("nick_name", ""));
										StringBuilder nameList = new StringBuilder();
										List<GongGaoInfoData> plist = item
												.getPraisers();
										plist.add(praiser);
										for (int i = 0; i < plist.size(); i++) {
											if (nameList.length() != 0) {
												nameList.append(",");
											}
											nameList.append(plist.get(i)
													.getUser_name());
										}
										tv_praiser.setText(nameList
												.toString());

									} else {
										tv_zan.setText(" 赞");
										item.setPraise_status(0);
										// With one praiser left, that praiser is taken to be the
										// current user and the list is cleared. Otherwise, names
										// matching nick_name are left out and the last match, if
										// any, is removed.
										if (item.getPraisers().size() != 1) {

											// With praisers A, C, B and nick_name C, the text
											// becomes "A,B" and the entry at index 1 is removed.
											StringBuilder nameList = new StringBuilder();
											int pos = -1;
											for (int i = 0; i < item
													.getPraisers().size(); i++) {
												if (!sp.getString(
														"nick_name", "")
														.equals(item
																.getPraisers()
																.get(i)
																.getUser_name())) {
													if (nameList.length() != 0) {
														nameList.append(",");
													}
													nameList.append((item
															.getPraisers().get(
																	i))
															.getUser_name());
												} else {
													pos = i;
												}
											}
											if (pos != -1) {
												item.getPraisers().remove(pos);
											}
											tv_praiser.setText(nameList
													.toString());
										} else {
											ll_praiser.setVisibility(View.GONE);
											item.getPraisers().clear();
										}
									}
								}
							}).execute(params);
				}
			});

			// Non-empty img1 to img9 are collected in order, so a grid index and an mList index
			// match. For example, if only img2 and img5 are set, they become photos 0 and 1.
			final List<String> mList = new ArrayList<String>();
			if (!TextUtils.isEmpty(item.getImg1())) {
				mList.add(item.getImg1());
			}
			if (!TextUtils.isEmpty(item.getImg2())) {
				mList.add(item.getImg2());
			}
			if (!TextUtils.isEmpty(item.getImg3())) {
				mList.add(item.getImg3());
			}
			if (!TextUtils.isEmpty(item.getImg4())) {
				mList.add(item.getImg4());
			}
			if (!TextUtils.isEmpty(item.getImg5())) {
				mList.add(item.getImg5());
			}
			if (!TextUtils.isEmpty(item.getImg6())) {
				mList.add(item.getImg6());
			}
			if (!TextUtils.isEmpty(item.getImg7())) {
				mList.add(item.getImg7());
			}
			if (!TextUtils.isEmpty(item.getImg8())) {
				mList.add(item.getImg8());
			}
			if (!TextUtils.isEmpty(item.getImg9())) {
				mList.add(item.getImg9());
			}
			
			
			if(mList.size() != 0){
				gv_img.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind, so a recycled grid gets this notice's
				// photos.
				gv_img.setAdapter(new GonggaoDetailAdapter(mContext, mList, R.layout.gridview_item));
			}else{
				gv_img.setVisibility(View.GONE);
			}
			gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// 启动图片浏览器
					Intent intent = new Intent(MyBulletinActivity.this, ImagePagerActivity.class);
					// The viewer gets all of this notice's URLs and starts at the photo that was
					// tapped.
					intent.putExtra("image_urls", mList.toArray(new String[mList.size()]));
					intent.putExtra("image_index", pos);
					startActivity(intent);
				}
			});

		}
	}
	
	
	/**
	 * Binds title, content and short time from list using the item_message_list layout. tv_edit is
	 * hidden on every bind. Its listener copies the notice's title, content and id into extras and
	 * into the static Params temp fields, then opens the publish screen in "editgonggao" mode.
	 * getItem returns null and getItemId returns 0.
	 */
	@SuppressWarnings("unused")
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Views are reused through convertView. Every text is set on each call, so a reused
			// view shows the current notice.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBulletinActivity.this)
						.inflate(R.layout.item_message_list, null);
			}

			TextView tv_msg_item_name = (TextView) convertView
					.findViewById(R.id.tv_msg_item_name);
			TextView tv_msg_item_content = (TextView) convertView
					.findViewById(R.id.tv_msg_item_content);
			TextView tv_msg_item_time = (TextView) convertView
					.findViewById(R.id.tv_msg_item_time);
			final TextView tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);

			tv_edit.setVisibility(View.GONE);
			
			tv_msg_item_name.setText(list.get(position).getTitle());
			tv_msg_item_content.setText(list.get(position).getContent());
			tv_msg_item_time.setText(list.get(position).getCreate_time()
					.substring(list.get(position).getCreate_time().indexOf("-") + 1));

			tv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MyBulletinActivity.this,PublishedActivity.class);
					Params.ImgsType = "editgonggao";
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("content", list.get(position).getContent());
					intent.putExtra("id", list.get(position).getId());
					Params.Temp_GongGaoTitle = list.get(position).getTitle();
					Params.Temp_GongGaoContent = list.get(position).getContent();
					Params.Temp_GongGaoId = list.get(position).getId();
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

}
