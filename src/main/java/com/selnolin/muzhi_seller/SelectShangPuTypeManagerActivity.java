/*
 * Lets the user pick one shop category for the shop type passed in the launch Intent's "type"
 * extra, and returns its name and id with result code 104. Each onResume fetches the categories on
 * a worker thread into fuWuSheQuData and passes control to handler_get, which builds a new
 * SheQuAdapter. Ticking a row records the choice twice: in every item's selected flag ("1" or "0")
 * and in the parallel lists listStr and listNameStr. On_Submit joins those lists into the result.
 * save posts the joined ids with the user id from preferences and reports back through
 * handler_save.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.FuWuSheQu2M;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectShangPuTypeManagerActivity extends BaseActivity
{
private ListView lv_shequ;
private ProgressDialog pd_get,pd_upload;
private SharedPreferences sp;
private SheQuAdapter adapter;
private TextView tv_shengqing;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_pu_type_manager);
		
		sp=getSharedPreferences("info", MODE_PRIVATE);
				
		init();
		setOnBackListener();
		changeTitle("商铺类别管理", "");	
		listStr.clear();
	}
	@Override
	public void init()
	{
		super.init();
		lv_shequ=(ListView) findView(R.id.lv_shequ);
		tvRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(SelectShangPuTypeManagerActivity.this, AddFuWuSheQuActivity.class);
				startActivity(intent);
			}
		});
		
		tv_shengqing=(TextView) findView(R.id.tv_shengqing);
		tv_shengqing.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent=new Intent(SelectShangPuTypeManagerActivity.this, ShenQingSheQuActivity.class);
				// The shared Params flag is set to "lx" before the apply screen starts, so that
				// screen can read it.
				Params.Temp_sqandlx="lx";
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		ye=0;
		getData();
	}
	private int ye=0;
	private void getData()
	{
		// A new dialog is made on every load; handler_get dismisses whichever one is current.
		pd_get=new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread()
		{
			public void run()
			{
				try 
				{
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The category list depends only on the shop type the launching screen put in
					// the "type" extra.
					params.put("shop_type", getIntent().getStringExtra("type"));
					String str=NetUtils.sendByClientPost(HttpIp.SelectShangJiaTyepManager, params);
					System.out.println();
					if (TextUtils.isEmpty(str))
						handler_get.sendEmptyMessage(1);
					else
					{
						Gson gson=new Gson();
						fuWuSheQuData=gson.fromJson(str, FuWuSheQu2M.class);
						if (fuWuSheQuData.getRet().equals("200"))
							if (fuWuSheQuData.getData().getCode().equals("0")) 
								handler_get.sendEmptyMessage(0);
								else
								{
									Message message=Message.obtain();
									message.what=2;
									message.obj=fuWuSheQuData.getData().getMsg();
									handler_get.sendMessage(message);
								}
						else
							handler_get.sendEmptyMessage(1);
					}
				} catch (Exception e)
				{
					// Unlike the success and server-message paths, a failure here sends 1, which
					// handler_get answers only by closing the dialog.
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	private FuWuSheQu2M fuWuSheQuData;
/**
 * Runs on the main thread; code 0 shows the list and code 2 toasts the server message, while code
 * 1 just ends the wait with nothing shown.
 */
private Handler handler_get=new Handler()
{
	public void handleMessage(android.os.Message msg)
	{
		if (pd_get.isShowing())
			pd_get.dismiss();
		switch (msg.what)
		{
			case 0:
				showData();
				break;

			case 2:
				PromptManager.showToast(SelectShangPuTypeManagerActivity.this, (String)msg.obj);
				break;
		}
		
	}
};
private void showData()
{
	// Every flag is cleared, so a fresh load opens with no box ticked.
	for (int i = 0; i < fuWuSheQuData.getData().getInfo().size(); i++)
	{
		fuWuSheQuData.getData().getInfo().get(i).setSelected("0");
	}
	// The adapter field is replaced on each load; the checkbox listener calls notifyDataSetChanged
	// on it to redraw the rows.
	adapter=new SheQuAdapter();
	lv_shequ.setAdapter(adapter);
}
/**
 * Reads fuWuSheQuData directly; getItem gives null and getItemId gives 0, so rows are found only
 * by position.
 */
private class SheQuAdapter extends BaseAdapter
{

	@Override
	public int getCount()
	{
		return fuWuSheQuData.getData().getInfo().size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each row is freshly inflated, so the setChecked calls below run before any listener is
		// attached and fire no callback.
		View convertView2=LayoutInflater.from(SelectShangPuTypeManagerActivity.this).inflate(R.layout.fuwushequ_item, null);
		TextView tv_name=(TextView) convertView2.findViewById(R.id.tv_name);
		tv_name.setText(fuWuSheQuData.getData().getInfo().get(position).getClass_name());
		CheckBox ck_is=(CheckBox) convertView2.findViewById(R.id.ck_is);
		if (fuWuSheQuData.getData().getInfo().get(position).getSelected().equals("1")) 
			ck_is.setChecked(true);
		else
		{
			ck_is.setChecked(false);
		}
		ck_is.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischeck)
			{
				// Ticking makes this row the only choice: both lists are refilled with its id and
				// name, and all flags are cleared but this one. For example, if row 0 was ticked
				// and the user ticks row 2, listStr becomes just row 2's id and row 0 is redrawn
				// unchecked.
				if (ischeck)
				{
					listStr.clear();
					listNameStr.clear();
					listStr.add(fuWuSheQuData.getData().getInfo().get(position).getId());
					listNameStr.add(fuWuSheQuData.getData().getInfo().get(position).getClass_name());
					for (int i = 0; i < fuWuSheQuData.getData().getInfo().size(); i++)
					{
						fuWuSheQuData.getData().getInfo().get(i).setSelected("0");
					}
					
					fuWuSheQuData.getData().getInfo().get(position).setSelected("1");
				}else
				{
					// Unticking clears every flag and removes this row's id and name by value,
					// which leaves both lists empty.
					for (int i = 0; i < fuWuSheQuData.getData().getInfo().size(); i++)
					{
						fuWuSheQuData.getData().getInfo().get(i).setSelected("0");
					}
					listStr.remove(fuWuSheQuData.getData().getInfo().get(position).getId());
					listNameStr.remove(fuWuSheQuData.getData().getInfo().get(position).getClass_name());
				}
				// The redraw rebuilds every row, so each checkbox again matches its item's flag.
				adapter.notifyDataSetChanged();
			}
		});
		return convertView2;
	}
}

private NomalCodeM nomalCodeData;
/**
 * Code 0 confirms and closes the screen, code 2 shows the server message, and any other code only
 * closes the dialog.
 */
private Handler handler_save=new Handler()
{
	public void handleMessage(android.os.Message msg)
	{
		if (pd_upload.isShowing())
			pd_upload.dismiss();
		switch (msg.what)
		{
			case 0:
				PromptManager.showToast(SelectShangPuTypeManagerActivity.this, "提交成功");
				finish();
				break;

			case 2:
				PromptManager.showToast(SelectShangPuTypeManagerActivity.this, (String)msg.obj);
				break;
		}
		
	}
};
/**
 * Ids and names of the ticked categories, kept index for index; the checkbox listener holds them
 * to one entry each.
 */
private List<String>  listStr=new ArrayList<String>();
private List<String>  listNameStr=new ArrayList<String>();
private void save()
{
	pd_upload=new ProgressDialog(this);
	pd_upload.setMessage("提交中...");
	pd_upload.show();
	new Thread()
	{
		public void run()
		{
			try 
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				String str="";
				// Ids are joined with commas and the trailing comma is cut, so ["3","5"] becomes
				// "3,5"; with none chosen, an empty string is sent.
				if (listStr.size()>0) 
				{
					for (int i = 0; i < listStr.size(); i++)
					{
						str+=listStr.get(i)+",";
					}
					str=str.substring(0,str.length()-1);
				}
				params.put("serve_type", str);
				params.put("user_id", sp.getString("id", ""));
				String str2=NetUtils.sendByClientPost(HttpIp.ShangJiaTypeNotyfy, params);
				System.out.println();
				if (TextUtils.isEmpty(str2))
					handler_save.sendEmptyMessage(1);
				else
				{
					Gson gson=new Gson();
					nomalCodeData=gson.fromJson(str2, NomalCodeM.class);
					if (nomalCodeData.getRet().equals("200"))
						if (nomalCodeData.getData().getCode().equals("0")) 
							handler_save.sendEmptyMessage(0);
							else
							{
								Message message=Message.obtain();
								message.what=2;
								message.obj=nomalCodeData.getData().getMsg();
								handler_save.sendMessage(message);
							}
					else
						handler_save.sendEmptyMessage(1);
				}
			} catch (Exception e)
			{
				handler_save.sendEmptyMessage(1);
			}
		};
	}.start();
}

/**
 * Takes a View so it can serve as a click handler. The ids and names are joined as in save, so a
 * single choice ["7"] gives "7". With nothing chosen, a toast asks for a category and the screen
 * stays open.
 */
public void On_Submit(View v)
{
	if (listStr.size()!=0) 
	{
		String  ids="";
		for (int i = 0; i < listStr.size(); i++)
		{
			ids+=listStr.get(i)+",";
		}
		String  names="";
		for (int i = 0; i < listNameStr.size(); i++)
		{
			names+=listNameStr.get(i)+",";
		}
		ids=ids.substring(0, ids.length()-1);
		names=names.substring(0,names.length()-1);
		Intent intent=new Intent();
		intent.putExtra("name", names);
		intent.putExtra("id", ids);
		setResult(104, intent);
		finish();
	}else {
		PromptManager.showToast(getApplicationContext(), "请选择服务类别");
	}
}
private String url="";

}
