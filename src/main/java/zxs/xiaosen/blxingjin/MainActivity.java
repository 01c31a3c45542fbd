/*
 * Runs the launcher screen of a game app: the play button unpacks a bundled ROM archive and opens
 * the MAME4all emulator activity, but after two plays it gates play behind a donate dialog. That
 * dialog either spends 50 points through AppConnect or opens the DianJinPlatform offer wall. Play
 * counts, donation state and the remaining paid plays live in the private SharedPreferences named
 * after the activity, and the point balance is mirrored in Constant.customer_balance_wp. Point
 * callbacks and unpack progress come back through Handlers that update the views, and lifecycle
 * hooks show popup ads after the first launch and after the second restart.
 */
package zxs.xiaosen.blxingjin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dawei.utils.AdsInitialize;
import com.dawei.utils.Constant;
import com.dawei.utils.RaidersActivity;
import com.dawei.utils.UnpackRom;
import com.dawei.widget.DonateDialog;
import com.nd.dianjin.DianJinPlatform;
import com.seleuco.mame4all.MAME4all;

import wjs.adfiong.pedfg.AppConnect;
import wjs.adfiong.pedfg.UpdatePointsNotifier;

public class MainActivity extends Activity implements View.OnClickListener,
		UpdatePointsNotifier {
	
	/**
	 * Opened in onCreate before anything reads it; holds the keys hasPlay, hasdonated, buycount,
	 * ff and rr.
	 */
	private SharedPreferences prefs;

	private TextView balanceText;// 金币余额显示
	private TextView wpBalanceText;// WP积分余额显示

	private Button offerWallBtn;// 积分墙按钮
	private Button offerWallBtn2;// 积分墙按钮2
	private Button raiderBtn;
	private Button moreBtn;

	private ProgressBar waitBar;

	private DonateDialog mDonateDialog;// 捐赠对话框

	/**
	 * Message codes for wpConsumeHandler, chosen by handlerOfConsumption according to which
	 * spendPoints callback fired.
	 */
	private static final int MODE_CONSUME_FAILED = 0;
	private static final int MODE_CONSUME_SUCCESSED = 1;

	/**
	 * Created anew on each unpack start message and dismissed when unpacking ends.
	 */
	private ProgressDialog unpackProgress;

    private Handler mHandler = new Handler();

    /**
     * Counts how often the AppConnect popup has been reshown after a cancel; it is reset to 0
     * whenever focus changes while the popup is showing, so each showing allows one reshow.
     */
    public int wp_count = 0;
    
	/**
	 * Posted through mHandler so the balance text is set on the handler's thread, whichever thread
	 * delivered the points callback.
	 */
	private Runnable setWpBalanceRun = new Runnable() {

		@Override
		public void run() {
			wpBalanceText.setText("当前积分：" + Constant.customer_balance_wp);
		}
	};

	/**
	 * Negative donate button: nothing is spent here, because onDJConsume only opens the DianJin
	 * offer wall, so hasdonated is not set on this path.
	 */
	private DialogInterface.OnClickListener donateClickListener = new DialogInterface.OnClickListener() {

		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			waitBar.setVisibility(View.VISIBLE);
			onDJConsume(50.0f);
			mDonateDialog.dismiss();
		}
	};
	/**
	 * Positive donate button: spends 50 AppConnect points, and the outcome arrives in
	 * handlerOfConsumption.
	 */
	private DialogInterface.OnClickListener donateClickListener_Wp = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			waitBar.setVisibility(View.VISIBLE);
			onWPConsume(50);
			mDonateDialog.dismiss();
		}
	};

	/**
	 * Used only for spendPoints; the activity's own getUpdatePoints serves the balance query from
	 * init. Both outcomes are forwarded as messages because wpConsumeHandler touches views.
	 */
	private UpdatePointsNotifier handlerOfConsumption = new UpdatePointsNotifier() {
		@Override
		public void getUpdatePointsFailed(String error) {
			
			Message msg = Message.obtain();
			msg.what = MODE_CONSUME_FAILED;
			msg.obj = error;
			wpConsumeHandler.sendMessage(msg);
		}

		@Override
		public void getUpdatePoints(String currencyName, int point) {
			Constant.customer_balance_wp = point;
			Message msg = Message.obtain();
			msg.what = MODE_CONSUME_SUCCESSED;
			wpConsumeHandler.sendMessage(msg);

		}
	};

	/**
	 * Hides the wait bar shown by the donate listeners. On failure it opens the AppConnect offer
	 * wall so points can be earned; on success it records the donation and starts unpacking.
	 */
	private Handler wpConsumeHandler = new Handler() {

		public void handleMessage(Message msg) {
			waitBar.setVisibility(View.GONE);
			switch (msg.what) {
			case MODE_CONSUME_FAILED:
				// 应用积分消费失败
				Toast.makeText(MainActivity.this, "积分消费失败:" + msg.obj,
						Toast.LENGTH_SHORT).show();
				onClick(offerWallBtn2);// 消耗失败转入弹出积分墙
				break;
			case MODE_CONSUME_SUCCESSED:
				// 应用积分消费成功
				wpBalanceText.setText("当前积分：" + Constant.customer_balance_wp);
				consumeSuccessed();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the progress codes passed along with unpackHandler to UnpackRom.unpackTheRom: 0
	 * opens a spinner, and 1 closes it and launches the emulator.
	 */
	private Handler unpackHandler = new Handler(){
		
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				unpackProgress = new ProgressDialog(MainActivity.this);
				unpackProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				unpackProgress.setMessage("正在解压游戏...");
				unpackProgress.show();
				break;
			case 1:
				// The null check covers a finish message that arrives without a prior start
				// message.
				if(unpackProgress!=null&&unpackProgress.isShowing())
					unpackProgress.dismiss();
				//跳转至游戏
				startEmulatorActivity();
				break;
			}
			
		}
	};
	
	private View.OnClickListener moreListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent =     new Intent();  
	           intent.setAction(Intent.ACTION_VIEW);  
	           Uri content_url = Uri.parse("http://pan.baidu.com/share/link?shareid=100000&uk=100000");  
	           intent.setData(content_url);  
	           startActivity(intent); 
		}
	};
	
	private View.OnClickListener bibeiListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (AdsInitialize.isBibeiInstalled())
                AdsInitialize.startBibei(MainActivity.this);
            else
                AdsInitialize.showBiBeiInfos(MainActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Read before super.onCreate so prefs exists before any later step in this method uses it.
		this.prefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
			
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 音量键调节音乐播放器的音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main_layout2);

		AdsInitialize.initDjSwitch(this);

		init();

		showPopAd();
	}

	private void init() {

		// Sets up the external path before any button can trigger unpackTheRom.
		UnpackRom.initExteralPath(this);

		// 获取文本，设置文本

		// 用户金币余额
		balanceText = findViewById(R.id.ad_scoretext);
		// The balance texts and the second offer wall button stay hidden until detectPlayCounts
		// first shows the donate dialog.
		balanceText.setVisibility(View.GONE);

		waitBar = findViewById(R.id.wait_bar);

		// 设置WP的余额
		wpBalanceText = findViewById(R.id.ad_scoretext2);
		wpBalanceText.setVisibility(View.GONE);

		moreBtn = findViewById(R.id.main_morebtn);
		moreBtn.setText("安卓市场");
		moreBtn.setOnClickListener(moreListener);

		// 游戏开始按钮
		Button playBtn = findViewById(R.id.main_playbtn);
		playBtn.setText(R.string.playbtn);
		playBtn.setOnClickListener(this);

		// 游戏秘籍按钮
		raiderBtn = findViewById(R.id.main_raiderbtn);
		raiderBtn.setOnClickListener(this);

		// 积分墙按钮
		offerWallBtn = findViewById(R.id.main_getscore);
		offerWallBtn.setText("安卓市场");
		offerWallBtn.setOnClickListener(this);
		
		offerWallBtn2 = findViewById(R.id.main_getscore2);
		offerWallBtn2.setText("免费积分");
		offerWallBtn2.setOnClickListener(this);
		offerWallBtn2.setVisibility(View.GONE);

		//积分广告初始化
		AdsInitialize.initDJ_Ads(this);
		AdsInitialize.initWP_Ads(this);
		
	   // Queries the AppConnect balance with this activity as notifier, so getUpdatePoints or
	   // getUpdatePointsFailed below fills wpBalanceText.
	   AppConnect.getInstance(this).getPoints(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_getscore: // 获取金币按钮

			// 考虑方向传感器自适应积分墙方向,橙色积分墙样式
			DianJinPlatform.showOfferWall(this,
					DianJinPlatform.Oriention.SENSOR,
					DianJinPlatform.OfferWallStyle.ORANGE);
			break;
			
		case R.id.main_getscore2: // 获取金币按钮
			
			// 显示万普积分墙
			AppConnect.getInstance(this).showOffers(this);
			break;
			
		case R.id.main_playbtn: // 开始游戏按钮
			
			// Unpacks only when the play quota allows; otherwise the donate dialog is showing and
			// unpacking waits for a successful spend.
			if (detectPlayCounts()) {
				UnpackRom.unpackTheRom(this, "uccops.zip", unpackHandler);
			}

			break;

		case R.id.main_raiderbtn: // 游戏秘籍按钮

			// 跳转至秘籍Activity
			Intent intent = new Intent();
			intent.setClass(this, RaidersActivity.class);

			startActivity(intent);

			break;
		}
	}

	@Override
	public void getUpdatePoints(String currencyName, int point) {
		Constant.customer_balance_wp = point;
		mHandler.post(setWpBalanceRun);

	}

	@Override
	public void getUpdatePointsFailed(String error) {// 获取积分失败返回
		// A failed query shows the balance as 0 instead of leaving an old value.
		Constant.customer_balance_wp = 0;
		mHandler.post(setWpBalanceRun);
	}

	// 游戏次数达到上限且未捐赠时弹出捐赠对话框，否则允许开始游戏
	private boolean detectPlayCounts() {
		
		// Trace: hasPlay 0 and 1 both allow play, ending at 2; the third press with hasdonated
		// false shows the dialog and returns false without counting. After a successful spend
		// buycount is 50 and each play lowers it. At 0 hasdonated is cleared, so the next press
		// shows the dialog again, since hasPlay only grows.
		int count = prefs.getInt("hasPlay", 0);
		boolean hasDonated = prefs.getBoolean("hasdonated", false); 
		if (count >= 2 && !hasDonated) {

			// The dialog and its listeners are built once and reused on later shows.
			if (mDonateDialog == null) {
				mDonateDialog = new DonateDialog(this);
				mDonateDialog.initDialog("Donate", R.string.donate);
				mDonateDialog.setOnPositiveListener("消费积分", donateClickListener_Wp);
				mDonateDialog.setOnNegativeListener("激活", donateClickListener);
			}
			mDonateDialog.show();
			balanceText.setVisibility(View.VISIBLE);
			wpBalanceText.setVisibility(View.VISIBLE);
			offerWallBtn2.setVisibility(View.VISIBLE);
		} else {
			// 游戏次数加一
			prefs.edit().putInt("hasPlay", ++count).commit();
			if(hasDonated){
				//有捐赠，则剩余次数减少
				int consumeCount = prefs.getInt("buycount", 0);
				// Guarded so buycount never drops below 0.
				if(consumeCount>0)consumeCount--;
				prefs.edit().putInt("buycount", consumeCount).commit();
				if(consumeCount<=0)prefs.edit().putBoolean("hasdonated", false).commit();
			}
			
			return true;
		}

		return false;
	}

	// 直接打开点金积分墙
	private void onDJConsume(float moneyTotal) {
		onClick(offerWallBtn);
	}

	// 消费万普积分
	private void onWPConsume(int totalMoney) {

		AppConnect.getInstance(this).spendPoints(totalMoney,
				handlerOfConsumption);
	}

	// 消费成功将调用该方法，表示已经捐赠
	private void consumeSuccessed() {
		// 设置捐赠成功
		prefs.edit().putBoolean("hasdonated", true).commit();
		//赋予固定消费次数50
		prefs.edit().putInt("buycount", 50).commit();

		//解压游戏
		UnpackRom.unpackTheRom(this, "uccops.zip", unpackHandler);
	}

	private void startEmulatorActivity() {
		// A null Constant.ROMPATH stops the launch with a toast instead of starting MAME4all.
		if (Constant.ROMPATH != null) {
			Intent intent = new Intent();
			intent.setClass(this, MAME4all.class);
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(),
					"游戏加载失败！请重新安装！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases both ad SDKs before the process is killed.
		DianJinPlatform.destroy(); // 点金退出
		if(AppConnect.getInstance(this) != null)
			AppConnect.getInstance(this).finalize();
        android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		showRestartPopAd();
	}

	private void showPopAd() {
		// On the first launch (ff is 0) moreBtn is hidden and ff becomes 1; every later launch
		// shows a popup ad anchored on moreBtn instead.
		int launchCount = prefs.getInt("ff", 0);
		if (launchCount < 1) {
			// 隐藏button
			moreBtn.setVisibility(View.GONE);
			// 启动次数加一
			prefs.edit().putInt("ff", ++launchCount).commit();
		} else {
            AdsInitialize.showPopAd(this,moreBtn);
		}
	}
	
	private void showRestartPopAd(){
		// rr counts the first two restarts without ads; from the third onRestart on, each restart
		// shows the popup ad.
		int restartCount = prefs.getInt("rr", 0);
		if (restartCount < 2) {
			// 重启次数加一
			prefs.edit().putInt("rr", ++restartCount).commit();
		} else {
            AdsInitialize.showPopAd(this,moreBtn);
		}
	}
	
	//万普广告防止弹出广告消失漏洞
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Checked on every focus change because the popup can appear after onCreate; a showing
		// popup is made non-cancelable and wp_count is reset.
		Dialog dialog = AppConnect.getInstance(this).getPopAdDialog();
		  
          if(dialog != null)
          {
              if(dialog.isShowing() )
              {
            	  wp_count = 0;
            	  //弹出广告显示时禁止取消
            	  dialog.setCancelable(false);
              }
              
              // 取消后最多重新显示一次
              dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			
    			@Override
    			public void onCancel(DialogInterface cancelledDialog) {
    				// Reshows the popup at most once per reset of wp_count, so a second cancel
    				// closes it for good.
    				if(wp_count < 1){
    					dialog.show();
    					wp_count++;
    				}
    				
    			}
    		});
          }
	}
}
