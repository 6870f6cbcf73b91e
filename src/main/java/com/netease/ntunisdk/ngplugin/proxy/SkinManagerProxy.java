/*
 * Guards a SkinManager so callers can make skinning calls whether or not the skin classes are
 * present. The one-argument constructor enables the wrapper only when it gets a non-null manager
 * and a class lookup by decoded name succeeds; the no-argument constructor leaves it disabled.
 * While disabled, every method is a no-op or returns a neutral value: null resources, null assets,
 * the theme or id passed in, or false.
 */
package com.netease.ntunisdk.ngplugin.proxy;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.skin.SkinManager;

public class SkinManagerProxy {
	// Strings are stored XOR-encoded and decoded by range on use.
	private static short[] encodedStrings = {5080, 5076, 5078, 5013, 5077, 5086, 5071, 5086, 5082, 5064, 5086, 5013, 5077, 5071,
			5070, 5077, 5074, 5064, 5087, 5072, 5013, 5077, 5084, 5067, 5079, 5070, 5084, 5074, 5077, 5013, 5099, 5079,
			5070, 5084, 5074, 5077, 5110, 5082, 5077, 5082, 5084, 5086, 5065, -16731, -16717, -16734, -16752, -16711,
			-16732, -16715, -16717, -16763, -16706, -16733, -16734, -16718, -16711, -16735, -16712, -16763, -16707,
			-16705, -16712, -16646, -16650, -16749, -16722, -16715, -16717, -16730, -16734, -16705, -16711, -16712,
			-16660, -16650};
	private SkinManager manager;
	private volatile boolean skinAvailable = false;

	/**
	 * Decodes encodedStrings[start, end) by XOR with key, with the same exclusive-end rule as the
	 * plugin proxy but over this class's own table.
	 */
	private static String decodeString(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encodedStrings[start + i] ^ key);
		}
		return new String(chars);
	}

	public SkinManagerProxy(SkinManager sm) {
		if(sm != null) {
			try {
				// On ClassNotFoundException, skinAvailable stays false and manager stays null, so
				// getSkinManager then returns null and callers fall back.
				Class.forName(decodeString(0, 43, 5051));
				skinAvailable = true;

				manager = sm;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public SkinManagerProxy() {
	}

	public void init(Context context, Resources res) {
		if (skinAvailable)
			manager.init(context, res);
	}

	public void setApplySkin(boolean apply) {
		if (skinAvailable)
			manager.setApplySkin(apply);
	}

	/**
	 * Runs under this object's lock and logs any exception with a decoded prefix instead of
	 * propagating it.
	 */
	public void setForceShutdownSkin(boolean shutdown, Context context) {
		synchronized (this) {
			try {
				if (skinAvailable)
					manager.setForceShutdownSkin(shutdown, context);
			} catch (Exception e) {
				PluginLogger.detail(decodeString(43, 76, -16682) + e);
			}
		}
	}

	public boolean getApplySkin(){
		if (skinAvailable)
			return manager.getApplySkin();
		return false;
	}

	public Resources getResources() {
		if (skinAvailable)
			return manager.getResources();
		return null;
	}

	/**
	 * When disabled, the caller's own theme is passed back unchanged.
	 */
	public Resources.Theme getTheme(Resources.Theme theme) {
		if (skinAvailable)
			return manager.getTheme(theme);
		return theme;
	}

	public void updateResourcesConfig(Configuration config, DisplayMetrics dm) {
		if (skinAvailable)
			manager.updateResourcesConfig(config, dm);
	}

	public int getId(int id) {
		if (skinAvailable)
			return manager.getId(id);
		return id;
	}

	public AssetManager getAssetManager() {
		if (skinAvailable)
			return manager.getAssetManager();
		return null;
	}

    public SkinManager getSkinManager(){
		if (skinAvailable)
			return manager;

		return null;
	}
}
