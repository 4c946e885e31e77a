/*
 * Lets the user pick a place on a Tencent map, either their current position or a nearby search
 * result, and send it. onCreate builds the views, zooms the map to level 18, shows a mask view and
 * asks for fine and coarse location permission under request code 1, handing two runnables to
 * PermissionRequester. startLocation registers a periodic LocationUpdateListener. Search results,
 * list clicks, keyboard changes and the map snapshot are handled by separate callback classes,
 * which read and write this activity's fields through the static accessors at the end. Each
 * activity lifecycle method is forwarded to the map view.
 */
package com.obvetro.truer.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.LocationInfo;
import app.ui.callbacks.HeightResetAnimatorListener;
import app.ui.callbacks.LocationUpdateListener;
import app.ui.callbacks.MapSnapshotCallback;
import app.ui.callbacks.NoopPositionRunnable;
import app.ui.callbacks.PositionHeightAnimatorListener;
import app.ui.callbacks.PositionItemClickListener;
import app.ui.callbacks.PositionLayoutListener;
import app.ui.callbacks.PositionPermissionRunnable;
import app.ui.callbacks.PositionSearchListener;
import app.util.PermissionRequester;
import app.util.KeyboardHeightWatcher;
import app.util.Logger;
import app.util.PermissionRequester;
import app.util.AppUtils;
import app.util.UiHelper;

import com.obvetro.truer.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择界面
 *
 */
public class PositionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shown in onCreate; this class never changes its visibility again, so callbacks reach it
	 * through getMaskView.
	 */
	public View maskView;
	/**
	 * -1 means no row is selected; getView draws the selection marker only on the row whose
	 * position equals this value.
	 */
	public int selectedIndex = -1;
	
	/**
	 * Backing list of PositionAdapter. getCount and getView read it directly, so the adapter must
	 * be notified after it changes.
	 */
	public List<LocationInfo> locations = new ArrayList<LocationInfo>();
	public TencentMap tencentMap;
	
	/**
	 * Latest location fix, null until setLocation stores one; search and back-to-current do
	 * nothing while it is null.
	 */
	public TencentLocation mLocation;

	public EditText searchInput;
	public ListView aroundList;
	public PositionAdapter adapter;
	/**
	 * The place that will be sent; back-to-current creates it the first time if it is still null.
	 */
	public LocationInfo locationInfo;
	public LinearLayout ll_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position);

		// The status bar is set to fully transparent with dark icons. Only when the helper reports
		// success is the spacer view sized to the status bar height, so the title is not drawn
		// under the bar.
		boolean hasAdjust = AppCompatDelegateImpl.Helpers.setStatusBarColor(this, true ,0x00FFFFFF);
		AppCompatDelegateImpl.Helpers.setLightStatusBar(this, true);
		
		if(hasAdjust) { //透明状态栏
			View adjust = findViewById(R.id.v_adjust);
			int statusHeight = AppCompatDelegateImpl.Helpers.statusBarHeight(this);
			adjust.getLayoutParams().height = statusHeight;
		}
		
		TextView title = (TextView) this.findViewById(R.id.tv_title);
		TextPaint tp = title.getPaint(); 
		tp.setFakeBoldText(true); 
		// COMPLEX_UNIT_MM sizes text in physical millimetres, so the title has the same physical
		// size at any screen density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3f);
		
		RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		ImageView iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setImageDrawable(UiHelper.createStateDrawable(0xFF000000, 0x00FFFFFF, R.mipmap.back, R.mipmap.back, android.R.attr.state_pressed));
		
		RelativeLayout rl_send = (RelativeLayout) this.findViewById(R.id.rl_send);
		TextView tv_send = (TextView) this.findViewById(R.id.tv_send);
		tv_send.setTextColor(UiHelper.createColorStateList(0xFF000000 , 0x22000000 , android.R.attr.state_pressed));
		rl_send.setOnClickListener(this);
		
		//搜索结果区域
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		searchInput = (EditText) this.findViewById(R.id.et_search);
		ImageView iv_search = (ImageView) this.findViewById(R.id.iv_search);
		iv_search.setImageDrawable(UiHelper.createAlphaSelector(50 , R.mipmap.position_search, android.R.attr.state_pressed));
		iv_search.setOnClickListener(this);
		
		//监听键盘高度的变化
		new KeyboardHeightWatcher(this, new PositionLayoutListener(this));
		
		ImageView iv_backToCur = (ImageView)this.findViewById(R.id.iv_backToCur);
		iv_backToCur.setOnClickListener(this);
		
		// 地图
		mapView = (MapView) this.findViewById(R.id.map);
		maskView = this.findViewById(R.id.v_mask);
		maskView.setVisibility(View.VISIBLE);
		tencentMap = mapView.getMap();
		// Zoom is set once here; the back-to-current move in onClick changes only the target
		// position.
		CameraUpdate cameraSigma =
		        CameraUpdateFactory.zoomTo(18f);
		tencentMap.moveCamera(cameraSigma);
		
		aroundList = (ListView) this.findViewById(R.id.lv_aroundList);
		ViewGroup.LayoutParams lp = aroundList.getLayoutParams();
		// The list is half the screen height, for example 960 px on a 1920 px screen.
		lp.height = (int) (AppCompatDelegateImpl.Helpers.screenHeight() / 2f);
		aroundList.setOnItemClickListener(new PositionItemClickListener(this));
		adapter = new PositionAdapter();
		aroundList.setAdapter(adapter);
		
		//检查定位权限
		PermissionRequester.requestPermissions(this, 1, null, new PositionPermissionRunnable(this), new NoopPositionRunnable(this), new String[]{"android.permission.ACCESS_FINE_LOCATION" , "android.permission.ACCESS_COARSE_LOCATION"});
		
		tv_send.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2f);
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2f);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is forwarded to PermissionRequester; any other code reaches only the
		// superclass.
		switch (requestCode) {
			case 1:
				PermissionRequester.onPermissionsResult(this ,requestCode, permissions);
				break;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// Both checks are needed: callbacks stored under code 0 by another activity are
				// left untouched.
				if(PermissionRequester.successCallbacks.containsKey(requestCode) && PermissionRequester.activities.get(requestCode) == this) {
					if(AppCompatDelegateImpl.Helpers.locationProvider() != null) {
						if(PermissionRequester.successCallbacks.containsKey(requestCode)) {
							// Posting to the main looper runs the callback after onActivityResult
							// returns, not inline.
							new Handler(Looper.getMainLooper()).post(PermissionRequester.successCallbacks.get(requestCode));
						}
					} else {
						if(PermissionRequester.failureCallbacks.containsKey(requestCode)) {
							new Handler(Looper.getMainLooper()).post(PermissionRequester.failureCallbacks.get(requestCode));
						}
					}
					
					// All three map entries for this code are removed, so the callbacks run at
					// most once per registration.
					if(PermissionRequester.successCallbacks.containsKey(requestCode)) {
						PermissionRequester.successCallbacks.remove(requestCode);
					}
					if(PermissionRequester.failureCallbacks.containsKey(requestCode)) {
						PermissionRequester.failureCallbacks.remove(requestCode);
					}
					
					PermissionRequester.activities.remove(requestCode);
				}
				break;
			case 1: //权限申请页面
				PermissionRequester.dispatchPendingResult(this , requestCode);
				break;
		}
	}

	/**
	 * Requests GCJ-02 coordinates at admin-area level every 10000 ms. The main looper is passed,
	 * so the listener is called on the UI thread. The listener is kept so onDestroy can unregister
	 * it. Error codes 1 to 3 are logged and any other code is ignored.
	 */
	public final void startLocation() {
		TencentLocationManager lm = TencentLocationManager.getInstance(this);
		lm.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02); //设置坐标类型为火星坐标系
		lm.triggerCodeGuarder(true); //检查配置信息
		//创建定位请求
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA); //设置定位的requestLevel
		request.setInterval(10000); //设置定位周期
		locationListener = new LocationUpdateListener(this);
		int error = lm.requestLocationUpdates(request, locationListener, getMainLooper()); //开始定位
		switch (error) {
			case 1:
				Logger.log("truer", "设备缺少使用腾讯定位服务需要的基本条件" , null);
				break;
			case 2:
				Logger.log("truer", "manifest 中配置的 key 不正确" , null);
				break;
			case 3:
				Logger.log("truer", "自动加载libtencentloc.so失败" , null);
				break;
			default:
				break;
		}
	}

	/**
	 * Grows ll_bottom from 150 dp to 230 dp with a 200 ms animation when b is true. When b is
	 * false it snaps to 150 dp at once.
	 */
	public final void toggleBottomPanel(boolean b, int bottomHeight) {

		int heightUp = AppCompatDelegateImpl.Helpers.dp2px(230f);
		int heightDown = AppCompatDelegateImpl.Helpers.dp2px(150f);

		// The animator is built on the first call only and then reused, with its two listeners
		// added once.
		if (animator == null) {
			animator = ValueAnimator.ofFloat(heightDown, heightUp);
			animator.addUpdateListener(new PositionHeightAnimatorListener(this));
			animator.addListener(new HeightResetAnimatorListener(this ,heightUp));
			animator.setDuration(200);
		}
		if (b) {
			animator.start();
		} else {
			// Collapsing skips the animator and sets the height directly.
			ViewGroup.LayoutParams layoutParams = ll_bottom.getLayoutParams();
			layoutParams.height = heightDown;
			ll_bottom.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search: // 搜索位置
				String key = searchInput.getText().toString();
				// An empty query shows a toast. A missing location fix just returns, so the
				// keyboard stays open.
				if (TextUtils.isEmpty(key)) {
					AppUtils.showToast(getString(R.string.position_pls_input));
					return;
				}
				
				if (mLocation == null) {
					break;
				}
				
				//隐藏键盘
				AppCompatDelegateImpl.Helpers.hideKeyboard(this);
				
				TencentSearch search = new TencentSearch(this);
				LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
				// Searches within radius 300000 of the current fix. autoExtend(false) keeps the
				// search from widening beyond that radius.
				SearchParam.Nearby nearby = new SearchParam.Nearby(location, 300000);
				nearby.autoExtend(false);
				SearchParam param = new SearchParam(key, nearby);
				search.search(param, new PositionSearchListener(this));
				break;
			case R.id.iv_backToCur: //回到当前位置
				if (mLocation == null) {
					break;
				}
				LatLng location1 = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
				// All overlays are cleared first, so there is only ever one current-position
				// marker.
				tencentMap.clearAllOverlays();
				CameraUpdate cameraSigma = CameraUpdateFactory.newLatLng(location1);
				tencentMap.moveCamera(cameraSigma);
				// Anchor (0.5, 1) puts the bottom centre of the pin icon on the location.
				Marker marker = tencentMap.addMarker(new MarkerOptions().position(location1).icon(BitmapDescriptorFactory.fromResource(R.mipmap.path_current_loc)).anchor(0.5f, 1f));
				marker.setPosition(location1);
				
				//更新当前位置信息
				String name = mLocation.getName();
				if(TextUtils.isEmpty(name)) {
					name = "";
				}
				String address = buildAddress(mLocation);
				
				if(locationInfo == null) {
					locationInfo = new LocationInfo();
				}
				// After this, sending uses the current position, named by the fix and addressed by
				// buildAddress.
				locationInfo.update(mLocation.getLatitude(), mLocation.getLongitude(), name , address);
				break;
			case R.id.rl_back: //返回
				onBackPressed();
				break;
			case R.id.rl_send: //保存
				// The map image arrives asynchronously in MapSnapshotCallback; nothing else
				// happens here.
				tencentMap.snapshot(new MapSnapshotCallback(this));
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so that this exit animation replaces the default one.
		overridePendingTransition(R.anim.filter_bottom_in , R.anim.filter_bottom_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the location manager from calling into a destroyed activity. Nulling
		// the field makes a repeated call skip removal.
		if (locationListener != null) {
			TencentLocationManager.getInstance(this).removeUpdates(locationListener);
			locationListener = null;
		}
		mapView.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mapView.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		mapView.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Joins province, city, district, street, street number and place name, treating each missing
	 * part as empty. For example, province "北京市", city "北京市", district "海淀区", street "中关村大街",
	 * number "1号" and no name gives "北京市海淀区中关村大街1号".
	 */
	public static synchronized String buildAddress(TencentLocation location) {

		String province = location.getProvince();
		if (TextUtils.isEmpty(province)) {
			province = "";
		}
		String district = location.getDistrict();
		if (TextUtils.isEmpty(district)) {
			district = "";
		}
		// The city is dropped when the district already contains "市". It is also dropped when it
		// equals the province, as in the example above, so the same name is not written twice.
		String city = district.contains("市") ? "" : location.getCity();
		if (TextUtils.isEmpty(city)) {
			city = "";
		}
		if (city.equals(province)) {
			city = "";
		}
		String section = location.getName();
		if (TextUtils.isEmpty(section)) {
			section = "";
		}

		String road = location.getStreet();
		if (TextUtils.isEmpty(road)) {
			road = "";
		}

		String no = location.getStreetNo();
		if (TextUtils.isEmpty(no)) {
			no = "";
		}

		StringBuilder sb = new StringBuilder();
		// The place name is appended last, after the street number, even though it is read before
		// the street.
		sb.append(province).append(city).append(district).append(road).append(no).append(section);
		return sb.toString();
	}
	
	public ValueAnimator animator;
	public MapView mapView;
	/**
	 * Starts true and is read and written only through isFirstLocate and setFirstLocate.
	 */
	public boolean firstLocate = true;
	private LocationUpdateListener locationListener;

	/**
	 * Draws one row per entry in locations, marking only the row at selectedIndex.
	 */
	public class PositionAdapter extends BaseAdapter {

		public class ViewHolder {
			public TextView nameView; //地名
			public TextView positionView; // 地址
			public RelativeLayout selectLayout; //选择按钮
			public View selectView;
		}

		@Override
		public int getCount() {
			return locations.size();
		}

		@Override
		public Object getItem(int position) {
			return locations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow list order, not the place.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(PositionActivity.this, R.layout.listview_positionitem, null);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_locName);
				viewHolder.positionView = (TextView) convertView.findViewById(R.id.tv_locPos);
				viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.rl_select);
				viewHolder.selectView = convertView.findViewById(R.id.view_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			LocationInfo locInfo = locations.get(position);

			viewHolder.nameView.setText(locInfo.name);
			viewHolder.positionView.setText(locInfo.address);
			
			// The selected row gets an outlined circle with a filled dot in the theme colour.
			// Every other row hides the marker, which clears it from a recycled view.
			if(selectedIndex == position) {
				viewHolder.selectLayout.setVisibility(View.VISIBLE);
				int themeColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);
				GradientDrawable bg = UiHelper.createOutlinedCircle(themeColor, 1);
				// setBackground exists from API 16; older releases fall back to the deprecated
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.selectLayout.setBackground(bg);
				} else {
					viewHolder.selectLayout.setBackgroundDrawable(bg);
				}
				
				GradientDrawable bg1 = UiHelper.createCircleDrawable(themeColor);
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.selectView.setBackground(bg1);
				} else {
					viewHolder.selectView.setBackgroundDrawable(bg1);
				}
			} else {
				viewHolder.selectLayout.setVisibility(View.GONE);
			}
			
			viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
			viewHolder.positionView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2f);
			return convertView;
		}
	}

	/**
	 * Static accessors let the callback classes reach this activity's state.
	 */
	public static PositionAdapter getAdapter(PositionActivity p) { return p.adapter; }
	public static LocationInfo getLocationInfo(PositionActivity p) { return p.locationInfo; }
	public static List<LocationInfo> getLocations(PositionActivity p) { return p.locations; }
	public static View getMaskView(PositionActivity p) { return p.maskView; }
	public static TencentMap getTencentMap(PositionActivity p) { return p.tencentMap; }
	public static boolean isFirstLocate(PositionActivity p) { return p.firstLocate; }
	public static void setFirstLocate(PositionActivity p, boolean v) { p.firstLocate = v; }
	public static void setLocation(PositionActivity p, TencentLocation v) { p.mLocation = v; }
	public static void startLocation(PositionActivity p) { p.startLocation(); }
	public static void setLocationInfo(PositionActivity p, LocationInfo v) { p.locationInfo = v; }
	public static LinearLayout getBottomLayout(PositionActivity p) { return p.ll_bottom; }
}
