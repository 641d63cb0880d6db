/*
 * Lets the user choose a location on a Baidu map, shows its coordinates and reverse-geocoded
 * address, and submits the coordinates to the server. onCreate sets the zoom and starts a
 * LocationClient. MyLocationListenner centres the map on the first fix and records currentPt, and
 * every finished pan or zoom replaces currentPt with the map centre. Each change calls getAddress,
 * whose worker thread reports through handler_add. save posts currentPt on another worker thread,
 * and handler_save stores the coordinates in the "info" preferences and closes the screen on
 * success.
 */
package com.selnolin.muzhi_seller;

import android.app.ProgressDialog;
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

public class Map_LocActivity extends BaseActivity {

		MapView mMapView;
		BaiduMap mBaiduMap;
		
		// 定位相关
		LocationClient mLocClient;
		/**
		 * One listener instance serves both the client built in onCreate and any client rebuilt by
		 * the locate button.
		 */
		public MyLocationListenner myListener = new MyLocationListenner();
 
		BitmapDescriptor mCurrentMarker;
		private Button btn_loc;// 定位
		private TextView tv_address;
		private TextView tv_lat, tv_lon;

		/**
		 * The point that save and getAddress send. It stays null until the first fix or the first
		 * finished map movement, and both worker threads read it.
		 */
		private LatLng currentPt;
		
		private ProgressDialog pd_upload,pd_add;
		/**
		 * Built during construction on the main thread, so handleMessage runs on the UI thread.
		 * pd_upload is always created by save before any message is posted here.
		 */
		private Handler handler_save = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pd_upload.isShowing()) {
					pd_upload.dismiss();
				}
				switch (msg.what) {
				case 0:
					// what 0 is posted only when the server's ret is "200" and its data code is
					// "0".
					SharedPreferences.Editor edt = sp.edit();
					
					// Concatenating with an empty string stores the doubles as text, so 116.404
					// becomes "116.404".
					edt.putString("longitude", currentPt.longitude+"");
					edt.putString("latitude", currentPt.latitude+"");
					edt.commit();
					PromptManager.showToast(Map_LocActivity.this, "提交成功");
					Map_LocActivity.this.finish();

					break;
				case 2:
					// obj carries the server's own message text when the data code is not "0".
					PromptManager.showToast(Map_LocActivity.this, (String) msg.obj);
					break;
				}
			}
		};
		private NomalCodeM nomalCodeData;
		private ImageView iv_nav_back;
		private TextView tv_nav_left;
		// 是否首次定位
		boolean isFirstLoc = true;

		private MyLocationConfiguration.LocationMode mCurrentMode;

		private String imgStr = "";

		private SharedPreferences sp;
		private String AddressStr;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_map__loc);
			init();
			changeTitle("选取位置","确定");
			setOnBackListener();
			// sp must be assigned before save runs, because the worker thread reads the "id" value
			// from it.
			sp=getSharedPreferences("info", MODE_PRIVATE);


			// 地图初始化
			mMapView = (MapView) findViewById(R.id.bmapView);

			mBaiduMap = mMapView.getMap();
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);

			// 设置地图显示中心及缩放级别
			final float locationZoom = 14;// 放大级别
			// Only the zoom is set here; the centre is moved later by the first location fix.
			MapStatus mMapStatus = new MapStatus.Builder().zoom(locationZoom)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);

			// 定位初始化

			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// A 1000 ms scan span delivers a fix every second. Only the first fix after isFirstLoc
			// is set moves the map; later fixes just refresh the location layer.
			option.setScanSpan(1000);

			mLocClient.setLocOption(option);
			mLocClient.start();
			
			initListener();
		}

		@Override
		public void init() {
			super.init();
			tv_address = (TextView) findView(R.id.tv_address);
			tv_lat = (TextView) findView(R.id.tv_lat);
			tv_lon = (TextView) findView(R.id.tv_lon);
			
			tvRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					save();
				}
			});
			
			
			btn_loc = (Button) findViewById(R.id.btn_loc);
			btn_loc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Resetting the flag makes the next fix recentre the map and fetch the address
					// again.
					isFirstLoc = true;
					// Stops the client held so far, so only the fresh one runs and onDestroy stops it.
					mLocClient.stop();
					mLocClient = new LocationClient(Map_LocActivity.this);
					mLocClient.registerLocationListener(myListener);
					LocationClientOption option = new LocationClientOption();
					option.setOpenGps(true);// 打开gps
					option.setCoorType("bd09ll"); // 设置坐标类型
					option.setScanSpan(1000);
					// Only this rebuilt client also asks the SDK to include address data in each
					// fix.
					option.setIsNeedAddress(true);
					mLocClient.setLocOption(option);
					mLocClient.start();
					// Removes the overlays drawn so far; the location layer is redrawn by the next
					// fix.
					mBaiduMap.clear();
				}
			});
		}

		// 初始化配置
		private void initListener() {
			mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

				@Override
				public void onTouch(MotionEvent arg0) {

				}
			});
			// 点击地图时回调
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng l) {

				}

				@Override
				public boolean onMapPoiClick(MapPoi arg0) {
					return false;
				}
			});


			// 长按地图事件、即回调
			mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

				@Override
				public void onMapLongClick(LatLng arg0) {

				}
			});
			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

				@Override
				public void onMapStatusChangeStart(MapStatus arg0) {
					
				}

				@Override
				public void onMapStatusChangeFinish(MapStatus arg0) {
					 // The target is the map centre, so dragging the map picks the point. This
					 // also fires after the animation started on the first fix.
					 currentPt = arg0.target;
					updateMapState();
					
				}

				@Override
				public void onMapStatusChange(MapStatus arg0) {
					
				}
			});
		}

		/**
		 * Copies currentPt into locals when it is set; the visible effect of this method comes
		 * from getAddress.
		 */
		private void updateMapState()  {
			
			// 当前地图状态
			double mLatitude = 0;
			double mLongitude = 0;
			if (currentPt != null) {
				mLatitude = currentPt.latitude;
				mLongitude = currentPt.longitude;
				String info = String.format(",当前经度： %f 当前纬度：%f",
						mLongitude, mLatitude);
			}
			
			//经纬度变州市 
			getAddress();
		}

		@Override
		protected void onPause() {
			// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
			mMapView.onPause();
			super.onPause();
		}

		@Override
		protected void onResume() {
			// MapView的生命周期与Activity同步，当activity恢复时需调用MapView. onResume ()
			mMapView.onResume();
			super.onResume();
		}


		@Override
		protected void onDestroy() {
			
			// 退出时销毁定位
			mLocClient.stop();

			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destory()
			mMapView.onDestroy();
			mMapView = null;
			super.onDestroy();
		}

		/**
		 * 定位SDK监听函数
		 */
		public class MyLocationListenner implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
						
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);

				// When the button resets the flag, the centre, the coordinate labels and currentPt
				// are all refreshed together.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					currentPt = ll;
					tv_lat.setText(location.getLatitude() + "");
					tv_lon.setText(location.getLongitude() + "");
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);

					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.xiaoxi_yuan);
					new MarkerOptions()
							.position(ll).icon(bitmap);

					getAddress();
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
		private void save() {
			// tv_lat is filled only alongside currentPt in the first-fix branch, so an empty label
			// means no fix has arrived yet.
			if (TextUtils.isEmpty(tv_lat.getText().toString())) {
				PromptManager.showToast(getApplicationContext(), "暂未定位到坐标");
			} else {
				pd_upload = new ProgressDialog(Map_LocActivity.this);
				pd_upload.setMessage("提交中...");
				pd_upload.show();
				// The network call runs off the UI thread, and every result goes back through
				// handler_save.
				new Thread() {
					public void run() {
						try {
							String url = HttpIp.XiuGaiDianPuZuoBiao;
							final HashMap<String, Object> params = new HashMap<String, Object>();
							// The server receives the longitude and latitude as strings under the
							// keys "lng" and "lat", together with the stored user id.
							params.put("lng", currentPt.longitude+"");
							params.put("lat", currentPt.latitude+"");
							params.put("user_id", sp.getString("id", ""));
							String jsonStr = NetUtils.sendByClientPost(url, params);
							System.out.println();

							if (TextUtils.isEmpty(jsonStr)) {
								handler_save.sendEmptyMessage(1);
							} else {
								Gson gson = new Gson();
								nomalCodeData = gson.fromJson(jsonStr, NomalCodeM.class);

								// Success needs two checks: the outer ret must be "200" and the
								// inner data code must be "0".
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
							// Any failure, including a null response or a JSON parse error, ends
							// here as what 1.
							handler_save.sendEmptyMessage(1);
						}

					}
				}.start();
			}
		}

		/**
		 * Each call starts its own thread, so quick successive map moves can overlap. Whichever
		 * request finishes last decides AddressStr.
		 */
		private void getAddress() {
			new Thread() {
				public void run() {
					try {
						final HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("ak","YOUR_BAIDU_MAP_AK");
						params.put("callback", "renderReverse");
						params.put("output", "json");
						params.put("pois", 1);
						// The geocoder expects the latitude first, for example "39.91,116.40".
						params.put("location", currentPt.latitude+","+currentPt.longitude);
						String jsonStr = NetUtils
								.sendByGet(
										"http://api.map.baidu.com/geocoder/v2/",
										params);
						System.err.println();
						
						// 去掉 JSONP 回调包装，只保留 JSON 内容
						String str = jsonStr.replace("renderReverse&&renderReverse(", "");
						
						// With the callback prefix removed, the last character is the closing
						// parenthesis of the wrapper, and dropping it leaves a JSON object whose
						// "result" holds formatted_address.
						JSONObject jobRe = JSONObject.parseObject(str.substring(0, str.length()-1)).getJSONObject("result");
						
						AddressStr=jobRe.getString("formatted_address");
						handler_add.sendEmptyMessage(0);
					} catch (Exception e) {
						// Reached when the response is null, the wrapper is missing, or "result"
						// is absent, because each of these throws during parsing.
						handler_add.sendEmptyMessage(2);
					}

				}
			}.start();
		}

		/**
		 * Runs on the main thread: what 0 shows the fetched address, and what 2 shows a retry
		 * prompt.
		 */
		private Handler handler_add = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					tv_address.setText(AddressStr);
					break;
				case 2:
					PromptManager.showToast(getApplicationContext(),
							"地址转换失败，请稍后重试");
					break;
				}
			}
		};

	}
