/*
 * Draws the lock screen as a full-screen system overlay window and unlocks it with a drag puzzle.
 * onStartCommand removes any old overlay; then initState builds the window parameters, initView
 * inflates the layout, and attachLockScreenView adds the view and calls settingLockView.
 * settingLockView loads the stored background and target marker and wires the grid's touch
 * handling. Dropping the oversized number grid so that one of the adapter's points lands inside
 * the marker removes the overlay. Each miss raises UNLOCK_WRONG_TIMES, and once the stored limit
 * is reached a password dialog offers another way out. An inner receiver removes the overlay when
 * PhoneReceiver reports an incoming call.
 */
package com.ms.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.NumberSelectionAdapter;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.BaseActivity;
import com.ms.app.ptpw.ui.views.SystemAlertDialogPlus;
import com.ms.app.ptpw.ui.views.SystemAlertDialogWithInputPlus;
import com.ms.app.ptpw.util.Constant;
import com.ms.app.ptpw.util.LockscreenUtil;

import java.util.ArrayList;

public class LockscreenViewService extends Service {
	public static final String ID_OFF_PICTURE = "ID_OFF_PICTURE";
	/**
	 * With _yDelta, holds the offset between the finger and the grid's top-left margin taken at
	 * ACTION_DOWN, so that ACTION_MOVE keeps the grid under the same finger point.
	 */
	private int _xDelta;
	private int _yDelta;
	private final int LOCK_OPEN_OFFSET_VALUE = 50;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Width of one grid cell, a fifth of the screen width, set in settingLockView; initAdapter and
	 * initDataForGridView divide by it, so they must run after it is set.
	 */
	private int columnInPixel;

	private RelativeLayout mLockLayout;
	private RelativeLayout.LayoutParams gridNumberSelectionLayoutParams;
	private GridView mNumberSelectionLayout;
	private ImageView mPositionView;

	private NumberSelectionAdapter mNumberSelectionAdapter;

	private StoreAdapter mStoreAdapter;

	private WindowManager.LayoutParams mParams;
	private WindowManager mWindowManager;

	private Context mContext = null;

	private LayoutInflater mInflater = null;
	private View mLockscreenView = null;
	private ImageView mBackgroundLockImageView = null;
	private RelativeLayout mForgroundLayout = null;

	private boolean mIsLockEnable = false;
	private boolean mIsSoftkeyEnable = false;

	private int mDeviceWidth = 0;
	private int mDevideDeviceWidth = 0;
	private float mLastLayoutX = 0;

	private SendMassgeHandler mMainHandler = null;
	private String imagePath = "";
	private String fromGallery = "";
	private Animation fadeInAnimation;
	/**
	 * Gates the grid's touch handling; refreshGridNumberSelection clears it for the fade-in and
	 * the animation end sets it again, so touches during a reshuffle are dropped.
	 */
	private boolean hasTouched = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * service instance.
	 */
	private PtpwReciever reciever;

	public LockscreenViewService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mStoreAdapter = new StoreAdapter();
		mStoreAdapter.init(mContext);
		// The receiver is registered once per service instance, not once per start command, which
		// matches the single unregister in onDestroy.
		registerPhoneReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mMainHandler = new SendMassgeHandler();
		if (isLockScreenAble()) {
			
			// A repeated start would otherwise add a second overlay, so the old view is removed
			// and all window state is nulled, letting the next three calls rebuild from scratch.
			if (mWindowManager != null) {
				
				if (mLockscreenView != null) {
					mWindowManager.removeView(mLockscreenView);
				}
				mWindowManager = null;
				mParams = null;
				mInflater = null;
				mLockscreenView = null;
			}
			
			initState();
			initView();
			attachLockScreenView();
		}

		// The system will not recreate the service after the process is killed; a later start must
		// come from a receiver or an activity.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		dettachLockScreenView();
		unregisterReceiver(reciever);
	}

	@SuppressLint("NewApi")
	private void initState() {

		if (null == mWindowManager) {
			mWindowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
		}
		
		// A standard keyguard selects a system-alert window with flagCustom; otherwise a
		// phone-type window uses flags that show over the keyguard and dismiss it.
		mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		// These locals shadow the screenWidth and screenHeight fields, which stay unset until
		// settingLockView runs.
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;

		int flagStandard = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

		int flagCustom = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		if (mIsLockEnable) {
			mParams = new WindowManager.LayoutParams(screenWidth, screenHeight, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, flagCustom, PixelFormat.TRANSLUCENT);
		} else {
			mParams = new WindowManager.LayoutParams(screenWidth, screenHeight, WindowManager.LayoutParams.TYPE_PHONE, (flagStandard), PixelFormat.TRANSLUCENT);
		}

		// the flags chosen here are added to the ones passed to the constructor
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// On Lollipop and newer, translucent status is added only when both the lock and
			// soft-key flags are true; otherwise the window draws its own system-bar backgrounds.
			if (mIsLockEnable && mIsSoftkeyEnable) {
				mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				mParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			}
		}
		else
		{
			mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

	}

	@SuppressLint("InflateParams")
	private void initView() {

		// Each piece is created only if it is missing, so after onStartCommand nulls them a fresh
		// view is inflated with no earlier listeners.
		if (null == mInflater) {
			mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (mLockscreenView == null) {
			// Inflated without a parent because the window manager becomes its parent in
			// attachLockScreenView.
			mLockscreenView = mInflater.inflate(R.layout.activity_lock, null);
		}
	}

	private boolean isLockScreenAble() {
		boolean isLockable = true;
		if (mStoreAdapter.getOptionByKey("ISLOCK") == Constant.OPTION_ON) {
			isLockable = true;
		}
		return isLockable;

	}

	private void attachLockScreenView() {
		// Returns without doing anything if initState or initView left any of the three unset.
		if (null == mWindowManager || null == mLockscreenView || null == mParams) {
			return;
		}
		// Returning false lets touches fall through to child views such as the grid.
		mLockscreenView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mParams.gravity = Gravity.TOP | Gravity.RIGHT;
		mWindowManager.addView(mLockscreenView, mParams);
		settingLockView();
	}

	/**
	 * Returns true only when a view was removed. A second call finds both fields null and returns
	 * false, so the unlock paths and the call receiver can all call it without removing twice.
	 */
	private boolean dettachLockScreenView() {
		boolean result = false;
		if (mWindowManager != null && mLockscreenView != null) {
			mWindowManager.removeView(mLockscreenView);
			mLockscreenView = null;
			mWindowManager = null;
			result = true;
		}
		return result;
	}

	private void settingLockView() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

		// Touch is enabled before the grid is wired; only the reshuffle animation turns it off
		// again.
		hasTouched = true;
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Example: on a 1080-pixel-wide screen each cell is 216 pixels.
		this.columnInPixel = screenWidth / 5;

		StoreAdapter adapter = new StoreAdapter();
		adapter.init(getApplicationContext());
		int idOffPicture = adapter.getOptionByKey("ID_OF_PICTURE_CONFIRMED");
		String fromGallery = adapter.getValueByKey("FROM_GALLERY_FLAG");
		String imagePath = adapter.getValueByKey("IMAGE_PATH_CONFIRMED");
		adapter.saveOption("LOCKING_SCREEN_ON", Constant.OPTION_ON);
		mLockLayout = (RelativeLayout) mLockscreenView.findViewById(R.id.layout_lock_screen);

		// A FROM_GALLERY_FLAG of "false" means the stored integer is a drawable resource id, which
		// is tiled across the layout; any other value, including null, decodes the file at
		// IMAGE_PATH_CONFIRMED with default options.
		if (fromGallery != null && fromGallery.equals("false")) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), idOffPicture);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mLockLayout.setBackgroundDrawable(bitmapDrawable);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();

			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			mLockLayout.setBackgroundDrawable(bitmapDrawable);
		}
		mPositionView = (ImageView) mLockscreenView.findViewById(R.id.position_view);
		int positionLeft = adapter.getOptionByKey("POSITIONLEFT_CONFIRMED");
		int positionTop = adapter.getOptionByKey("POSITIONTOP_CONFIRMED");
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPositionView.getLayoutParams();
		// The margins centre the marker on the stored point. Example: a 100 by 100 marker at (540,
		// 960) on a 1080 by 1920 screen gets left 490, top 910, right 1080 - (100 + 490) = 490 and
		// bottom 1920 - (100 + 910) = 910.
		layoutParams.setMargins(positionLeft - layoutParams.width / 2, positionTop - layoutParams.height / 2, screenWidth - (layoutParams.width + positionLeft - layoutParams.width / 2), screenHeight - (layoutParams.height + positionTop - layoutParams.height / 2));
		mPositionView.setLayoutParams(layoutParams);

		mNumberSelectionLayout = (GridView) mLockscreenView.findViewById(R.id.layout_number_selection);
		mNumberSelectionLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (hasTouched) {
					final int X = (int) event.getRawX();
					final int Y = (int) event.getRawY();
					switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// Records where inside the grid the finger went down, so that moves keep
						// that offset.
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						_xDelta = X - lParams.leftMargin;
						_yDelta = Y - lParams.topMargin;

						break;

					case MotionEvent.ACTION_UP:
						// Points in LIST_POINT are treated as grid-relative; adding the grid's
						// current left and top puts them in the same coordinates as the marker's
						// margins.
						ArrayList<Point> listPoint = NumberSelectionAdapter.LIST_POINT;
						RelativeLayout.LayoutParams positionLayoutParams = (RelativeLayout.LayoutParams) mPositionView.getLayoutParams();
						Rect rect = new Rect();
						rect.left = positionLayoutParams.leftMargin;
						rect.top = positionLayoutParams.topMargin;
						rect.right = positionLayoutParams.width + positionLayoutParams.leftMargin;
						rect.bottom = positionLayoutParams.height + positionLayoutParams.topMargin;

						if (null != listPoint && listPoint.size() > 0) {
							boolean confirmed = false;
							
							
							// The loop keeps going after a hit, so a second matching point runs
							// these steps again, and dettachLockScreenView then finds nothing to
							// remove.
							for (int i = 0; i < listPoint.size(); i++) {
								Point point = listPoint.get(i);
								int positionXAsScreen = point.x + mNumberSelectionLayout.getLeft();
								int positionYAsScreen = point.y + mNumberSelectionLayout.getTop();
								if (rect.contains(positionXAsScreen, positionYAsScreen)) {
									confirmed = true ;
									
									StoreAdapter adapter = new StoreAdapter();
									adapter.init(getApplicationContext());
									// The lock flag is cleared and the miss count reset first, so
									// receivers that later check LOCKING_SCREEN_ON do not relaunch
									// the lock.
									adapter.saveOption("LOCKING_SCREEN_ON", Constant.OPTION_OFF);
									adapter.saveOption("UNLOCK_WRONG_TIMES", 0);
									dettachLockScreenView();
									// Asks any open activities that listen for this action to
									// finish.
									sendBroadcast(new Intent(BaseActivity.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
									int vibration = adapter.getOptionByKey("VIBRATION");
									if(vibration == Constant.OPTION_ON)
									{
										Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
										v.vibrate(300);
									}
								}
							}
							if(!confirmed)
							{
								// A miss reshuffles the grid with a fade-in before the failure is
								// counted.
								refreshGridNumberSelection();
								StoreAdapter adapter = new StoreAdapter();
								adapter.init(getApplicationContext());
								int numberWrongTimes = adapter.getOptionByKey("UNLOCK_WRONG_TIMES");
								int numberWrongTimesSave = adapter.getOptionByKey("WRONG_TIMES");
								
								adapter.saveOption("UNLOCK_WRONG_TIMES", numberWrongTimes+1);
								// Example: with WRONG_TIMES at 3 and two earlier misses, this miss
								// stores 3, and 3 >= 3 opens the password dialog. With one earlier
								// miss, it instead shows "2 times". A stored limit of zero or less
								// makes every miss open the dialog.
								if(numberWrongTimes+1>=numberWrongTimesSave)
								{
									
									SystemAlertDialogWithInputPlus dialogInput = new SystemAlertDialogWithInputPlus();
									
									dialogInput.addDialogClickListener(new DialogListener() {

										@Override
										public void onClick(DialogEvent event) {
											// Only the OK button is handled; any other click
											// leaves the lock in place.
											if(event.getId() == R.id.layout_button_ok)
											{
												String password = event.getMessage();
												StoreAdapter adapter = new StoreAdapter();
												adapter.init(getApplicationContext());
												String passwordForLock = adapter.getValueByKey("PASSWORD");
												// A correct password runs the same unlock steps as a
												// matching drop; a wrong one only shows a toast and
												// does not add to the miss count.
												if(passwordForLock.equals(password))
												{
													dettachLockScreenView();
													sendBroadcast(new Intent(BaseActivity.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
													int vibration = adapter.getOptionByKey("VIBRATION");
													if(vibration == Constant.OPTION_ON)
													{
														Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
														v.vibrate(300);
													}
													adapter.saveOption("LOCKING_SCREEN_ON", Constant.OPTION_OFF);
													adapter.saveOption("UNLOCK_WRONG_TIMES", 0);
												}else
												{
													Toast.makeText(getApplicationContext(), "Password invalid!", Toast.LENGTH_LONG).show();
												}
												
											}
											
										}
										
									});
									dialogInput.showDialog(getApplicationContext(), getResources().getString(R.string.password_text), R.layout.layout_password_dialog);
								}else
								{
									SystemAlertDialogPlus dialog = new SystemAlertDialogPlus();
									// The count shown is the new total after this miss.
									dialog.showDialog(getApplicationContext(), "Your password invalid "+(numberWrongTimes + 1) +" times", R.layout.layout_dialog);
								}
								
							}
						}
						break;

					case MotionEvent.ACTION_POINTER_DOWN:

						break;
					case MotionEvent.ACTION_POINTER_UP:

						break;

					case MotionEvent.ACTION_MOVE:
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						// The margins follow the finger minus the down offset; right and bottom
						// are recomputed so the grid keeps its size while moving, even past the
						// screen edges.
						layoutParams.leftMargin = X - _xDelta;
						layoutParams.topMargin = Y - _yDelta;
						layoutParams.rightMargin = screenWidth - (layoutParams.width + layoutParams.leftMargin);
						layoutParams.bottomMargin = screenHeight - (layoutParams.height + layoutParams.topMargin);
						view.setLayoutParams(layoutParams);
						break;
					}
				}
				// Returning true consumes every event, even while touch is gated, so the GridView
				// never scrolls or selects on its own.
				return true;
			}
		});
		initAdapter();

		initDataForGridView();
	}

	private void refreshGridNumberSelection() {
		hasTouched = false;

		// Fades from 20% to full opacity over 500 ms; the grid is rebuilt at the start, and touch
		// is re-enabled only at the end.
		fadeInAnimation = new AlphaAnimation(0.2f, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				initDataForGridView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hasTouched = true;
			}
		});

		mNumberSelectionLayout.startAnimation(fadeInAnimation);
		// Clearing the field does not stop the animation, because the view keeps its own reference
		// once startAnimation is called.
		fadeInAnimation = null;
	}

	private void initAdapter() {
		StoreAdapter adapter = new StoreAdapter();
		adapter.init(getApplicationContext());

		int selectedNumber = adapter.getOptionByKey("NUMBER_SELECTION_CONFIRMED");

		// The grid spans three screens each way. Example: with a 1080-pixel width and 216-pixel
		// cells, 1080 * 3 / 216 gives 15 columns; on a 1920 height, 5760 / 216 gives 26 rows after
		// integer division.
		int maxCountColumnX = screenWidth * 3 / columnInPixel;
		int maxCountColumnY = screenHeight * 3 / columnInPixel;
		mNumberSelectionAdapter = new NumberSelectionAdapter(getApplicationContext(), maxCountColumnX, maxCountColumnY, selectedNumber, columnInPixel);

	}

	private void initDataForGridView() {

		int maxCountColumnX = screenWidth * 3 / columnInPixel;
		int maxCountColumnY = screenHeight * 3 / columnInPixel;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNumberSelectionLayout.getLayoutParams();

		layoutParams.width = maxCountColumnX * columnInPixel;
		layoutParams.height = maxCountColumnY * columnInPixel;

		// Negative margins of one screen on each side place the roughly three-screen grid so that
		// about its middle third covers the display before any drag.
		layoutParams.leftMargin = -screenWidth;
		layoutParams.topMargin = -screenHeight;

		layoutParams.bottomMargin = -screenHeight;
		layoutParams.rightMargin = -screenWidth;
		mNumberSelectionLayout.setLayoutParams(layoutParams);

		mNumberSelectionLayout.setNumColumns(maxCountColumnX);

		mNumberSelectionLayout.setVerticalScrollBarEnabled(false);
		// Setting the same adapter again makes the GridView rebuild its cells from
		// mNumberSelectionAdapter.
		mNumberSelectionLayout.setAdapter(mNumberSelectionAdapter);
		// Kept in a field so the grid's current layout parameters stay reachable after each
		// rebuild.
		gridNumberSelectionLayoutParams = layoutParams;
	}

	private void registerPhoneReceiver() {

		IntentFilter phoneCall = new IntentFilter();

		phoneCall.addAction(PtpwReciever.PHONE_INCOMMING_CALL_ACTION);
		phoneCall.addAction(PtpwReciever.PHONE_IDLE_CALL_ACTION);
		reciever = new PtpwReciever();
		// Android 13 and later take an export flag; not exported limits the receiver to broadcasts
		// from this app, which PhoneReceiver's package-scoped intent satisfies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(reciever, phoneCall, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(reciever, phoneCall);
		}
	}

	/**
	 * A non-static inner receiver, so it can reach the service's overlay. Only the incoming-call
	 * action does anything; the idle action is registered but has no effect here.
	 */
	public class PtpwReciever extends BroadcastReceiver {

		public static final String PHONE_INCOMMING_CALL_ACTION = "PHONE_INCOMMING_CALL_ACTION";
		public static final String PHONE_IDLE_CALL_ACTION = "PHONE_IDLE_CALL_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PHONE_INCOMMING_CALL_ACTION)) {
				dettachLockScreenView();
			}
		}

	}

	private class SendMassgeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
