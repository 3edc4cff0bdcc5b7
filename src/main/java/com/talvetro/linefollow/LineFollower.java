/*
 * The main menu of a tilt-controlled line game. It wires the menu buttons, starts a GameDisplay
 * level when play is chosen, and feeds orientation sensor readings into the player's movement
 * while the playing flag is set. The end of a level comes back through nextLevel or lose, which
 * start Next or Lost for a result. onActivityResult then either builds the next GameDisplay with a
 * higher level number or rebuilds the menu layout. A purchase flag cached in the "settings"
 * preferences widens the line from 30 to 50 for each new GameDisplay, and the payment and
 * game-center callbacks mostly report through toasts and logs.
 */
package com.talvetro.linefollow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineFollower extends Activity implements SensorEventListener, View.OnClickListener
{
    private static final String TAG = "LineFollower";
    /**
     * Payment singleton whose delegate is set in onCreate before any purchase or sync call can be
     * made from the menu.
     */
    private PaymentAPI mAPI;
    private SensorManager mgr;
    /**
     * Current game view, replaced by a new GameDisplay for every level; it stays null until the
     * first game starts, which onTouchEvent checks.
     */
    GameDisplay display;

    /**
     * Gates onSensorChanged: set true right after a GameDisplay is shown and cleared before Next
     * or Lost is started.
     */
    boolean playing;

    boolean isChallenge;
    boolean isTournament;
    private List<Sensor> sensorList;

    /**
     * Zero-based level counter; GameDisplay and Lost both receive level + 1, so the first level is
     * shown as 1.
     */
    int level;
    /**
     * Running total across levels: replaced by the "points" result from Next, clamped to zero in
     * lose and reset after Lost returns.
     */
    int tPoints;
    /**
     * Static list filled by loadScores, shown by the high-score dialog and written back by
     * saveScores.
     */
    public static List<Score> mScores;
    private RelativeLayout mWholeScreen;
    /**
     * Hidden hint view centred in the menu layout; it is rebuilt whenever the main layout is set
     * again, and the back key hides it when it is visible.
     */
    private TextView mToastView;
    private ProgressDialog mDialog;
    
    private SharedPreferences settings = null;
    
    /**
     * Request codes that tell the Next and Lost results apart in onActivityResult.
     */
    final int WIN_CODE = 0;
    final int LOST_CODE = 1;

    /**
     * Payment callbacks; only a completed purchase changes stored state, and the rest report
     * through toasts or the log.
     */
    private PaymentDelegate mPaymentDelegate = new PaymentDelegate(){
    	
		@Override
		public void onProductsSynced(List<PayableProduct> payableProducts) {
			Log.e(TAG, "onProductsSynced");
			Toast.makeText(LineFollower.this, "sync products success!", Toast.LENGTH_SHORT).show();
			if(mDialog != null)
				mDialog.dismiss();
		}

		@Override
		public void onProductsSyncFailed(PaymentError error) {
			if(mDialog != null)
				mDialog.dismiss();
			Log.e(TAG, "onProductsSyncFailed");
			Toast.makeText(LineFollower.this, "sync products fail!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProductPurchased(PayableProduct payableProduct) {
			Log.e(TAG, "onProductPurchased");
			Toast.makeText(LineFollower.this, "purchase products success! you have " +payableProduct.num+" now", Toast.LENGTH_SHORT).show();
			// The unlock is recorded only when the payment API confirms ownership; isUnlocked
			// reads the same "hasUnlocked" key, so every later level gets the thicker line.
			if(mAPI.isProductOwned(payableProduct.identifier))
			{
				SharedPreferences settings = LineFollower.this.getSharedPreferences(
						"settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("hasUnlocked", true);
				editor.commit();
			}
		}

		@Override
		public void onProductPurchaseFailed(PayableProduct payableProduct,
				PaymentError error) {
			Log.e(TAG, "onProductPurchaseFailed");
		}

		@Override
		public void onProductConsumed(PayableProduct payableProduct) {
			Log.e(TAG, "onProductConsumed");
			Toast.makeText(LineFollower.this, "Consume products success! you have " +payableProduct.num+" now", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProductConsumeFailed(PayableProduct payableProduct,
				PaymentError error) {
			Log.e(TAG, "onProductConsumeFailed");
			// Appending "" makes a null error message display as the text "null" instead of being
			// passed to makeText as null.
			Toast.makeText(LineFollower.this, error.getErrorMessage()+"", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCustomProductBought(String productId) {
			showToastView("onCustomProductBought id :" + productId);
			Log.e(TAG, "onCustomProductBought id :" + productId);
		}

		@Override
		public void onCustomProductBoughtFailed(String productID,
				String errorDetail) {
			showToastView("onCustomProductBoughtFailed id :" + productID + " error:" + errorDetail);
			Log.e(TAG, "onCustomProductBoughtFailed id :" + productID + " error:" + errorDetail);
		}

		@Override
		public void onCustomProductRedeemed(String productId) {
			showToastView("onCustomProductRedeemed id :" + productId);
			Log.e(TAG, "onCustomProductRedeemed id :" + productId );
		}

		@Override
		public void onCustomProductRedeemedFailed(String productId,
				String errorDetail) {
			showToastView("onCustomProductRedeemedFailed id :" + productId);
			Log.e(TAG, "onCustomProductRedeemedFailed id :" + productId);
		}

		@Override
		public void onProductRedeemed(PayableProduct payableProduct) {
			showToastView("onProductRedeemed:" + payableProduct.identifier);
			Log.e(TAG, "onProductRedeemed:" + payableProduct.identifier);
		}

		@Override
		public void onProductRedeemedFailed(PayableProduct payableProduct,
				String errorDetail) {
			// Unlike the other callbacks, this one guards against a null product before reading
			// its identifier.
			if(payableProduct != null){
				showToastView("onProductRedeemedFailed:" + payableProduct.identifier);
				Log.e(TAG, "onProductRedeemedFailed:" + payableProduct.identifier);
			}else{
				Log.e(TAG, "onProductRedeemedFailed:");
			}
		}

		@Override
		public void onOffersPointsGot(int points) {
			showToastView("onOffersPointsGot points:" + points);
			Log.e(TAG, "onOffersPointsGot points:" + points);
		}

		@Override
		public void onOffersPointsGotFailed() {
			showToastView("onOffersPointsGotFailed");
			Log.e(TAG, "onOffersPointsGotFailed");
		}

		@Override
		public void onPointsSpentOnCustomProduct(String productID) {
			showToastView("onPointsSpentOnCustomProduct id:" + productID);
			Log.e(TAG, "onPointsSpentOnCustomProduct id:" + productID);
		}

		@Override
		public void onPointsSpentOnCustomProductFailed(String productID) {
			showToastView("onPointsSpentFailed id:" + productID);
			Log.e(TAG, "onPointsSpentFailed id:" + productID);
		}

		@Override
		public void onPointsSpent(PayableProduct payableProduct) {
			showToastView("onPointsSpent identify:" + payableProduct.identifier);
			Log.e(TAG, "onPointsSpent identify:" + payableProduct.identifier);
		}

		@Override
		public void onPointsSpentFailed(PayableProduct payableProduct) {
			showToastView("onPointsSpentFailed identify:" + payableProduct.identifier);
			Log.e(TAG, "onPointsSpentFailed identify:" + payableProduct.identifier);
		}

		@Override
		public void onVirtualMoneyBought(String productID) {
			showToastView("onVirtualMoneyBought id:" + productID);
			Log.e(TAG, "onVirtualMoneyBought id:" + productID);
		}

		@Override
		public void onVirtualMoneyBoughtFailed(String productID,
				String errorDetail) {
			showToastView("onVirtualMoneyBoughtFailed id:" + productID);
			Log.e(TAG, "onVirtualMoneyBoughtFailed id:" + productID);
		}

	};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {   	
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.main);       
        // settings must be assigned here, because getLineThickness reads it through isUnlocked
        // once a game is started from the menu.
        settings = this.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
        
        // set the version info
        TextView textView = (TextView)this.findViewById(R.id.app_version);
        String version = getVersion(this);
        textView.setText(version);

        mgr = (SensorManager) getSystemService(SENSOR_SERVICE); //sensor management
        playing = false;

        mWholeScreen = (RelativeLayout) findViewById(R.id.wholescreen);
        Button b = (Button)findViewById(R.id.runGame);
        b.setOnClickListener(this);

        b = (Button)findViewById(R.id.runHighScore);
        b.setOnClickListener(this);

        b = (Button)findViewById(R.id.runHelp);
        b.setOnClickListener(this);

        b = (Button)findViewById(R.id.product);
        b.setOnClickListener(this);

        ImageButton ib = (ImageButton)findViewById(R.id.ledou);
        ib.setOnClickListener(this);
        
        b = (Button)findViewById(R.id.postSinaWeibo);
        b.setOnClickListener(this);

        findViewById(R.id.showExit).setOnClickListener(this);
        findViewById(R.id.showMoreGames).setOnClickListener(this);
        findViewById(R.id.ShowGameSetting).setOnClickListener(this);

        tPoints = 0;
        loadScores();
        findViewById(R.id.purchaseProduct).setOnClickListener(this);
        // The game center is set up with a key, a secret and mCallback, so its status-update,
        // dashboard and exit-alert events reach the delegate declared at the end of the class.
        DGCSettings setting = new DGCSettings("YOUR_GAME_KEY", "YOUR_GAME_SECRET");
         DGC.initialize(this, setting, mCallback);
         DGC.setFlurryEnabled(true);
         DGC.onStartFlurrySession(this, "YOUR_FLURRY_API_KEY");
         
        mAPI = PaymentAPI.getInstance(this);
		mAPI.setDelegate(mPaymentDelegate);
		
		// Must run after mWholeScreen is assigned above, because the hint view is added to that
		// layout.
		initPopView();  
    }
    
    // initial a TextView to show a hint;
 	private void initPopView()
 	{
 		// Builds black text on a white background, centred and initially GONE; since it is
 		// attached to the current layout, it has to be built again after
 		// setContentView(R.layout.main).
 		TextView tv = new TextView(this);
 		tv.setTextSize(16);
 		tv.setTextColor(Color.BLACK);
 		tv.setBackgroundColor(Color.WHITE);
 		tv.setVisibility(View.GONE);
 		
 		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
 		params.addRule(RelativeLayout.CENTER_IN_PARENT);
 		mWholeScreen.addView(tv, params);
 		mToastView = tv;
 	}
 	
 // show toast Tips
 	private void showToastView(final String text)
 	{
 		// Posting to the UI thread lets payment callbacks call this from any thread; it hides the
 		// hint view and shows a long toast instead.
 		runOnUiThread(new Runnable(){

 			@Override
 			public void run() {
 				mToastView.setVisibility(View.GONE);
 				Toast.makeText(LineFollower.this, text, Toast.LENGTH_LONG).show();
 			}});
 	}
 	
    public void onClick(View v)
    {
        // showMoreGames and ShowGameSetting get this listener but have no case below, so clicking
        // them does nothing here.
        switch (v.getId()) {
        case R.id.ledou:
            DGC.showOnlineDashboard();
            break;
        case R.id.runGame:
        	isChallenge = false;
        	isTournament = false;
            level = 0;
            // A fresh game starts at level 0, which becomes GameDisplay number 1, with a line
            // thickness of 50 if unlocked and 30 otherwise.
            display = new GameDisplay(this, 1, getLineThickness());
            setContentView(display);
            playing = true;
            break;
        case R.id.product:
        	// Products are synced before the mall opens; the sync callbacks dismiss mDialog only
        	// when it is non-null.
        	mAPI.syncProducts();
        	DGC.showMall();
            break;
        case R.id.postSinaWeibo:
        	if(DGC.isPlayerAuthenticated())
        		DGC.updateSinaStatus("sns msg");
			else
				Toast.makeText(this, R.string.public_not_login, Toast.LENGTH_SHORT).show();
             break;
             
        case R.id.purchaseProduct: 
			// Uses the same product id that isUnlocked checks for ownership.
			PaymentAPI.getInstance(this).purchaseProduct(
					this, "com.talvetro.linefollower.product");
			break;    			
        case R.id.runHighScore:
            // Lists the scores that loadScores() read, in table order.
            String[] rows = new String[mScores.size()];
            for (int j = 0; j < rows.length; j++)
                rows[j] = mScores.get(j).getName() + "  " + mScores.get(j).getScore();
            new AlertDialog.Builder(this).setTitle(R.string.highscore).setItems(rows, null).show();
            break;
        case R.id.showExit:
            DGC.showExitGameAlert();
            break;
        case R.id.runHelp:
            Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);
        }
    }

    protected void onResume()
    {
        super.onResume();
        // Every sensor is listed and only those of the orientation type are registered, at the
        // normal rate.
        sensorList = mgr.getSensorList(Sensor.TYPE_ALL);
        for (Sensor i : sensorList) {
            if (i.getType() == Sensor.TYPE_ORIENTATION) {
                mgr.registerListener(this, i, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        DGC.setCurrentActivity(this);
    }

    protected void onPause()
    {
        super.onPause();
        // onResume registers the listener again.
        mgr.unregisterListener(this);
    }

    public void onAccuracyChanged(Sensor sensor, int accuricy)
    {
    }

    /**
     * For orientation events, values[1] is pitch and values[2] is roll, both in degrees. For
     * example, roll 20 and pitch -10 give move (-4, 2). That vector is added to the previous
     * movement after it has been passed through div(slow), so older input fades as new readings
     * arrive.
     */
    public void onSensorChanged(SensorEvent event)
    {
        if (playing) {
            int slow = 5;
            Vector2 move = new Vector2(
            		-event.values[2]  / slow, -event.values[1] / slow);
            // Any NullPointerException from the display.mPlayer chain is swallowed, so this event
            // is simply dropped.
            try {
                display.mPlayer.setMovement(display.mPlayer.getMovement().div(slow).add(move));
            } catch (NullPointerException e) {
                // Ignore the case of mPlayer being null
            }
        }
    }

    /**
     * Stops tilt input and hands Next the level points, the elapsed time converted to seconds as a
     * double, and the current total; Next must return a "points" extra.
     */
    public void nextLevel()
    {
        playing = false;
        Intent i = new Intent(this, Next.class);
        i.putExtra("levelPoints", display.points);
        i.putExtra("timePoints", display.time/1000.0);
        i.putExtra("totalPoints", tPoints);
        startActivityForResult(i, WIN_CODE);
    }

    /**
     * Clamps a negative total to zero and starts Lost with the 1-based level. It replaces the game
     * view with a blank layout, reports only a nonzero score, and checks achievements with the
     * zero-based level.
     */
    public void lose()
    {
    	Log.e(TAG, "-------------------lost call ----------");
        playing = false;

        if (tPoints < 0) {
            tPoints = 0;
            display.points = 0;
        }

        Intent i = new Intent(this, Lost.class);
        i.putExtra("level", level+1);
        i.putExtra("points", tPoints);
        startActivityForResult(i, LOST_CODE);
        setContentView(R.layout.blank);

        if (tPoints != 0) {
			DGC.reportScore(tPoints, "com.talvetro.linefollower.highscore");
        }
        
        checkAchievement(level, tPoints);
    }

	/**
	 * Thresholds use the zero-based level and strict score comparisons. For example, level 9 with
	 * score 2500 updates achievements 1, 3, 2 and 4 but not 5, each to full progress 1.0f.
	 */
	private void checkAchievement(int level, int score) {
		if (level >= 4) {
			DGC.updateAchievement(1.0f, "com.talvetro.linefollower.achievement.1");
		}
		if ((level >= 9)) {
			DGC.updateAchievement(1.0f, "com.talvetro.linefollower.achievement.3");
		}
		if (score > 1000) {
			DGC.updateAchievement(1.0f, "com.talvetro.linefollower.achievement.2");
		}
		if (score > 2000) {
			DGC.updateAchievement(1.0f, "com.talvetro.linefollower.achievement.4");
		}
		if (score > 4000) {
			DGC.updateAchievement(1.0f, "com.talvetro.linefollower.achievement.5");
		}
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A result without an Intent changes nothing, leaving playing false and whichever view is
        // currently on screen.
        if (intent != null){

	        switch (requestCode) {
	        case WIN_CODE:
	            // -1 marks a missing extra; the total then stays at -1 until a later lose clamps
	            // it to zero.
	            tPoints = intent.getIntExtra("points", -1);
	            if (tPoints == -1) {
					Toast.makeText(this, "There was an error and your points are not counted", Toast.LENGTH_SHORT).show();
	            }
	            // add level for new game display
	            level++;
	            // After the first win, level becomes 1 and the new display is number 2.
	            display = new GameDisplay(this, level + 1, getLineThickness());
	            this.setContentView(display);
	            playing = true;
	            break;
	        case LOST_CODE:
	            // Setting the main layout again creates new views, so every listener registered in
	            // onCreate must be set again; keep this list matching onCreate.
	            this.setContentView(R.layout.main);
	            Button b = (Button)findViewById(R.id.runGame);
	            b.setOnClickListener(this);
	
	            b = (Button)findViewById(R.id.runHighScore);
	            b.setOnClickListener(this);
	
	            b = (Button)findViewById(R.id.runHelp);
	            b.setOnClickListener(this);

	            b = (Button)findViewById(R.id.product);
	            b.setOnClickListener(this);

	            ImageButton ib = (ImageButton)findViewById(R.id.ledou);
	            ib.setOnClickListener(this);
	            
	            b = (Button)findViewById(R.id.postSinaWeibo);
	            b.setOnClickListener(this);

	            findViewById(R.id.showExit).setOnClickListener(this);
	            findViewById(R.id.showMoreGames).setOnClickListener(this);
	            findViewById(R.id.ShowGameSetting).setOnClickListener(this);
	            findViewById(R.id.purchaseProduct).setOnClickListener(this);
	            ((TextView)findViewById(R.id.app_version)).setText(getVersion(this));
	            // The hint view goes into the fresh layout, as in onCreate.
	            mWholeScreen = (RelativeLayout) findViewById(R.id.wholescreen);
	            initPopView();
	
	            // The total starts from zero again for the next game.
	            tPoints = 0;
	
	            break;
	        }
        }
    }


    public boolean onTouchEvent(MotionEvent event)
    {
        // Lifting a finger toggles pause on the current display, if there is one, and consumes the
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (display != null) display.paused = !display.paused;
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void loadScores()
    {
        // Replaces the static list with rows in cursor order, reading column 1 as the name and
        // column 2 as the score; an empty table gives an empty list.
        mScores = new ArrayList<Score>();
        DbAdapter highScores = new DbAdapter(this);
        highScores.open();
        Cursor c = highScores.fetchAllScores();
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            mScores.add(new Score(c.getString(1), c.getInt(2)));
            c.moveToNext();
        }
        c.close();
        highScores.close();
    }

    public void saveScores()
    {
        // Clears the table and rewrites it from mScores, so the stored rows mirror the list order.
        DbAdapter highScores = new DbAdapter(this);
        highScores.open();
        highScores.clear();
        for (Score s : mScores) {
            highScores.addScore(s.getName(), s.getScore());
        }
        highScores.close();
    }
    
    public static String getVersion(Context context) {
    	// Falls back to the R.string.unknown text when the package lookup fails.
    	String version = context.getString(R.string.unknown);
    	PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
    
    private boolean isUnlocked() {
    	// The cached preference is checked first; otherwise the payment API is asked and a true
    	// answer is cached. false is never stored, so the API is asked again on each call until
    	// the product is owned.
    	boolean result = settings.getBoolean("hasUnlocked", false);
    	if (result) {
    		return result;
    	}
    	
    	result = PaymentAPI.getInstance(LineFollower.this).isProductOwned(
				"com.talvetro.linefollower.product");
    	if (result) {
    		SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("hasUnlocked", true);
	        editor.commit();
    	}
    	
		return result;
    }
    
    private int getLineThickness() {
    	// The value is passed to GameDisplay as the line thickness, making it wider once the
    	// product is unlocked.
    	return isUnlocked() ? 50 : 30;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides a visible hint; otherwise it asks the game center for the exit alert.
		// Returning true keeps the default back handling from finishing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mToastView.getVisibility() == View.VISIBLE)
				mToastView.setVisibility(View.GONE);
			else
				DGC.showExitGameAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Game-center delegate passed to DGC.initialize in onCreate.
     */
    private final DGCDelegate mCallback = new DGCDelegate() {
		@Override
		public void onSinaStatusUpdated() {
			// Shows a fixed success text after a status update.
			Toast.makeText(LineFollower.this, "分享成功", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onSinaStatusUpdateFailed(String msg) {
			Toast.makeText(LineFollower.this, msg, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onDashboardAppear() {
			Log.e(TAG, "onDashboardAppear");
		}
		
		@Override
		public void onDashboardDisappear() {
			Log.e(TAG, "onDashboardDisappear");
		}
		
		@Override
		public void onGamePropertyFetched(HashMap<String, String> properties) {
			Log.e(TAG, properties.toString());
		}
		
		@Override
		public void onClickExitGameAlert(boolean isShouldExitGame) {
			// When the exit alert is confirmed, the whole process is killed instead of finishing
			// the activity.
			if(isShouldExitGame)
				android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
}
