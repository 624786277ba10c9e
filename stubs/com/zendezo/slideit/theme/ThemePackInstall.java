/*
 * Stand-in for the keyboard app's theme installer (com.zendezo.slideit.theme.ThemePackInstall in
 * the keyboard package), which this project does not have. It does the keyboard's part of an
 * install and no more: on the install intent it binds the component named in the intent's "data"
 * bundle (the app's ServiceThemePack), asks in turn for 1 register, 2 theme config, 3 drawables,
 * 4 extra drawables and 5 done, reads each reply, and ends with 6 and a result_code: 2 when all
 * it asked for came back readable, 1 when something was missing. What it read is kept in
 * received for tests.
 */
package com.zendezo.slideit.theme;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ThemePackInstall extends Service implements ServiceConnection {

	/**
	 * What the last install read, as bytes: "config" the theme config, "drawable_<id>" the
	 * drawables, "extra_<file_name>" the extra drawables ("extra_land_<file_name>" for landscape
	 * ones), and "result_code" what it reported.
	 */
	public static final Bundle received = new Bundle();

	private Messenger pack;
	private boolean complete;
	private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onReply(msg.what, msg.peekData());
		}
	});

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!"zendezo.slideit.theme.action.INSTALL_THEME_PACK".equals(intent.getAction())) {
			stopSelf();
			return START_NOT_STICKY;
		}
		received.clear();
		complete = true;
		Bundle data = intent.getBundleExtra("data");
		ComponentName component = data.getParcelable("component_name");
		bindService(new Intent().setComponent(component), this, BIND_AUTO_CREATE);
		return START_NOT_STICKY;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		pack = new Messenger(binder);
		Bundle register = new Bundle();
		register.putParcelable("component_name", new ComponentName(this, ThemePackInstall.class));
		send(1, register);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		pack = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void onReply(int what, Bundle data) {
		switch (what) {
		case 1:
			complete &= data != null && data.getString("signature") != null;
			send(2, null);
			break;
		case 2:
			keep("config", data);
			send(3, null);
			break;
		case 3:
			keepAll(data, false);
			send(4, null);
			break;
		case 4:
			keepAll(data, true);
			send(5, null);
			break;
		case 5:
			Bundle result = new Bundle();
			result.putInt("result_code", complete ? 2 : 1);
			received.putInt("result_code", complete ? 2 : 1);
			send(6, result);
			unbindService(this);
			stopSelf();
			break;
		}
	}

	private void keepAll(Bundle data, boolean extra) {
		Parcelable[] items = data == null ? null : data.getParcelableArray("data");
		if (items == null) {
			complete = false;
			return;
		}
		for (Parcelable item : items) {
			Bundle bundle = (Bundle) item;
			if (bundle == null) {
				complete = false;
			} else if (extra) {
				String land = bundle.getBoolean("drawable_landscape") ? "land_" : "";
				keep("extra_" + land + bundle.getString("file_name"), bundle);
			} else {
				keep("drawable_" + bundle.getInt("drawable_id"), bundle);
			}
		}
	}

	// data_type 1 carries the bytes, 2 a file descriptor to read them from
	private void keep(String key, Bundle data) {
		byte[] bytes = null;
		try {
			if (data != null && data.getInt("data_type") == 1) {
				bytes = data.getByteArray("data");
			} else if (data != null && data.getInt("data_type") == 2) {
				Parcelable fd = data.getParcelable("data");
				InputStream in = fd instanceof AssetFileDescriptor ? ((AssetFileDescriptor) fd).createInputStream()
						: new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) fd);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				bytes = out.toByteArray();
			}
		} catch (Exception e) {
		}
		if (bytes == null || bytes.length == 0) {
			complete = false;
		} else {
			received.putByteArray(key, bytes);
		}
	}

	private void send(int what, Bundle data) {
		Message msg = Message.obtain(null, what);
		msg.replyTo = replies;
		if (data != null) {
			msg.setData(data);
		}
		try {
			pack.send(msg);
		} catch (Exception e) {
		}
	}
}
