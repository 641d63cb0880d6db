/*
 * Lists the product categories of the user whose id is saved in the "info" preferences and returns
 * the one tapped to the caller. Pages are fetched on a worker thread, parsed with Gson into
 * shopItemData, and handed to the UI through handler_get, which calls showData to append them to
 * Temp_DataList. onResume clears the list and restarts from the first page, so coming back from
 * the add screen reloads everything. A pull at the bottom of the list asks for the next page.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.model.ProductFenLeiM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectShangPinFenLeiActivity extends BaseActivity
{
	private PullToRefreshListView lv;
	private ProgressDialog pd_get;
	private SharedPreferences sp;
	private ShangpinGuanliAdapter adapter;
	/**
	 * Reset to null at the start of every fetch, so when the response is empty or fails to parse,
	 * showData has nothing to append.
	 */
	private ProductFenLeiM shopItemData;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_shang_pin_fen_lei);
		init();
		sp=getSharedPreferences("info", MODE_PRIVATE);
		changeTitle("商品分类管理", "添加");
		setOnBackListener();



	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list is emptied and redrawn before the reload so rows from the last visit are not
		// shown twice once page 1 is appended again.
		Temp_DataList.clear();
		if (adapter!=null)
			adapter.notifyDataSetChanged();
		ye=0;
		getData();
	}
	
	public void init()
	{
		super.init();
		lv=(PullToRefreshListView) findViewById(R.id.lv_shangpin_fenlei_list);
		// Only a pull at the end triggers getData, and ye is not reset there, so it fetches the
		// next page and appends it.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getData();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(SelectShangPinFenLeiActivity.this, AddFenleiActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Built while the activity is being constructed on the main thread, so handleMessage runs
	 * where views may be touched.
	 */
	private Handler handler_get=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// pd_get is created only for the first page; on later pages the old, already dismissed
			// dialog is checked and left alone.
			if (pd_get.isShowing())
				pd_get.dismiss();
			lv.onRefreshComplete();
			switch (msg.what)
			{
				case 0:
					showData();
					break;
				case 1:
					showData();
					break;
				case 2:
					showData();
					break;
			}
			// A page that did not load is requested again on the next pull.
			if (msg.what!=0)
				ye--;
			
		}
	};
	/**
	 * Rows from every page loaded since the last onResume, in load order; the adapter and the item
	 * click listener both read it.
	 */
	private List<ProductFenLeiM.ProductFenLeiInfo>  Temp_DataList=new ArrayList<ProductFenLeiM.ProductFenLeiInfo>();
	/**
	 * Number of the last page requested; the worker thread raises it and handler_get lowers it
	 * again.
	 */
	private int ye=0;
	private void getData()
	{
		shopItemData=null;
		// Only the first page gets a blocking dialog; later pages rely on the pull spinner.
		if (ye==0) {
			pd_get=new ProgressDialog(this);
			pd_get.setMessage("获取数据中...");
			pd_get.show();
		}
		new Thread()
		{
			public void run()
			{
				try
				{
					// Incremented before the request, so the first call after a reset asks for
					// pindex 1; handler_get steps it back when the page fails.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sp.getString("id",""));
					params.put("pindex", ye);
					// Outcome codes: 0 when ret is "200" and code is "0"; 1 when the response is
					// empty or ret differs; 2 when code differs (its msg goes in obj) or anything
					// throws.
					String str=NetUtils.sendByClientPost(HttpIp.ShopProductFenLei, params);
					if (TextUtils.isEmpty(str))
						handler_get.sendEmptyMessage(1);
					else
					{
						Gson gson=new Gson();
						shopItemData=gson.fromJson(str, ProductFenLeiM.class);
						if (shopItemData.getRet().equals("200"))
							if (shopItemData.getData().getCode().equals("0")) 
								handler_get.sendEmptyMessage(0);
								else
								{
									Message message=Message.obtain();
									message.what=2;
									message.obj=shopItemData.getData().getMsg();
									handler_get.sendMessage(message);
								}
						else
							handler_get.sendEmptyMessage(1);
					}
				} catch (Exception e)
				{
					handler_get.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	private void showData()
	{
		try
		{
				if (shopItemData!=null)
					Temp_DataList.addAll(shopItemData.getData().getInfo());
			if (adapter==null)
			{
				adapter=new ShangpinGuanliAdapter(this);
				lv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			// List positions run one ahead of the data here, so the first row, at position 1,
			// reads Temp_DataList index 0.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent=new Intent();
					intent.putExtra("name",Temp_DataList.get(position-1).getClass_name());	
					intent.putExtra("classId", Temp_DataList.get(position-1).getId());
					// The caller gets result code 101 with the category's "name" and "classId".
					setResult(101, intent);
					finish();
				}	
			});
			
		} catch (Exception e)
		{
		}
	}
	
	
	
	
	/**
	 * Reads Temp_DataList directly, so a notifyDataSetChanged after appending is enough to show
	 * new rows.
	 */
	public class ShangpinGuanliAdapter extends BaseAdapter
	{
		private Context context;
		public ShangpinGuanliAdapter(Context context)
		{
			this.context=context;
		}
		@Override
		public int getCount()
		{
			return Temp_DataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return Temp_DataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// A recycled row is reused and only its name text is rewritten.
			if (v==null)
				v=LayoutInflater.from(SelectShangPinFenLeiActivity.this).inflate(R.layout.productfenlei_item, null);
			TextView tv_name=(TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(Temp_DataList.get(position).getClass_name());
			return v;
		}
	}
}
