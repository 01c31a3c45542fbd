// Stand-in for the DianJin offer-wall SDK: the offer wall is a plain dialog.
package com.nd.dianjin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class DianJinPlatform {

	public enum Oriention {
		SENSOR
	}

	public enum OfferWallStyle {
		ORANGE
	}

	private static Dialog offerWall;

	public static void initialize(Context context) {
		// the stand-in has nothing to set up
	}

	public static void showOfferWall(Context context, Oriention oriention,
			OfferWallStyle style) {
		offerWall = new AlertDialog.Builder(context).setTitle("点金积分墙").show();
	}

	public static void destroy() {
		if (offerWall != null)
			offerWall.dismiss();
	}
}
