/*
 * Keeps one instance of each app-wide manager in a map keyed by the class's simple name, and
 * exposes them through static getters that go through the single application instance. onCreate
 * fills the map and then calls onInit on every manager; onTerminate and exit call onExit on each
 * and empty the map. Because the map is a HashMap, onInit and onExit run in the map's iteration
 * order, not in the order the managers are put in, so no manager's onInit may depend on another
 * having run first. Every getter returns null before onCreate or after the managers have been
 * exited.
 */
package com.eltetro.android;

import android.app.Application;

import com.eltetro.android.interfaces.IManager;
import com.eltetro.android.manager.AgencyManager;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.manager.CommentManager;
import com.eltetro.android.manager.CommonManager;
import com.eltetro.android.manager.ConfigManager;
import com.eltetro.android.manager.DownloadManager;
import com.eltetro.android.manager.EpisodeManager;
import com.eltetro.android.manager.EventManager;
import com.eltetro.android.manager.FavouriteManager;
import com.eltetro.android.manager.HttpManager;
import com.eltetro.android.manager.ImageManager;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.manager.ShopManager;
import com.eltetro.android.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

public class ElteTroApplication extends Application {

	/**
	 * Set in the constructor, which the platform runs before onCreate, so getInstance works as
	 * soon as the application object exists.
	 */
	private static ElteTroApplication mInstance;

	/**
	 * Keyed by Class.getSimpleName(), so registration and lookup must use the same class for a
	 * given manager.
	 */
	private Map<String, IManager> mManagerMap;

	public ElteTroApplication() {
		mInstance = this;
		mManagerMap = new HashMap<String, IManager>();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Managers are created here rather than in the constructor, so they only exist once the
		// application has been created.
		initManagers();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		exitManagers();
	}

	public void exit() {
		exitManagers();
		// exitManagers runs before the process is killed so each manager still gets onExit; if
		// onTerminate later runs too, it iterates an empty map and calls nothing twice.
		System.exit(0);
	}

	public static ElteTroApplication getInstance() {
		return mInstance;
	}

	private void initManagers() {
		mManagerMap.put(ConfigManager.class.getSimpleName(), new ConfigManager());
		mManagerMap.put(HttpManager.class.getSimpleName(), new HttpManager());
		mManagerMap.put(DownloadManager.class.getSimpleName(), new DownloadManager());
		mManagerMap.put(ImageManager.class.getSimpleName(), new ImageManager());
		mManagerMap.put(AgencyManager.class.getSimpleName(), new AgencyManager());
		mManagerMap.put(CommentManager.class.getSimpleName(), new CommentManager());
		mManagerMap.put(CommonManager.class.getSimpleName(), new CommonManager());
		mManagerMap.put(CenterManager.class.getSimpleName(), new CenterManager());
		mManagerMap.put(EpisodeManager.class.getSimpleName(), new EpisodeManager());
		mManagerMap.put(EventManager.class.getSimpleName(), new EventManager());
		mManagerMap.put(FavouriteManager.class.getSimpleName(), new FavouriteManager());
		mManagerMap.put(LearnManager.class.getSimpleName(), new LearnManager());
		mManagerMap.put(ShopManager.class.getSimpleName(), new ShopManager());
		mManagerMap.put(UserManager.class.getSimpleName(), new UserManager());

		// Init runs only after all managers are in the map, so an onInit can fetch another manager
		// through the static getters, even though that manager may not have been initialised yet.
		for (IManager manager : mManagerMap.values()) {
			manager.onInit();
		}
	}

	private void exitManagers() {
		for (IManager manager : mManagerMap.values()) {
			manager.onExit();
		}
		// Clearing makes every later lookup return null and guards against a second exit pass
		// calling onExit again.
		mManagerMap.clear();
	}

	/**
	 * Returns null when no manager is registered under that simple name, for example before
	 * onCreate.
	 */
	public IManager getManager(Class<?> cls) {
		return mManagerMap.get(cls.getSimpleName());
	}

	/**
	 * The cast cannot fail for a registered key, because initManagers pairs each key with an
	 * instance of the same class; the getters below follow the same pattern.
	 */
	public static ConfigManager getConfigManager() {
		return (ConfigManager) (getInstance().getManager(ConfigManager.class));
	}

	public static HttpManager getHttpManager() {
		return (HttpManager) (getInstance().getManager(HttpManager.class));
	}

	public static DownloadManager getDownloadManager() {
		return (DownloadManager) (getInstance().getManager(DownloadManager.class));
	}

	public static ImageManager getImageManager() {
		return (ImageManager) (getInstance().getManager(ImageManager.class));
	}

	public static AgencyManager getAgencyManager() {
		return (AgencyManager) (getInstance().getManager(AgencyManager.class));
	}

	public static CommentManager getCommentManager() {
		return (CommentManager) (getInstance().getManager(CommentManager.class));
	}

	public static CommonManager getCommonManager() {
		return (CommonManager) (getInstance().getManager(CommonManager.class));
	}

	public static CenterManager getCenterManager() {
		return (CenterManager) (getInstance().getManager(CenterManager.class));
	}

	public static EpisodeManager getEpisodeManager() {
		return (EpisodeManager) (getInstance().getManager(EpisodeManager.class));
	}

	public static EventManager getEventManager() {
		return (EventManager) (getInstance().getManager(EventManager.class));
	}

	public static FavouriteManager getFavouriteManager() {
		return (FavouriteManager) (getInstance().getManager(FavouriteManager.class));
	}

	public static LearnManager getLearnManager() {
		return (LearnManager) (getInstance().getManager(LearnManager.class));
	}

	public static ShopManager getShopManager() {
		return (ShopManager) (getInstance().getManager(ShopManager.class));
	}

	public static UserManager getUserManager() {
		return (UserManager) (getInstance().getManager(UserManager.class));
	}

}
