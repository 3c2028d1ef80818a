/*
 * Obtains one location fix from GPS or the network provider, falling back to the last known fix.
 * startLocation registers for updates and starts a timeout timer; the run ends either in
 * onLocationChanged or when the timeout reaches the handler. finishLocating then stores the
 * coordinates in App and looks up the address on a worker thread before messaging the caller.
 * isLocating is the shared guard that keeps a fix arriving after the run has ended from being
 * reported.
 */
package app.elvoto.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.lorlalia.circe.Global;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

import lww.elvoto.App.App;

/**
 * 定位一次：取到位置(或超时)后把经纬度和省市区写进 App，再给调用方的 handler 发 what=0，obj 为
 * 地址文字(解析不出地址时为 "")。
 * <p>
 * 超时由 HandlerTickTask 在计时线程里给 handler 发 what=1，LocationUpdateHandler 在主线程收尾。
 * startLocation 要在有 Looper 的线程(主线程)调用。
 */
public class LocationHelper implements LocationListener {

	final Context context;
	/** 调用方的 handler，定位结束后收到 what=0 */
	final Handler callback;
	/** true 用 GPS 定位，false 用网络定位 */
	final boolean useGps;

	/** 超时消息 what=1 发到这里 */
	Handler handler = new LocationUpdateHandler(this);
	LocationManager locationManager;
	/**
	 * Set only after updates are registered and cleared when a fix arrives, so later or stray
	 * callbacks are ignored.
	 */
	boolean isLocating = false;
	private Timer timer;
	/**
	 * Starts as the last known fix, so the disabled-provider and failure paths still report
	 * something when one exists.
	 */
	private Location location;

	public LocationHelper(Context context, Handler callback, boolean useGps) {
		this.context = context;
		this.callback = callback;
		this.useGps = useGps;
	}

	/**
	 * 开始定位。正在定位时不重复开始。
	 */
	public void startLocation() {
		if (isLocating) {
			return;
		}
		String provider = useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		long timeout = useGps ? Global.LOCATION_GPS_REFRESH_TIMEMILLIS
				: Global.LOCATION_NETWORK_REFRESH_TIMEMILLIS;
		try {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Read before the provider check so the early finish below has a fallback.
			location = locationManager.getLastKnownLocation(provider);
			if (!locationManager.isProviderEnabled(provider)) {
				// 定位方式被关掉了，等不到新位置：用已有的位置直接结束
				finishLocating();
				return;
			}
			isLocating = true;
			// Zero interval and distance ask for the first fix as soon as it is available.
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		} catch (Exception e) {
			// 没有这个定位方式或没有定位权限：用已有的位置(可能为空)直接结束
			LogUtils.error("LocationHelper", "requestLocationUpdates failed: " + e);
			isLocating = false;
			finishLocating();
			return;
		}
		// Reached only after updates were registered; the early returns above never start a timer.
		timer = new Timer();
		timer.schedule(new HandlerTickTask(this), timeout);
	}

	/**
	 * 停止计时。
	 */
	void stopLocating() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 记下位置，在后台线程解析地址，然后通知调用方。
	 */
	void finishLocating() {
		// Copied into a final local for the worker thread, so a later change to the field doesn't
		// alter this report.
		final Location result = location;
		// With no fix, the coordinates from an earlier run stay in App.
		if (result != null) {
			App.latitude = result.getLatitude();
			App.longitude = result.getLongitude();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = "";
				if (result != null) {
					address = resolveAddress(result);
				}
				// 取不到的省市区为 ""：请求参数里不能有 null
				App.province = orEmpty(App.province);
				App.city = orEmpty(App.city);
				App.district = orEmpty(App.district);
				// Sent from the worker thread; the callback handler delivers it on its own looper.
				callback.sendMessage(callback.obtainMessage(0, address));
			}
		}).start();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 用 Geocoder 取省市区，返回地址文字，取不到时为 ""。
	 */
	private String resolveAddress(Location loc) {
		try {
			if (!Geocoder.isPresent()) {
				return "";
			}
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// Geocoding can block on the network, which is why it runs off the main thread.
			List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return "";
			}
			Address a = list.get(0);
			App.province = a.getAdminArea();
			App.city = a.getLocality();
			App.district = a.getSubLocality();
			// The first address line is preferred; otherwise the parts are joined with no
			// separators, for example city, district and street as one string.
			if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
				return a.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			if (a.getLocality() != null) {
				sb.append(a.getLocality());
			}
			if (a.getSubLocality() != null) {
				sb.append(a.getSubLocality());
			}
			if (a.getThoroughfare() != null) {
				sb.append(a.getThoroughfare());
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtils.error("LocationHelper", "geocode failed: " + e);
			return "";
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (!isLocating) {
			return;
		}
		location = loc;
		isLocating = false;
		stopLocating();
		// Stops further callbacks after the first accepted fix.
		locationManager.removeUpdates(this);
		finishLocating();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
