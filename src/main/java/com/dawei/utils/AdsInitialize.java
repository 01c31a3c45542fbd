/*
 * Static helpers that connect the app to two ad SDKs and to a companion app: they check whether
 * com.bibei can be launched and launch it or toast that it is missing, initialize DianJinPlatform,
 * and prepare and show the AppConnect pop-up ad. The installed flag lives in a static field, so it
 * reads false until initDjSwitch has run.
 */
package com.dawei.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;

import wjs.adfiong.pedfg.AppConnect;

// 广告初始化
public class AdsInitialize {

	// 必备应用的包名
	public static final String BIBEI_PACKAGE = "com.bibei";

	private static boolean bibeiInstalled;

	// 记录必备应用是否已安装
	public static void initDjSwitch(Activity activity) {
		// getLaunchIntentForPackage returns null both when the package is absent and when it has
		// no launcher activity, so either case counts as not installed.
		bibeiInstalled = activity.getPackageManager().getLaunchIntentForPackage(
				BIBEI_PACKAGE) != null;
	}

	public static boolean isBibeiInstalled() {
		return bibeiInstalled;
	}

	public static void startBibei(Activity activity) {
		activity.startActivity(activity.getPackageManager()
				.getLaunchIntentForPackage(BIBEI_PACKAGE));
	}

	public static void showBiBeiInfos(Activity activity) {
		Toast.makeText(activity, "未安装必备应用", Toast.LENGTH_SHORT).show();
	}

	// 点金初始化
	public static void initDJ_Ads(Activity activity) {
		DianJinPlatform.initialize(activity);
	}

	// 万普插屏广告初始化
	public static void initWP_Ads(Activity activity) {
		AppConnect.getInstance(activity).initPopAd(activity);
	}

	// 显示万普插屏广告及更多按钮
	public static void showPopAd(Activity activity, View moreBtn) {
		AppConnect.getInstance(activity).getPopAdDialog().show();
		moreBtn.setVisibility(View.VISIBLE);
	}
}
