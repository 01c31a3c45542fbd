// Stand-in for the WP ad and points SDK: points kept here, starting unpaid at 0; the offer wall and pop ad are plain dialogs.
package wjs.adfiong.pedfg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class AppConnect {

	private static AppConnect instance;

	private int points = 0;

	private Dialog popAdDialog;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("积分", points);
	}

	public void showOffers(Context context) {
		new AlertDialog.Builder(context).setTitle("万普积分墙").show();
	}

	public void initPopAd(Context context) {
		popAdDialog = new AlertDialog.Builder(context).setMessage("万普插屏广告").create();
	}

	public Dialog getPopAdDialog() {
		return popAdDialog;
	}

	public void finalize() {
		if (instance == this)
			instance = null;
	}
}
