/*
 * Lets the user pick a point on a map and returns its address and coordinates. A location client
 * reports fixes about every second to MyLocationListenner. Each fix moves the my-location dot. The
 * first fix after isFirstLoc is set also stores the point in currentPt, shows latitude and
 * longitude, recentres the map and calls getAddress. When a map move finishes, the map centre
 * becomes currentPt and getAddress runs again; it reverse-geocodes currentPt on a worker thread,
 * and handler_add shows the address. The right title button returns address, longitude and
 * latitude with result code 103.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selnolin.model.NomalCodeM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class SelectMap_LocActivity extends BaseActivity {

	private TextView tv_address;
    private TextView tv_nav_left,tv_lat,tv_lon;
    private ImageView iv_nav_back;
    private Button btn_loc;
    private String AddressStr;
    MapView mMapView;
    BaiduMap mBaiduMap;

    /**
     * The chosen point, set by the first location fix and then by each finished map move;
     * getAddress, save and the return button all read it.
     */
    private LatLng currentPt;

    // UI相关
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;


    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * True until a fix has recentred the map; the relocate button sets it back to true.
     */
    boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map__loc);
        init();
        changeTitle("选取位置", "确定");
        setOnBackListener();
        
        // The "info" preferences supply the "id" posted by save and receive the coordinates stored
        // after a successful save.
        sp = getSharedPreferences("info", MODE_PRIVATE);

        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Starts the map at zoom level 14 before any fix arrives.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(14).build();//缩放比例
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        // Fixes are reported in the map SDK's bd09ll latitude/longitude type.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix about every 1000 ms, so the listener keeps updating the dot while the
        // client runs.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        initListener();

    }
    
    @Override
	public void init() {
		super.init();
		
		tv_address = (TextView) findView(R.id.tv_address);
		tv_lat= (TextView) findView(R.id.tv_lat);
		tv_lon= (TextView) findView(R.id.tv_lon);
		
		tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// currentPt is set by a location fix or a finished map move. It stays null until
            	// then, so nothing is returned yet.
            	if (currentPt == null) {
            		PromptManager.showToast(getApplicationContext(), "暂未定位到坐标");
            		return;
            	}
            	Intent intent = new Intent();
            	// The address is read from the text view as it stands when the button is pressed;
            	// the coordinates go out as decimal strings.
            	intent.putExtra("address", tv_address.getText().toString());
            	intent.putExtra("longitude", currentPt.longitude+"");
    			intent.putExtra("latitude", currentPt.latitude+"");
    			setResult(103, intent);
            	finish();
            }
        });
		
		btn_loc= (Button) findViewById(R.id.btn_loc);
		btn_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Resetting the flag lets the next fix recentre the map again. The client held so
            	// far is stopped and a fresh one replaces mLocClient, this time with address lookup
            	// on, so onDestroy stops the only one still running.
            	isFirstLoc=true;
            	mLocClient.stop();
            	// 开启定位图层
            	mLocClient=new LocationClient(SelectMap_LocActivity.this);
            	mLocClient.registerLocationListener(myListener); // 注册监听函数
        		LocationClientOption option = new LocationClientOption();
        		option.setOpenGps(true);// 打开gps
        		option.setCoorType("bd09ll"); // 设置坐标类型
        		option.setScanSpan(1000);
        		option.setIsNeedAddress(true);
        		mLocClient.setLocOption(option);
        		mLocClient.start();
        		// Removes all overlays drawn on the map.
        		mBaiduMap.clear();
            }
        });
	}

    private void initListener() {
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
            }

            /**
             * 地图状态变化中
             *
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
            }

            /**
             * 地图状态改变结束
             *
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                // status.target is the map centre when the move ends, so dragging the map chooses
                // the point under the centre.
                currentPt = status.target;
                updateMapState();
            }
        });
    }

    private void updateMapState() {
        if (currentPt != null) {
            String state = "";
            state += String.format(",当前经度： %f 当前纬度：%f", currentPt.longitude,
                    currentPt.latitude);
        }
        // Reverse-geocodes the new currentPt; the address text changes only if that lookup
        // succeeds.
        getAddress();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Each fix updates the my-location dot, using the reported radius as accuracy and a
            // fixed direction of 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Only the first fix after isFirstLoc was set moves the map and the chosen point, so
            // later fixes leave a point chosen by dragging in place.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                currentPt = ll;
                tv_lat.setText(location.getLatitude()+"");
                tv_lon.setText(location.getLongitude()+"");
                
                // Animates the map to centre on the fix.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.xiaoxi_yuan);
                // 构建MarkerOption（未添加到地图上）
                new MarkerOptions().position(ll).icon(
                        bitmap);

                getAddress();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onPause() {
        // The MapView gets the activity's pause and resume calls so its drawing follows the
        // screen's lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // After the view is destroyed, mMapView is set to null so that onReceiveLocation ignores
        // any fix that still arrives.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    private SharedPreferences sp;
	private ProgressDialog pd_upload, pd_add;
	private NomalCodeM nomalCodeData;
	
	/**
	 * Created on the main thread, so it runs there. Message 0 stores currentPt in preferences as
	 * longitude and latitude strings and closes the screen. Message 2 shows the server text, and
	 * any other message only dismisses the dialog.
	 */
	private Handler handler_save = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_upload.isShowing()) {
				pd_upload.dismiss();
			}
			switch (msg.what) {
			case 0:
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("longitude", currentPt.longitude+"");
				editor.putString("latitude", currentPt.latitude+"");
				editor.commit();
				
				PromptManager.showToast(SelectMap_LocActivity.this, "提交成功");
				finish();
				break;
			case 2:
				PromptManager.showToast(SelectMap_LocActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	private void save() {
		// tv_lat is filled only by a first fix, which sets currentPt at the same time, so
		// non-empty text means the thread below has a point to send.
		if (TextUtils.isEmpty(tv_lat.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "暂未定位到坐标");
		} else {
			pd_upload = new ProgressDialog(this);
			pd_upload.setMessage("提交中...");
			pd_upload.show();

			// 把网络访问的代码放在这里
			new Thread() {
				@Override
				public void run() {
					try {
						String url =HttpIp.XiuGaiDianPuZuoBiao;
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("lng", currentPt.longitude+"");
		    			params.put("lat", currentPt.latitude+"");
		    			// The user id comes from preferences, or an empty string when none is
		    			// stored.
		    			params.put("user_id", sp.getString("id", ""));
						String jsonStr = NetUtils.sendByClientPost(url,
								params);
						
						System.out.println();
						if (TextUtils.isEmpty(jsonStr)) {
							handler_save.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							nomalCodeData = gson.fromJson(jsonStr,
									NomalCodeM.class);

							// ret "200" with code "0" sends message 0; another code sends message
							// 2 with the server text; an empty reply, another ret or an exception
							// sends message 1.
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
				}
			}.start();
		}
	}
	
	
	
	/**
	 * Message 0 shows AddressStr, which the worker thread wrote before sending it; message 2 shows
	 * a failure toast.
	 */
	private Handler handler_add = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				tv_address.setText(AddressStr);
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), "地址转换失败，请稍后重试");
				break;
			default:
				break;
			}
    	};
    };
    
    private String imgStr = "";
    
    private void getAddress() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ak", "YOUR_BAIDU_AK");
					params.put("callback", "renderReverse");
					params.put("output", "json");
					params.put("pois", 1);
					// The location is sent as latitude then longitude, e.g. "39.9,116.4", read
					// from currentPt when the thread runs.
					params.put("location", currentPt.latitude+","+currentPt.longitude);

					String jsonStr = NetUtils.sendByGet("http://api.map.baidu.com/geocoder/v2/", params);
					System.err.println();
					// The reply comes wrapped in a renderReverse call: removing the prefix and
					// then the last character leaves the bare object, e.g.
					// renderReverse&&renderReverse({...}) becomes {...}. A null reply or a missing
					// result object throws, and the catch sends message 2.
					String str = jsonStr.replace(
							"renderReverse&&renderReverse(", "");
					JSONObject jobRe = JSONObject.parseObject(str
							.substring(0, str.length() - 1));
					JSONObject jobRe2 = jobRe.getJSONObject("result");
					// AddressStr is shared with handler_add and is only set when parsing succeeds.
					AddressStr = jobRe2.getString("formatted_address");// 大概地址

					handler_add.sendEmptyMessage(0);
				} catch (Exception e) {
					handler_add.sendEmptyMessage(2);
				}
			}
		}.start();

	}
}
