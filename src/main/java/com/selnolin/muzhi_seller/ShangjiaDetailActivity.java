/*
 * Shows one shop's details: onCreate looks up the views, shows a progress dialog and posts a
 * request through UpdateTask, whose doTask callback parses the reply's info object into DetailData
 * with Gson. setView then fills the text, rating stars and photo grid, and calls showLunBo to
 * build the banner pager. The banner shares urls, count and indicator_imgs between showLunBo,
 * MyAdapter, MyListener and initIndicator. handler_SCroller turns its pages on a timer until
 * onDestroy drops the pending message, and taps on grid photos open ImagePagerActivity.
 */
package com.selnolin.muzhi_seller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.adapter.SelectPicAdapter;
import com.selnolin.model.DetailData;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.UpdateTask;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaDetailActivity extends Activity {

    private SharedPreferences sp ;
    private ProgressDialog pd_get ;
    private String shop_id  ;
    /**
     * Set once the reply is parsed; showLunBo reads its shop_zhaopai_arr list from this field
     * rather than from a parameter.
     */
    private DetailData data ;
    
    private AsyncImageLoader asyncimageloader ;
	private ImageView iv_img ;
    private CustomGridView gv_img ;
    private TextView tv_name ;
    private TextView tv_score ;
    private TextView tv_addr ;
    private TextView tv_tel ;
    private TextView tv_gg ;
    private TextView tv_js ;
    private TextView tv_shangjia_detail_jianjie ;
    private TextView tv_shangjia_detail_xiangqing ;
    
    private CheckBox cb_1 ;
    private CheckBox cb_2 ;
    private CheckBox cb_3 ;
    private CheckBox cb_4 ;
    private CheckBox cb_5 ;
    
    private ViewPager vp_lunbo;
    @SuppressWarnings("unused")
	private PopupWindow popupWindow;
    private View indicator;// 动态加入的点
    private ImageView[] indicator_imgs;// 存放动态加入的点的数组
    private LinearLayout lay_lunbo ;

    private String[] urls;
    @SuppressWarnings("unused")
	private View item ;
    
    private LayoutInflater inflater;
    private ImageView image ;
    private MyAdapter adapter;
    /**
     * Photo URLs from the reply's imgs list. They back the grid adapter and are passed whole to
     * ImagePagerActivity on a tap; MyAdapter's list of the same name holds views instead.
     */
    private List<String> mList = new ArrayList<>() ;
    /**
     * Number of banner pages; it sizes urls and indicator_imgs and is the modulus the auto-scroll
     * handler pages by.
     */
    private int count = 0;
    
    private AsyncImageLoader asyncImageLoader;
    // 声明 网络和图片资源的数组
    private String[] imgurls;
    private String[] weburls;
	@SuppressWarnings("unused")
	private boolean isService ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_detail);
		isService = getIntent().getBooleanExtra("isService", false) ;
		shop_id = getIntent().getStringExtra("shop_id") ;
		
		asyncimageloader = AsyncImageLoader.getInstance(ShangjiaDetailActivity.this); 
		sp = getSharedPreferences("info", Context.MODE_PRIVATE) ;
		
		init() ;
		
		pd_get = new ProgressDialog(ShangjiaDetailActivity.this) ;
		pd_get.setMessage("获取数据中...") ;
		pd_get.show() ;
		
		Map<String,Object> params = new HashMap<String,Object>() ;
		// The request carries only the value saved under "id" in the "info" preferences, or an
		// empty string when none is stored.
		params.put("user_id", sp.getString("id", "")) ;
		new UpdateTask(ShangjiaDetailActivity.this, HttpIp.queryShopDetail, new UpdateTask.TaskCallBack() {
			
			@Override
			public void onFinally(JSONObject obj) {
				
			}
			
			@Override
			public void doTask(JSONObject obj) {
				JSONObject object = null ;
				try {
					object = obj.getJSONObject("info") ;
					System.out.println() ;
				} catch (JSONException e) {
					// A reply without its info object leaves nothing to show.
					pd_get.dismiss() ;
					return ;
				}
				
				Gson gson = new Gson() ;
				// Gson maps the info object's fields onto DetailData; keys with no matching field
				// are ignored.
				data = gson.fromJson(object.toString(), DetailData.class) ;
				// Dismissed before setView, so the dialog is already gone even if filling the
				// views throws.
				pd_get.dismiss() ;
				setView(data) ;
			}
		}).execute(params) ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the banner's page turns with the screen.
		handler_SCroller.removeMessages(1);
	}

	private void setView(DetailData data) {
		// The image loads asynchronously, so the text below fills in first. A null bitmap leaves
		// iv_img's layout background, and a failure to set it is only printed.
		asyncimageloader.downloadImage(data.getShop_zhaopai(), true, new AsyncImageLoader.ImageCallback() {
			
			@SuppressLint("NewApi")
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					try {
						BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap) ;
						iv_img.setBackground(bd) ;
					} catch (Exception e) {
						e.printStackTrace() ;
					}
				
				}

				
			}
		}) ;
		
		tv_name.setText(data.getShop_name()) ;
		// Only the exact strings "1" to "5" show stars: rating "3" shows cb_1 to cb_3, hides cb_4
		// and cb_5 and sets the score to "3分". Any other value, such as null, "0" or "4.5",
		// matches no branch, so the stars and score stay hidden as init left them.
		String rating = data.getRating() ;
		if ("1".equals(rating)) {
			cb_1.setVisibility(View.VISIBLE) ;
			cb_2.setVisibility(View.GONE) ;
			cb_3.setVisibility(View.GONE) ;
			cb_4.setVisibility(View.GONE) ;
			cb_5.setVisibility(View.GONE) ;
			tv_score.setVisibility(View.VISIBLE) ;
			tv_score.setText("1分") ;
		}
		if ("2".equals(rating)) {
			cb_1.setVisibility(View.VISIBLE) ;
			cb_2.setVisibility(View.VISIBLE) ;
			cb_3.setVisibility(View.GONE) ;
			cb_4.setVisibility(View.GONE) ;
			cb_5.setVisibility(View.GONE) ;
			tv_score.setVisibility(View.VISIBLE) ;
			tv_score.setText("2分") ;
		}
		if ("3".equals(rating)) {
			cb_1.setVisibility(View.VISIBLE) ;
			cb_2.setVisibility(View.VISIBLE) ;
			cb_3.setVisibility(View.VISIBLE) ;
			cb_4.setVisibility(View.GONE) ;
			cb_5.setVisibility(View.GONE) ;
			tv_score.setVisibility(View.VISIBLE) ;
			tv_score.setText("3分") ;
		}
		if ("4".equals(rating)) {
			cb_1.setVisibility(View.VISIBLE) ;
			cb_2.setVisibility(View.VISIBLE) ;
			cb_3.setVisibility(View.VISIBLE) ;
			cb_4.setVisibility(View.VISIBLE) ;
			cb_5.setVisibility(View.GONE) ;
			tv_score.setVisibility(View.VISIBLE) ;
			tv_score.setText("4分") ;
		}
		if ("5".equals(rating)) {
			cb_1.setVisibility(View.VISIBLE) ;
			cb_2.setVisibility(View.VISIBLE) ;
			cb_3.setVisibility(View.VISIBLE) ;
			cb_4.setVisibility(View.VISIBLE) ;
			cb_5.setVisibility(View.VISIBLE) ;
			tv_score.setVisibility(View.VISIBLE) ;
			tv_score.setText("5分") ;
		}
		
		tv_addr.setText(data.getAddress()) ;
		tv_tel.setText(data.getHotline()) ;
		tv_gg.setText(data.getNotice()) ;
		tv_js.setText(data.getDetail()) ;
		tv_shangjia_detail_jianjie.setText(data.getSummary()) ;
		tv_shangjia_detail_xiangqing.setText(data.getDetail()) ;
		// Appends rather than replaces, so mList gains every entry of getImgs() in order.
		for (int i = 0; i < data.getImgs().size(); i++) {
			mList.add(data.getImgs().get(i)) ;
		}
		
		// With no photos the grid is hidden; otherwise SelectPicAdapter is built on the same mList
		// that the click handler reads.
		if (mList.size()!=0) {
			gv_img.setVisibility(View.VISIBLE) ;
		    gv_img.setAdapter(new SelectPicAdapter(ShangjiaDetailActivity.this, mList)) ;
		} else {
			gv_img.setVisibility(View.GONE) ;
		}

		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShangjiaDetailActivity.this, ImagePagerActivity.class);  
	            // The full list goes as a String array with the tapped position, so the pager can
	            // open on that photo and swipe through the rest.
	            intent.putExtra("image_urls", mList.toArray(new String[mList.size()]));  
	            intent.putExtra("image_index", position);  
	            startActivity(intent);
			}
		}) ;
		
		// Runs last because it reads the data field, which was set just before setView was called.
		showLunBo() ;
	}

	private void init() {
	    
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		vp_lunbo = (ViewPager) findViewById(R.id.vp_lunbo);
        indicator = findViewById(R.id.indicator);
        lay_lunbo = (LinearLayout) findViewById(R.id.lay_lunbo) ;
        
        // 设置轮播比例
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        
        // Banner height is the width divided by 1.5: a 1080-pixel-wide display gives a 1080 by 720
        // banner.
        int width = wm.getDefaultDisplay().getWidth();

        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width, (int) (width / 1.5));
        
        lay_lunbo.setLayoutParams(layParams);
		
        iv_img = (ImageView) findViewById(R.id.iv_shangjia_detail_img) ;
        gv_img = (CustomGridView) findViewById(R.id.gv_shangjia_detail_photo) ;
        tv_name = (TextView) findViewById(R.id.tv_shangjia_detail_name) ;
        tv_score = (TextView) findViewById(R.id.tv_shangjia_detail_score) ;
        tv_addr = (TextView) findViewById(R.id.tv_shangjia_detail_addr) ;
        tv_tel = (TextView) findViewById(R.id.tv_shangjia_detail_tel) ;
        tv_gg = (TextView) findViewById(R.id.tv_shangjia_detail_gonggao) ;
        tv_js = (TextView) findViewById(R.id.tv_shangjia_detail_jieshao) ;
        tv_shangjia_detail_jianjie = (TextView) findViewById(R.id.tv_shangjia_detail_jianjie) ;
        tv_shangjia_detail_xiangqing = (TextView) findViewById(R.id.tv_shangjia_detail_xiangqing) ;
    
        cb_1 = (CheckBox) findViewById(R.id.cb_shangjia_detail_check_1) ;
        cb_2 = (CheckBox) findViewById(R.id.cb_shangjia_detail_check_2) ;
        cb_3 = (CheckBox) findViewById(R.id.cb_shangjia_detail_check_3) ;
        cb_4 = (CheckBox) findViewById(R.id.cb_shangjia_detail_check_4) ;
        cb_5 = (CheckBox) findViewById(R.id.cb_shangjia_detail_check_5) ;
    
        // Stars and score start hidden, so nothing shows until setView reads a rating from 1 to 5.
        tv_score.setVisibility(View.GONE) ;
        cb_1.setVisibility(View.GONE) ;
        cb_2.setVisibility(View.GONE) ;
        cb_3.setVisibility(View.GONE) ;
        cb_4.setVisibility(View.GONE) ;
        cb_5.setVisibility(View.GONE) ;
    
    }

	/**
	 * The back image finishes the screen, and the rating row opens DianpuPingjiaActivity with the
	 * shop_id this screen was started with. Any other id falls through and does nothing.
	 */
	public void doClick(View v) {
        switch (v.getId()) {
        case R.id.iv_shangjia_detail_back:
            finish() ;
            break;
        case R.id.ll_shangjia_detail_pingjia:
        	Intent intent = new Intent(ShangjiaDetailActivity.this, DianpuPingjiaActivity.class) ;
        	intent.putExtra("shop_id", shop_id) ;
        	startActivity(intent) ;
        	break ;
        }
	}

    private class MyAdapter extends PagerAdapter {
        /**
         * Holds the banner page views, one per URL in urls, indexed by page position.
         */
        private List<View> mList;

        public MyAdapter(List<View> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            container.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Compares by identity because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

        @SuppressLint("NewApi")
		@Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mList.get(position);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            final ImageView image = (ImageView) view.findViewById(R.id.image);
            String url ;
            if (urls[position].contains("http://")) {
            	url = urls[position] ;
            } else {
            	url = HttpIp.ImgPath+urls[position];
            }
            asyncImageLoader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
				
				

				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					try {
						if (bitmap != null) {
							BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap) ;
				            image.setBackgroundDrawable(bd);
						} else {
							// A null bitmap shows the launcher icon instead; exceptions while
							// setting the image are ignored.
							image.setImageResource(R.drawable.ic_launcher);
						}
					} catch (Exception e) {
						
					}
		            
				}
			});
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // Page views are created once and reused, so each is detached from the container
            // first; adding a view that still has a parent throws IllegalStateException.
            container.removeView(mList.get(position));
            container.addView(mList.get(position));
            return mList.get(position);
        }
    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every dot to the plain drawable, then marks the selected page's dot.
            // indicator_imgs must hold one entry per page, or the index overruns.
            for (int i = 0; i < indicator_imgs.length; i++) {

                indicator_imgs[i]
                        .setBackgroundResource(R.drawable.indicator);

            }
            indicator_imgs[position]
                    .setBackgroundResource(R.drawable.indicator_focused);
        }
    }
    private void showLunBo() {
        try {
            // Copies the shop_zhaopai_arr entries into imgurls and then into urls, which MyAdapter
            // reads by page position.
            imgurls = new String[data.getShop_zhaopai_arr().size()];
            weburls = new String[data.getShop_zhaopai_arr().size()];
            for (int i = 0; i < data.getShop_zhaopai_arr().size(); i++) {
                imgurls[i] = data.getShop_zhaopai_arr().get(i);
            }
            count = imgurls.length;
            urls = new String[count];
            for (int i = 0; i < count; i++) {
                urls[i] = imgurls[i];
            }

            // 将点点加入到ViewGroup中
            indicator_imgs = new ImageView[count];
            List<View> list = new ArrayList<View>();
            inflater = LayoutInflater.from(this); // 设置每页的内容，这里只用了一个TextView填充
            // Inflates one page view per URL and labels its text view with the page index; the
            // image itself loads later, in instantiateItem.
            for (int i = 0; i < count; i++) {
                item = inflater.inflate(R.layout.item, null);
                TextView tv = (TextView) item.findViewById(R.id.text_view);
                tv.setText("第 " + i + " 个 viewPager");
                list.add(item);
            }

            // Dots are built before the adapter is set, so onPageSelected has indicator_imgs to
            // update.
            initIndicator();
            adapter = new MyAdapter(list);
            vp_lunbo.setAdapter(adapter);
            vp_lunbo.setOnPageChangeListener(new MyListener());
            // The first auto-turn comes after 5000 ms, and the handler then re-posts every 4000
            // ms. Any exception in this method, such as a null image list, is swallowed and leaves
            // the banner unbuilt with no timer started.
            handler_SCroller.sendEmptyMessageDelayed(1, 5000);
        } catch (Exception e) {

        }

    }

    /**
     * Counts auto-scroll ticks and is never reset; the modulo in the handler maps it to a page.
     */
    int index = 0;

    // 轮播自动翻页
    @SuppressLint("HandlerLeak")
    private Handler handler_SCroller = new Handler() {

        // Each message 1 advances one page and schedules the next: with count 3, index 1, 2, 3, 4
        // shows pages 1, 2, 0, 1. With count 0 the modulo throws ArithmeticException, which is
        // caught before the re-post, so the loop stops.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                try {
                    index++;
                    vp_lunbo.setCurrentItem(index % count);
                    
                    handler_SCroller.sendEmptyMessageDelayed(1, 4000);
                } catch (Exception e) {

                }
                break;

            default:
                break;
            }
        };
    };

    /**
     * Each dot is a 15 by 15 pixel ImageView with 7-pixel side margins and 10-pixel top and bottom
     * margins. The first dot starts focused to match page 0, and indicator must be a ViewGroup for
     * the cast to succeed.
     */
    private void initIndicator() {
        for (int i = 0; i < count; i++) {
             
            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                    15, 15);
            params_linear.setMargins(7, 10, 7, 10);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;
            if (i == 0) {
                indicator_imgs[i]
                        .setBackgroundResource(R.drawable.indicator_focused);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.indicator);
            }
            ((ViewGroup) indicator).addView(indicator_imgs[i]);
        }
    }
}
