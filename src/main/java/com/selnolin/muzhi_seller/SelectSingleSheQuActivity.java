/*
 * Lets the user pick one 社区 from a list grouped by pinyin initial, then returns the pick to the
 * caller. getData posts the 区 id from the starting intent on a worker thread and parses the reply
 * into sheQuData. On success, handler_get calls requestData, which on another thread copies the
 * entries into all, sorts them by initial and counts each letter group. It then posts
 * QUERY_CITY_FINISH, so handler builds the indexer and adapter on the main thread. The side
 * BladeView and the row clicks read mIndexer and all, and a chosen row ends the activity with
 * result code 3 carrying its name and id.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.model.CityM;
import com.selnolin.model.NomalCityM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.muzhi.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.view.BladeView;
import com.selnolin.view.CityHeadAdapter;
import com.selnolin.view.MySectionIndexer;
import com.selnolin.view.PinnedHeaderListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectSingleSheQuActivity extends BaseActivity{

	private PinnedHeaderListView mListView ;
	private CityHeadAdapter mAdapter ;
	private MySectionIndexer mIndexer ;
 
	/**
	 * ALL_CHARACTER and sections hold the same 27 keys in the same order, so an index into one is
	 * an index into the other and into counts.
	 */
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	public static String APP_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/test/";
	protected static final String TAG = null;
	
	private ProgressDialog pd_get;
	private TextView tv_tag;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_sheng);
		init();
		
		// The right title action, wired in init, opens the page for applying for a new 社区.
		changeTitle("选择想要认证的小区",
				"申请新社区");
		tv_tag = (TextView) findView(R.id.tv_tag);
		tv_tag.setVisibility(View.VISIBLE);
		
		setOnBackListener();
		getData();
	}

	
	/**初始化 */
	@Override
	public void init() {
		super.init();
		findView();
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Params.Temp_sqandlx is set to "sq" before the start, so the opened page can read
				// which kind of application it handles.
				Intent intent = new Intent(SelectSingleSheQuActivity.this , ShenQingSheQuActivity.class);
				Params.Temp_sqandlx = "sq";
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Runs on the main thread and dismisses the dialog for every code. Only code 0 (ret "200" and
	 * data code "0") goes on to build the list; codes 1 and 2 do nothing more here.
	 */
	private Handler handler_get = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(pd_get.isShowing())
				pd_get.dismiss();
			
			switch (msg.what)
			{
			case 0:
				try {
					requestData();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * The worker writes sheQuData before sending code 0, so requestData reads the parsed reply. An
	 * empty body, a ret other than "200" or any exception all end as code 1; a nonzero data code
	 * sends code 2 with the server's message.
	 */
	private void getData(){
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中..");
		pd_get.show();
		
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The 区 id comes from the starting intent under "quId".
					params.put("district_id", getIntent().getStringExtra("quId"));
					String jsonStr = NetUtils.sendByClientPost(HttpIp.SheQu,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						if (TextUtils.isEmpty(jsonStr)) {
							handler_get.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							sheQuData = gson.fromJson(jsonStr,
									CityM.class);
							if (sheQuData.getRet().equals("200")) {
								if (sheQuData.getData().getCode().equals("0")) {
									handler_get.sendEmptyMessage(0);
								} else {
									Message msg = Message.obtain();
									msg.what = 2;
									msg.obj = sheQuData
											.getData()
											.getMsg();
									handler_get.sendMessage(msg);
								}
							} else {
								handler_get.sendEmptyMessage(1);
							}
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	private CityM sheQuData;
	private List<NomalCityM> cityList = new ArrayList<NomalCityM>();
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case COPY_DB_SUCCESS:
				try {
					requestData();
				} catch (Exception e) {
				}
				break;
			case QUERY_CITY_FINISH: 
				
				 // The first finish builds the indexer and adapter over all and counts; later
				 // finishes only notify, because the adapter keeps the same all list instance.
				 if (mAdapter == null) {
						 
					    // 初始化定位简索引
						mIndexer = new MySectionIndexer(sections, counts);
						
						// 设置数据
						mAdapter = new CityHeadAdapter(all, mIndexer, getApplicationContext());
						 
					    mListView.setAdapter(mAdapter);
					    mListView.setOnScrollListener(mAdapter);

					} else {
					    
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
				}
				break;
			default:
				break;
			}
		}
	} ;
 
	
	/**
	 * Reads sheQuData as set by getData; the work runs on its own thread and reaches the UI only
	 * through handler.
	 */
	private void requestData(){
		// 在后台线程中整理列表数据
		Runnable task = new Runnable() {

			@Override
			public void run() {
				// Each info entry becomes a NomalCityM carrying only its id and name.
				for(int i=0;i<sheQuData.getData().getInfo().size();i++){
					NomalCityM temp = new NomalCityM();
					temp.setId(sheQuData.getData().getInfo().get(i).getId());
					temp.setName(sheQuData.getData().getInfo().get(i).getName());
					all.add(temp);
				}
				
				 // String.compareTo puts "#" and "-" (both below "A") ahead of the letters, and
				 // both are counted in the "#" group, so each section's count covers one
				 // contiguous run of the sorted list. Collections.sort is stable, so names sharing
				 // an initial keep the server's order.
				 if(all!=null){
					 
					/** 该方法用来对数据进行排序 */
					Collections.sort(all,new MyComparator());

					/** 计算出每组的个数 */
					counts = new int[sections.length];
					for (NomalCityM city : all) {
						// A name whose first Chinese character gives 'n' yields "N", index 14 in
						// ALL_CHARACTER. An all-ASCII name gets "#" from getSpells, index 0, and a
						// '-' from convert is also moved to "#". getSpells never returns an empty
						// string, so substring(0, 1) cannot fail.
						String firstCharacter = getSpells(city.getName()).substring(0, 1).toUpperCase();
						// 是否是特殊字符
						if (!ALL_CHARACTER.contains(firstCharacter.toUpperCase())) {
							// 特殊字符统一处理
							firstCharacter = "#";
						}
						int index = ALL_CHARACTER.indexOf(firstCharacter);
						counts[index]++;
					}
				 
					// 通过handler去更新UI
					handler.sendEmptyMessage(QUERY_CITY_FINISH);
				 }
			}
		};
		new Thread(task).start();
	}
	
	public class MyComparator implements Comparator<NomalCityM> {

		@Override
		public int compare(NomalCityM o1, NomalCityM o2) {
			// Only the first initial is compared, so names sharing an initial compare equal.
			String py1 = getSpells(o1.getName()).substring(0,1).toUpperCase();
			String py2 = getSpells(o2.getName()).substring(0,1).toUpperCase();
			return py1.compareTo(py2);
		}
	}
	
	private void findView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_city);

		BladeView mLetterListView = (BladeView) findViewById(R.id.friends_myletterlistview);
		mLetterListView
				.setOnBladeViewItemClickListener(new BladeView.OnBladeViewItemClickListener() {
					@Override
					public void onItemClick(String s) {
						// 跳到对应字母的分组; before a list has loaded there is no indexer and no group.
						if (s != null && mIndexer != null) {
							// The letter's position in ALL_CHARACTER is its section number, in the
							// same order as sections.
							int section = ALL_CHARACTER.indexOf(s);
							int position = mIndexer.getPositionForSection(section);
							// A returned -1 is not passed on to setSelection.
							if (position != -1)
							mListView.setSelection(position);
						}
					}
				});
		
		// listview点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent();
				// arg2 is used directly as an index into all, the sorted list the adapter was
				// built on.
				intent.putExtra("name", all.get(arg2).getName());
				intent.putExtra("id", all.get(arg2).getId());
				// The caller receives result code 3 with the extras "name" and "id".
				setResult(3, intent);
				finish();
			}
		});
		
	}
	
	private String [] sections = {"#", "A", "B", "C", "D","E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O","P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private int[] counts;
	private List<NomalCityM> all = new ArrayList<NomalCityM>();
	protected static final int QUERY_CITY_FINISH = 12;
	private static final int COPY_DB_SUCCESS = 10;
	private static final int COPY_DB_FAILED = 11;
	
	
	/**
	 * Offset subtracted from each GBK byte in convert.
	 */
	static final int GB_SP_DIFF = 160;
	
	// 存放国标一级汉字不同读音的起始区位码
	static final int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302,
			2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
			4086, 4390, 4558, 4684, 4925, 5249, 5600 };
	
	// 存放国标一级汉字不同读音的起始区位码对应读音
	static final char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
			'y', 'z' };
	
	/**
	 * 获取每个汉字的拼音首字母，非汉字字符跳过
	 * 
	 * @param characters
	 *            汉字
	 * @return 拼音首字母; "#", the group of special characters, when the name has no 汉字
	 */
	public static String getSpells(String characters) {
		StringBuffer buffer = new StringBuffer();
		// Characters below 128 ((ch >> 7) == 0) are skipped, so "A区" yields only the initial of 区.
		// Each other character adds at most one letter, so the result can be several letters long;
		// callers use only the first.
		for (int i = 0; i < characters.length(); i++) {
			char ch = characters.charAt(i);
			if ((ch >> 7) == 0) {

			} else {
				// null for a character GBK cannot encode (it becomes "?"), skipped like ASCII.
				Character spell = getFirstLetter(ch);
				if (spell != null)
					buffer.append(String.valueOf(spell));
			}
		}
		return buffer.length() == 0 ? "#" : buffer.toString();
	}

	/**
	 * 依据汉字返回拼音首字母
	 * 
	 * @param ch
	 *            汉字
	 * @return 拼音首字母
	 */
	public static Character getFirstLetter(char ch) {

		byte[] uniCode = null;
		try {
			uniCode = String.valueOf(ch).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		// A Java byte is never 128 or more, so this only tests whether the first byte is positive.
		// A one-byte ASCII encoding returns null, while a two-byte GBK encoding, whose first byte
		// is negative, goes on to convert.
		if (uniCode[0] < 128 && uniCode[0] > 0) { // 非汉字
			return null;
		} else {
			return convert(uniCode);
		}
	}

	/**
	 * 获取一个汉字的拼音首字母。 GB码两个字节分别减去160，转换成10进制码组合就可以得到区位码
	 * 例如汉字“你”的GB码是0xC4/0xE3，分别减去0xA0（160）就是0x24/0x43
	 * 0x24转成10进制就是36，0x43是67，那么它的区位码就是3667，在对照表中读音为‘n’
	 */
	static char convert(byte[] bytes) {
		// '-' is returned when the value falls outside every range.
		char result = '-';
		int secPosValue = 0;
		int i;
		for (i = 0; i < bytes.length; i++) {
			// The compound assignment narrows back to byte, so the signed value wraps. For
			// example, 0xC4 is stored as -60, and -60 - 160 = -220 wraps to 36, the same result as
			// unsigned 0xC4 - 0xA0.
			bytes[i] -= GB_SP_DIFF;
		}
		secPosValue = bytes[0] * 100 + bytes[1];
		// secPosValueList has 24 bounds and firstLetter 23 letters, so i runs from 0 to 22 and i +
		// 1 stays in range. For example, 1700 lies in [1637, 1833), giving i = 1 and 'b'; a value
		// below 1601 or from 5600 up gives '-'.
		for (i = 0; i < 23; i++) {
			if (secPosValue >= secPosValueList[i]
					&& secPosValue < secPosValueList[i + 1]) {
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}
}
