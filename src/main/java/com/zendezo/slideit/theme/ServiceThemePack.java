/*
 * Serves one theme pack's configuration and images to a keyboard client over a Messenger binder,
 * answering each request with a numbered reply through the reply messenger. A register message
 * must come first: it loads the theme config and records the reply messenger that every later
 * reply goes through. The config request then picks whether drawables come from the pack's assets
 * or from a workspace folder, and the two drawable requests depend on that choice. Each image goes
 * out as a file descriptor (data_type 2) when one can be opened, and otherwise as raw bytes
 * (data_type 1).
 */
package com.zendezo.slideit.theme;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zendezo.slideit.kbd.theme.DrawableCatalog;
import com.zendezo.slideit.kbd.theme.KeyInfo;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ServiceThemePack extends Service {

	private final String tag = "ServiceThemePack";
	private final String signature = "qv0/UlLpE6jlotBIu8Rh0SuDnjvY3UokDm8KxqQvVgHN4SlQcQQ7RUZ80g5RhkmxEGMjJjVyGbqy/j0oG4RSuwX/vtSYCKKoMCyuJXzIfyYZhjLlLAvadbVMb6eoJUyvuO6OjzpF+5qcXWBYtwjRTLu9rtu5/b+PgfSgE87Cqyo=";
	private final int apiVersion = 2;
	private final int themeVersion = 3;

	/**
	 * Reset to zero on every register and raised by one on each config request, so it counts
	 * config requests since the last register.
	 */
	int requestCount = 0;
	Messenger replyMessenger;
	/** Handles incoming messages from the client */
	private final Messenger incomingMessenger = new Messenger(new PackMessageHandler(this));
	// asset manager of this pack
	private AssetManager assetManager = null;
	// theme controller
	ThemeManager controller = null;
	// current using theme info
	ThemeConfig themeConfig = null;
	// the folder name of drawable resource
	String drawablePath = null;
	// assets or internal/external files
	boolean fromAssets = true;
	/**
	 * Static and separate from replyMessenger: result forwarding goes only to whatever messenger
	 * was last passed to setClientMessenger.
	 */
	static Messenger clientMessenger = null;

	// return the result to client
	void sendReply(int type, Bundle data) {
		// Every reply goes to replyMessenger, so it stays null until a register message arrives; a
		// send failure is swallowed and the client simply gets no reply.
		Message msg = Message.obtain();
		msg.what = type;
		if (data != null)
			msg.setData(data);
		try {
			replyMessenger.send(msg);
		} catch (RemoteException e) {

		} catch (Exception e) {
		}

	}

	public static void setClientMessenger(Messenger clientMsg) {
		clientMessenger = clientMsg;
	}

	void handleRegister(Message msg) {
		// onCreate already builds a controller, so this only matters if the field was cleared; the
		// theme config, however, is reloaded on every register.
		if (controller == null)
			controller = new ThemeManager(this);
		themeConfig = ThemeConfig.load(this);
		replyMessenger = msg.replyTo;
		try {
			// Accepts the registration bundle either as message data or as the message object.
			Object payload = msg.peekData();
			if (payload == null)
				payload = msg.obj;
			if (payload != null && payload instanceof Bundle) {
				Bundle data = (Bundle) payload;
				ComponentName component = data.getParcelable("component_name");
				boolean knownClient;
				if (component != null) {
					String packageName = component.getPackageName();
					knownClient = packageName.equalsIgnoreCase("com.zendezo.slideit")
							|| packageName.equalsIgnoreCase("com.zendezo.slideit.vt.lite");
				} else {
					knownClient = false;
				}
				if (!knownClient) {
					// the outcome of this check is not used
					String version = data.getString("version");
					if (!version.startsWith("com.zendezo.slideit")) {
						version.startsWith("com.zendezo.slideit.vt.lite");
					}
				}
			}
		} catch (Exception e) {
		}
		// Falls back to an empty name if the string resource cannot be read, so the reply is still
		// sent.
		String themeName = "";
		try {
			themeName = getResources().getString(R.string.theme_name);
		} catch (Exception e) {
		}
		Bundle result = null;
		try {
			// A new register restarts the request count.
			requestCount = 0;
			result = new Bundle();
			result.putString("signature", signature);
			result.putInt("version_theme", themeVersion);
			result.putInt("version_api", apiVersion);
			result.putString("theme_name", themeName);
			result.putBoolean("apply_theme", true);
			Bundle alertInstall = new Bundle();
			alertInstall.putBoolean("display_alertinstall", false);
			result.putBundle("data_alertinstall", alertInstall);
		} catch (Exception e) {
		}
		// Reply type 1 carries the pack's signature, theme and API versions, name and
		// install-alert settings.
		sendReply(1, result);
	}

	// find drawable in specs folder
	private void fillThemeBundles(Parcelable[] result, ArrayList keys) {
		// Fills result from index 0 up to the key count; callers must size result at least that
		// large.
		if (keys == null)
			return;
		int max;
		String baseThemeId;
		try {
			max = keys.size();
			baseThemeId = themeConfig.baseTheme;
		} catch (Exception e) {
			return;
		}
		for (int i = 0; i < max; i++) {
			try {
				Bundle item = new Bundle();
				KeyInfo key = (KeyInfo) keys.get(i);
				String keyName = key.name;
				String fileName = key.getLabel();
				// Keys with no name, or whose name starts with the base theme id, are read from
				// the pack's assets; any other name is treated as a file system folder.
				boolean fromAsset = TextUtils.isEmpty(keyName) || keyName.startsWith(baseThemeId);
				item.putString("file_name", fileName);
				item.putInt("drawable_density", DisplayMetrics.DENSITY_HIGH);
				// The key name acts as a folder prefix and the label as the file name, so they are
				// joined with no separator.
				String path = keyName + fileName;
				Parcelable descriptor;
				if (fromAsset)
					descriptor = openAssetFd(path);
				else
					descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);

				if (descriptor != null) {
					item.putInt("data_type", 2);
					item.putParcelable("data", descriptor);
				} else {
					// fall back to sending the raw bytes
					byte[] data = fromAsset ? readAssetBytes(path) : readFileBytes(path);
					item.putInt("data_type", 1);
					item.putByteArray("data", data);
				}

				// A key that throws leaves its slot null instead of aborting the loop.
				result[i] = item;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Writes into result starting at start, after the slots used by fillThemeBundles; with three
	 * theme bundles and two files, the files go into slots 3 and 4.
	 */
	static void fillFileBundles(Parcelable[] result, File[] list, int start) {
		if (list == null)
			return;
		try {
			int count = list.length;
			ParcelFileDescriptor pfd;
			File file;
			String fileName;
			for (int i = 0; i < count; i++) {
				try {
					Bundle item = new Bundle();
					file = list[i];
					// The landscape background file is sent under the plain background name, and
					// every bundle here is marked landscape.
					if (file.getName().equals("background_land.png"))
						fileName = "background.png";
					else
						fileName = file.getName();

					item.putString("file_name", fileName);
					item.putInt("drawable_density", DisplayMetrics.DENSITY_HIGH);
					item.putBoolean("drawable_landscape", true);
					pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
					if (pfd != null) {
						item.putInt("data_type", 2);
						item.putParcelable("data", pfd);
					}
					// start only advances after a bundle is stored, so a file that throws leaves
					// the last slot null rather than a gap.
					result[start++] = item;
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the whole file as bytes, or null if it cannot be opened or read.
	 */
	private static byte[] readFileBytes(String path) {
		ByteArrayOutputStream bufferedStream = null;
		InputStream fileStream = null;
		byte[] result = null;
		try {
			fileStream = new FileInputStream(path);
			bufferedStream = new ByteArrayOutputStream();
			byte[] bytes = new byte[512];
			int count = 0;
			// Reads in 512-byte chunks until read returns -1 at end of file.
			while ((count = fileStream.read(bytes)) > 0) {
				bufferedStream.write(bytes, 0, count);
			}
			bufferedStream.flush();
			result = bufferedStream.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				if(fileStream != null) fileStream.close();
				if(bufferedStream!= null) bufferedStream.close();
			} catch (Exception e) {

			}
		}
		return result;
	}

	void sendThemeConfig(Message msg) {
		requestCount++;
		Bundle result = new Bundle();
		String themeFolder = ThemeManager.getWorkspacePath(this);
		// Decides the drawable source for later requests: workspace files when the controller
		// reports any, otherwise the base theme's drawable folder in assets.
		if (controller.hasDrawableFiles(themeConfig, true)) {
			fromAssets = false;
			drawablePath = themeFolder + "/drawable" + "/";
		} else {
			fromAssets = true;
			drawablePath = themeConfig.baseTheme + "drawable/";
		}
		String configPath = controller.getPropertiesFilePath();
		try {
			result.putInt("data_type", 1);
			// The properties file is always sent as raw bytes; if it cannot be read the data entry
			// is null.
			result.putByteArray("data", readFileBytes(configPath));
		} catch (Exception e) {
		}
		if (controller.hasCustomBackground()) {
			result.putBoolean("drawable_landscape", true);
		}
		// Reply type 2; must run before sendDrawables and sendThemeDrawables, since they use the
		// source chosen here.
		sendReply(2, result);
	}

	/**
	 * Reads an asset into memory; lazily caches the asset manager and returns null if the asset
	 * cannot be read.
	 */
	final byte[] readAssetBytes(String path) {
		ByteArrayOutputStream bufferedStream = null;
		InputStream assetStream = null;
		byte[] result = null;
		try {
			if (assetManager == null) assetManager = getAssets();
			assetStream = assetManager.open(path);
			bufferedStream = new ByteArrayOutputStream();

			byte[] bytes = new byte[512];
			int size = 0;
			while ((size = assetStream.read(bytes)) > 0) {
				bufferedStream.write(bytes, 0, size);
			}
			bufferedStream.flush();
			result = bufferedStream.toByteArray();

		} catch (Exception e) {

		} finally {
			try {
				if (assetStream != null) assetStream.close();
				bufferedStream.close();
			} catch (Exception e) {

			}

		}
		return result;
	}

	/**
	 * openFd only works for assets stored uncompressed in the package; for others it throws, this
	 * returns null, and callers fall back to readAssetBytes.
	 */
	final AssetFileDescriptor openAssetFd(String path) {
		AssetFileDescriptor assetFile = null;
		try {
			if (assetManager == null) assetManager = getAssets();
			assetFile = assetManager.openFd(path);
		} catch (Exception e) {
		}
		return assetFile;
	}

	void sendDrawables(Message msg) {
		Bundle result = new Bundle();
		try {
			HashMap map = DrawableCatalog.buildDrawableRegistry();
			Set set = map.keySet();
			Iterator iterator = set.iterator();
			// Sized to the registry's key count; entries that throw are skipped without advancing
			// index, so trailing slots stay null.
			Bundle[] bundles = new Bundle[set.size()];
			int index = 0;
			while (iterator.hasNext()) {
				try {
					Bundle item = new Bundle();
					int drawableId = (Integer) iterator.next();
					KeyInfo key = (KeyInfo) map.get(drawableId);
					item.putInt("drawable_id", drawableId);
					item.putInt("drawable_density", DisplayMetrics.DENSITY_HIGH);
					// For the background key a custom background file wins; if it is missing or
					// cannot be opened, the normal drawable lookup below runs instead.
					if (key.getLabel().equals("background")) {
						// a custom background file takes precedence
						File file = controller.getBackgroundFile(false, themeConfig);
						if (file.exists()) {
							ParcelFileDescriptor pfd = null;
							try {
								pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
							} catch (Exception e) {
							}
							if (pfd != null) {
								item.putInt("data_type", 2);
								item.putParcelable("data", pfd);
								bundles[index] = item;
								index++;
								continue;
							}
						}
					}
					// The label plus .png under the drawable path chosen by sendThemeConfig; if
					// that request never ran, drawablePath is null and this path starts with the
					// text null.
					String path = drawablePath + key.getLabel() + ".png";
					Parcelable descriptor;
					if (fromAssets)
						descriptor = openAssetFd(path);
					else
						descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
					if (descriptor != null) {
						item.putInt("data_type", 2);
						item.putParcelable("data", descriptor);
					} else {
						byte[] data = fromAssets ? readAssetBytes(path) : readFileBytes(path);
						item.putInt("data_type", 1);
						item.putByteArray("data", data);
					}
					bundles[index] = item;
					index++;
				} catch (Exception e) {
				}
			}
			result.putParcelableArray("data", bundles);
		} catch (Exception e) {
		}
		// Reply type 3 is sent even if building the list failed, in which case it has no data
		// entry.
		sendReply(3, result);
	}

	void sendThemeDrawables(Message msg) {
		Bundle result = new Bundle();
		try {
			ArrayList list = DrawableCatalog.listDrawables(this, themeConfig.baseTheme + "drawable",
					controller.collectDrawableNames(themeConfig.baseTheme), drawablePath);
			File[] files = controller.getBackgroundFiles(themeConfig);
			Bundle[] bundles = null;
			// The array is built only when there are theme drawables or background files;
			// otherwise reply type 4 goes out with no data.
			if (list != null && list.size() > 0 || files != null && files.length > 0) {
				int size;
				if (list != null)
					size = list.size();
				else
					size = 0;
				// Theme drawables occupy the first size slots and background files follow them,
				// matching the start offset given to fillFileBundles.
				bundles = new Bundle[(files != null ? files.length : 0) + size];
				fillThemeBundles(bundles, list);
				fillFileBundles(bundles, files, size);
			}
			if (bundles != null)
				result.putParcelableArray("data", bundles);
		} catch (Exception e) {
		}
		sendReply(4, result);
	}

	void sendDone(Message msg) {
		sendReply(5, null);
	}

	void forwardResult(Message msg) {
		// With no data attached, result code 2 is forwarded.
		int resultCode = 2;
		Bundle data = msg.peekData();
		if (data != null)
			resultCode = data.getInt("result_code");
		try {
			if (clientMessenger != null) {
				Message reply = Message.obtain();
				// Forwarded as message type 2 with the code in arg1, to the static client
				// messenger rather than the reply messenger.
				reply.what = 2;
				reply.arg1 = resultCode;
				clientMessenger.send(reply);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bound client talks to the same incoming messenger and its handler.
		return incomingMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		controller = new ThemeManager(this);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
