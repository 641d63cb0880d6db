/*
 * Shows a shop's comments in a pull-to-refresh list, loading them one page at a time from the
 * comment-list endpoint. onCreate builds the views, reads shop_id from the intent and fetches page
 * 1. Pulling down starts again at page 1, and pulling up asks for the next page. The pull listener
 * and the fetch callback share the field index: it picks the page to request, decides whether a
 * result replaces or extends list, and moves forward after each page is handled.
 */
package com.selnolin.muzhi_seller;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.adapter.DianpuPingjiaAdapter;
import com.selnolin.model.DianpuPingjiaData;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.UpdateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DianpuPingjiaActivity extends Activity {

	private ImageView iv_back, iv_right;
	private PullToRefreshListView lv;
	private DianpuPingjiaAdapter adapter;
	
	/**
	 * Backing list given to the adapter; it is cleared and refilled in place, so the adapter keeps
	 * seeing the same instance.
	 */
	private List<DianpuPingjiaData.PingjiaInfo> list = new ArrayList<DianpuPingjiaData.PingjiaInfo>();
	/**
	 * Next page to request, counting from 1; after pages 1 and 2 have loaded it holds 3.
	 */
	private int index = 1;
	
	private String shop_id;
	/**
	 * One map is reused for every request, and each call overwrites shop_id and pindex in it.
	 */
	private Map<String, Object> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianpu_pingjia);
		init();

		shop_id = getIntent().getStringExtra("shop_id");
		
        // Must exist before getData runs, because getData writes into it.
        params = new HashMap<String, Object>();
        getData(index);
	}
	
    /**
     * Sends shop_id and the page number through UpdateTask; the callback reads the field index,
     * not pindex, to choose between replacing and appending.
     */
    private void getData(int pindex) {
        params.put("shop_id", shop_id);
        params.put("pindex", pindex);
        
        new UpdateTask(this, HttpIp.commentList,
				new UpdateTask.TaskCallBack() {
					@Override
					public void doTask(JSONObject obj) {
						Gson gson = new Gson();
						DianpuPingjiaData mData = gson.fromJson(obj.toString(), DianpuPingjiaData.class);
						
						// Page 1 means a fresh load, so earlier rows are dropped before the new
						// ones are added.
						if (index == 1) list.clear();
						list.addAll(mData.getInfo());
						
						// A new adapter is built only for page 1; later pages just notify the
						// existing adapter of the appended rows.
						if (index == 1) {
							adapter = new DianpuPingjiaAdapter(DianpuPingjiaActivity.this, list, R.layout.item_dianpu_pingjia_list);
							lv.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
						
						// Moves forward only inside doTask, so a page whose callback never runs is
						// requested again on the next pull.
						index++;
						
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int pos, long arg3) {
								
							}
						});
					}

					@Override
					public void onFinally(JSONObject obj) {
						// Ends the refresh animation that the pull gesture started.
						lv.onRefreshComplete();
					}
				}).execute(params);
    }
	
	public void init() {
		iv_back = (ImageView) findViewById(R.id.iv_dianpu_pingjia_back);
		iv_right = (ImageView) findViewById(R.id.iv_dianpu_pingjia_right);
		
		lv = (PullToRefreshListView) findViewById(R.id.lv_dianpu_pingjia_list);
		
		iv_right.setVisibility(View.INVISIBLE);
		
		// BOTH turns on pull-down and pull-up.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Formatted once, when the listener is created, so every pull shows that same time as
			// the last update.
			String label = DateUtils.formatDateTime(DianpuPingjiaActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView
						.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				// Reset before fetching so the callback treats the result as page 1 and replaces
				// the list.
				index = 1;
				getData(index);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLables = refreshView
						.getLoadingLayoutProxy();
				startLables.setLastUpdatedLabel(label);
				getData(index);
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
