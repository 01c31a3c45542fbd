/*
 * Robolectric tests that press MainActivity's buttons and check what the user would see: the ROM
 * is unpacked behind a progress dialog, two free plays come before a donate dialog, spent points
 * buy more plays, and the offer walls, pop ad, more button and cheats button all respond. Each
 * test starts from a freshly set-up activity. Points live in the static AppConnect instance and
 * are reset to 0 after every test. Each emulatorStarted call takes one intent off the shadow
 * queue.
 */
package zxs.xiaosen.blxingjin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dawei.utils.Constant;
import com.dawei.utils.RaidersActivity;
import com.seleuco.mame4all.MAME4all;

import wjs.adfiong.pedfg.AppConnect;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The tests seed and read back the hasPlay, hasdonated and buycount keys in this file.
		prefs = activity.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	@After
	public void unpay() throws Exception {
		// Clears the balance on the static AppConnect instance so that points set by one test do
		// not carry into the next.
		setPoints(0);
	}

	// 付费只能由测试设置
	private static void setPoints(int points) throws Exception {
		// The stub has no setter, so its private field is written directly; getInstance ignores
		// its context there, so null works.
		Field field = AppConnect.class.getDeclaredField("points");
		field.setAccessible(true);
		field.setInt(AppConnect.getInstance(null), points);
	}

	private TextView view(int id) {
		return activity.findViewById(id);
	}

	// 点击后等待后台解压结束
	private void click(View view) throws InterruptedException {
		view.performClick();
		// Unpacking runs on another thread, so the main looper is drained repeatedly until no
		// ProgressDialog is showing. It gives up after 500 rounds of 10 ms, about 5 seconds, and
		// returns at once when the click opened no progress dialog.
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof ProgressDialog && dialog.isShowing()))
				break;
			Thread.sleep(10);
		}
	}

	private String emulatorStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A null result means the click launched nothing.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private String latestTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	// 已玩两次，再点开始弹出捐赠对话框
	private AlertDialog gate() throws InterruptedException {
		// commit writes synchronously, so the count of 2 is stored before the click reads it.
		prefs.edit().putInt("hasPlay", 2).commit();
		click(view(R.id.main_playbtn));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsScreenBalanceAndLaterPopAd() throws Exception {
		assertEquals(activity.getString(R.string.playbtn), view(R.id.main_playbtn).getText().toString());
		assertEquals(View.GONE, view(R.id.ad_scoretext).getVisibility());
		assertEquals(View.GONE, view(R.id.ad_scoretext2).getVisibility());
		assertEquals(View.GONE, view(R.id.main_getscore2).getVisibility());
		assertEquals(View.GONE, view(R.id.main_morebtn).getVisibility());
		assertFalse(AppConnect.getInstance(activity).getPopAdDialog().isShowing());

		// With a balance of 30, a second activity shows the balance, reveals the more button and
		// opens the pop ad at once; with 0, as checked above, all three stay hidden.
		setPoints(30);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("当前积分：30", view(R.id.ad_scoretext2).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.main_morebtn).getVisibility());
		assertTrue(AppConnect.getInstance(activity).getPopAdDialog().isShowing());
	}

	@Test
	public void twoFreePlaysThenDonateGate() throws Exception {
		// The first play copies uccops.zip into ROMPATH behind a progress dialog and then starts
		// MAME4all.
		click(view(R.id.main_playbtn));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(MAME4all.class.getName(), emulatorStarted());
		assertTrue(new File(Constant.ROMPATH, "uccops.zip").isFile());
		click(view(R.id.main_playbtn));
		assertEquals(MAME4all.class.getName(), emulatorStarted());

		// After two free plays, the third click shows the donate dialog and the points views
		// instead of starting the emulator.
		click(view(R.id.main_playbtn));
		AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(donate.isShowing());
		assertEquals("Donate", latestTitle());
		assertEquals(View.VISIBLE, view(R.id.ad_scoretext).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ad_scoretext2).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.main_getscore2).getVisibility());
		assertNull(emulatorStarted());
	}

	@Test
	public void romThatCannotBeUnpackedShowsToast() throws Exception {
		// The folder does not exist, so FileOutputStream fails, ROMPATH becomes null and the
		// activity shows a toast.
		Constant.ROMPATH = new File(activity.getFilesDir(), "missing").getPath();
		click(view(R.id.main_playbtn));
		assertEquals("游戏加载失败！请重新安装！", ShadowToast.getTextOfLatestToast());
		assertNull(emulatorStarted());
	}

	@Test
	public void donateWithoutPointsFailsToWpWall() throws Exception {
		// With a balance of 0 the stub reports too few points, and the activity opens the WP wall
		// without marking a donation.
		click(gate().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("积分消费失败:积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals("万普积分墙", latestTitle());
		assertFalse(prefs.getBoolean("hasdonated", false));
		assertNull(emulatorStarted());
	}

	@Test
	public void paidDonationBuysFiftyPlaysUntilGateReturns() throws Exception {
		// A balance of 50 is spent down to 0; this marks the donation and stores 50 bought plays.
		setPoints(50);
		click(gate().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("当前积分：0", view(R.id.ad_scoretext2).getText().toString());
		assertEquals(MAME4all.class.getName(), emulatorStarted());
		assertTrue(prefs.getBoolean("hasdonated", false));
		assertEquals(50, prefs.getInt("buycount", 0));

		// Each later play takes one from buycount, so 50 becomes 49.
		click(view(R.id.main_playbtn));
		assertEquals(MAME4all.class.getName(), emulatorStarted());
		assertEquals(49, prefs.getInt("buycount", 0));

		// At 1, one more play is allowed; the click after it finds none left and shows the donate
		// dialog again.
		prefs.edit().putInt("buycount", 1).commit();
		click(view(R.id.main_playbtn));
		assertEquals(MAME4all.class.getName(), emulatorStarted());
		click(view(R.id.main_playbtn));
		assertNull(emulatorStarted());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void offerWallButtonsAndActivate() throws Exception {
		// Each wall button opens its own wall, and the donate dialog's negative button also opens
		// the DianJin wall.
		click(view(R.id.main_getscore));
		assertEquals("点金积分墙", latestTitle());
		click(view(R.id.main_getscore2));
		assertEquals("万普积分墙", latestTitle());
		click(gate().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("点金积分墙", latestTitle());
	}

	@Test
	public void moreOpensShareLinkAndCheatsShowTips() throws Exception {
		view(R.id.main_morebtn).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("http://pan.baidu.com/share/link?shareid=100000&uk=100000", more.getDataString());

		view(R.id.main_raiderbtn).performClick();
		Intent raiders = shadowOf(activity).getNextStartedActivity();
		assertEquals(RaidersActivity.class.getName(), raiders.getComponent().getClassName());
		RaidersActivity tips = Robolectric.buildActivity(RaidersActivity.class, raiders).setup().get();
		// RaidersActivity sets a bare TextView as its content, so that view is the first child of
		// android.R.id.content.
		TextView text = (TextView) ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(tips.getString(R.string.raiders), text.getText().toString());
	}

	@Test
	public void thirdRestartShowsPopAd() {
		Dialog popAd = AppConnect.getInstance(activity).getPopAdDialog();
		// Each stop and restart counts as a restart: the first two leave the pop ad hidden, and
		// the third shows it.
		controller.pause().stop().restart();
		controller.stop().restart();
		assertFalse(popAd.isShowing());
		controller.stop().restart();
		assertTrue(popAd.isShowing());
	}

	@Test
	public void popAdCannotBeCancelledAndShowsAgainOnce() {
		// Back does not close the pop ad, the first cancel is followed by the ad showing again,
		// and only the second cancel leaves it closed. The looper is idled after each step so that
		// posted work runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		Dialog popAd = AppConnect.getInstance(activity).getPopAdDialog();
		popAd.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertTrue(popAd.isShowing());
		popAd.cancel();
		shadowOf(getMainLooper()).idle();
		assertTrue(popAd.isShowing());
		popAd.cancel();
		shadowOf(getMainLooper()).idle();
		assertFalse(popAd.isShowing());
	}

	@Test
	public void exitClosesWallsAndEndsProcess() {
		view(R.id.main_getscore).performClick();
		Dialog wall = ShadowDialog.getLatestDialog();
		AppConnect connect = AppConnect.getInstance(activity);
		// Destroying the activity closes the DianJin wall, clears the AppConnect instance so that
		// getInstance builds a new one, and kills the process.
		controller.destroy();
		assertFalse(wall.isShowing());
		assertNotSame(connect, AppConnect.getInstance(activity));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
