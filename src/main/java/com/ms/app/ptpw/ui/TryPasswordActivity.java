/*
 * Tests the saved setup. It shows the same background and places an image marker centred on the
 * stored position. Over it lies a GridView of numbers from NumberSelectionAdapter, about three
 * screens wide and tall and pushed one screen up and left, so it can be dragged either way. When
 * the finger lifts, any point in NumberSelectionAdapter.LIST_POINT that falls inside the marker's
 * rectangle opens a confirm dialog. If no point falls inside, a new grid is faded in. Confirming
 * copies the stored values to "_CONFIRMED" keys and calls closeAllActivities. hasTouched blocks
 * dragging while the grid is refreshing.
 */
package com.ms.app.ptpw.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.NumberSelectionAdapter;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.views.DialogPlus;
import com.ms.app.ptpw.util.Constant;

import java.util.ArrayList;

public class TryPasswordActivity extends BaseActivity {

	private RelativeLayout mLockLayout;
	private GridView mNumberSelectionLayout;
	private ImageView mPositionView;
	
	private NumberSelectionAdapter mNumberSelectionAdapter;
	
	private Animation fadeInAnimation;
	
	private int idOffPicture;
	private String fromGallery;
	private String imagePath;

	private int _xDelta;
	private int _yDelta;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Cell size is one fifth of the screen width; e.g. 1080 / 5 = 216 px.
	 */
	private int columnInPixel;

	private RelativeLayout.LayoutParams gridNumberSelectionLayoutParams;

	/**
	 * Cleared when a refresh starts and set again in onAnimationEnd.
	 */
	private boolean hasTouched = false;
	
	public static final String FROM_GALLERY_FLAG = "FROM_GALLERY_FLAG";
	public static final String IMAGE_PATH = "IMAGE_PATH";
	public static final String ID_OFF_PICTURE = "ID_OFF_PICTURE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		hasTouched = true;
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		columnInPixel = screenWidth / 5;

		// Order matters: initLayout finds the grid view, initAdapter builds the adapter, and
		// initDataForGridView needs both.
		initLayout();
		initAdapter();
		initDataForGridView();
		showDialog(getResources().getString(R.string.dialog_selection_number_msg));
		registerBaseActivityReceiver();
	}

	@SuppressWarnings("deprecation")
	private void initLayout() {

		idOffPicture = getIntent().getExtras().getInt(ID_OFF_PICTURE);
		fromGallery = getIntent().getExtras().getString(FROM_GALLERY_FLAG);
		imagePath = getIntent().getExtras().getString(IMAGE_PATH);
		
		Bitmap bmp = null;
		BitmapDrawable drawable;
		mLockLayout = (RelativeLayout) findViewById(R.id.layout_lock_screen);
		// Same rule as the setup screen: only "false" means a resource id, and anything else means
		// a file path.
		if (fromGallery != null && fromGallery.equals("false")) {
			bmp = BitmapFactory.decodeResource(getResources(), idOffPicture);
			drawable = new BitmapDrawable(bmp);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mLockLayout.setBackgroundDrawable(drawable);
		}
		else {
			imagePath = getIntent().getExtras().getString(IMAGE_PATH);
			BitmapFactory.Options options = new BitmapFactory.Options();
			bmp = BitmapFactory.decodeFile(imagePath, options);
			drawable = new BitmapDrawable(bmp);
			mLockLayout.setBackgroundDrawable(drawable);
		}

		mPositionView = (ImageView) findViewById(R.id.position_view);

		StoreAdapter adapter = new StoreAdapter();
		adapter.init(getApplicationContext());
		// These keys hold the marker centre saved by SettingPositionActivity, so half the marker
		// size is subtracted below.
		final int positionLeft = adapter.getOptionByKey("POSITIONLEFT");
		final int positionTop = adapter.getOptionByKey("POSITIONTOP");

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPositionView
				.getLayoutParams();
		// Example: centre 210, width 120 and screen 1080 give leftMargin 150 and rightMargin 1080
		// - (120 + 210 - 60) = 810.
		layoutParams.setMargins(positionLeft - layoutParams.width / 2, positionTop
				- layoutParams.height / 2, screenWidth
				- (layoutParams.width + positionLeft
						- layoutParams.width / 2), screenHeight
				- (layoutParams.height + positionTop
						- layoutParams.height / 2));
		mPositionView.setLayoutParams(layoutParams);

		mNumberSelectionLayout = (GridView) findViewById(R.id.layout_number_selection);

		mNumberSelectionLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// While hasTouched is false, events are ignored but still consumed.
				if (hasTouched) {
					final int X = (int) event.getRawX();
					final int Y = (int) event.getRawY();
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
								.getLayoutParams();
						_xDelta = X - lParams.leftMargin;
						_yDelta = Y - lParams.topMargin;
						break;
					case MotionEvent.ACTION_UP: {
						ArrayList<Point> listPoint = NumberSelectionAdapter.LIST_POINT;
						RelativeLayout.LayoutParams positionLayoutParams = (RelativeLayout.LayoutParams) mPositionView
								.getLayoutParams();
						// The rectangle is built from the marker's margins and size, not from its
						// laid-out bounds.
						Rect positionRect = new Rect();
						positionRect.left = positionLayoutParams.leftMargin;
						positionRect.top = positionLayoutParams.topMargin;
						positionRect.right = positionLayoutParams.width
								+ positionLayoutParams.leftMargin;
						positionRect.bottom = positionLayoutParams.height
								+ positionLayoutParams.topMargin;

						// If the list is null or empty, nothing happens and the grid is not
						// refreshed.
						if (listPoint != null && listPoint.size() > 0) {
							boolean confirmed = false;
							// Confirmed once any of the adapter's points lies inside the position marker
							for (int i = 0; i < listPoint.size(); i++) {
								Point point = listPoint.get(i);
								// Adds the grid's current offset to each point to get parent
								// coordinates; e.g. point x 1300 with grid left -1000 gives 300.
								int rawX = point.x + mNumberSelectionLayout.getLeft();
								int rawY = point.y + mNumberSelectionLayout.getTop();
								if (positionRect.contains(rawX, rawY)) {
									confirmed = true;
									showDialogConfirm(getResources().getString(R.string.dialog_confirm_msg));
									break;
								}
							}

							// A miss rebuilds the grid with a new adapter.
							if (!confirmed) {
								refreshGridNumberSelection();
							}
						}

						break;
					}
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
								.getLayoutParams();
						layoutParams.leftMargin = X - _xDelta;
						layoutParams.topMargin = Y - _yDelta;
						layoutParams.rightMargin = screenWidth
								- (layoutParams.width + layoutParams.leftMargin);
						layoutParams.bottomMargin = screenHeight
								- (layoutParams.height + layoutParams.topMargin);
						view.setLayoutParams(layoutParams);
						break;
					}
				}
				return true;
			}
		});
	}

	private void initAdapter() {
		StoreAdapter adapter = new StoreAdapter();
		adapter.init(getApplicationContext());
		// This is the number saved by SettingPositionActivity under NUMBER_SELECTION.
		int numberSelection = adapter.getOptionByKey("NUMBER_SELECTION");

		// Three screens measured in whole cells; e.g. 1080 * 3 / 216 = 15 columns and 1920 * 3 /
		// 216 = 26 rows (26.67 rounded down).
		int maxCountColumnX = screenWidth * 3 / columnInPixel;
		int maxCountColumnY = screenHeight * 3 / columnInPixel;
		mNumberSelectionAdapter = new NumberSelectionAdapter(
				getApplicationContext(), maxCountColumnX, maxCountColumnY,
				numberSelection, columnInPixel);
	}

	private void initDataForGridView() {
		int maxCountColumnX = screenWidth * 3 / columnInPixel;
		int maxCountColumnY = screenHeight * 3 / columnInPixel;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNumberSelectionLayout
				.getLayoutParams();
		// Sizes the grid to whole cells: 15 * 216 = 3240 by 26 * 216 = 5616 in the example.
		layoutParams.width = maxCountColumnX * columnInPixel;
		layoutParams.height = maxCountColumnY * columnInPixel;
		// The negative margins push one screen of grid past the top and left edges, so the grid
		// sits under the visible screen at its start position.
		layoutParams.leftMargin = -screenWidth;
		layoutParams.topMargin = -screenHeight;
		layoutParams.bottomMargin = -screenHeight;
		layoutParams.rightMargin = -screenWidth;
		mNumberSelectionLayout.setLayoutParams(layoutParams);
		mNumberSelectionLayout.setNumColumns(maxCountColumnX);
		mNumberSelectionLayout.setVerticalScrollBarEnabled(false);
		mNumberSelectionLayout.setAdapter(mNumberSelectionAdapter);
		gridNumberSelectionLayoutParams = layoutParams;
	}

	private void showDialog(String msg) {
    	DialogPlus dialogPlus = new DialogPlus();
    	dialogPlus.showDialog(this, msg, R.layout.layout_dialog);
	}
	
	private void showDialogConfirm(String msg) {
		DialogPlus dialogPlus = new DialogPlus();
		dialogPlus.addDialogClickListener(new DialogListener() {
			
			@Override
			public void onClick(DialogEvent event) {
				// Only the dialog's layout_button saves anything; clicks on other ids do nothing.
				if (event.getId() == R.id.layout_button) {
					StoreAdapter storeAdapter = new StoreAdapter();
					storeAdapter.init(getApplicationContext());
					storeAdapter.saveOption("CONFIRMED", Constant.OPTION_ON);
					storeAdapter.saveOption("ID_OF_PICTURE_CONFIRMED", getIntent().getExtras().getInt(ID_OFF_PICTURE));
					// Reads back the number and the centre saved during setup and copies them
					// under "_CONFIRMED" keys.
					storeAdapter.saveOption("NUMBER_SELECTION_CONFIRMED", storeAdapter.getOptionByKey("NUMBER_SELECTION"));
					storeAdapter.saveOption("POSITIONLEFT_CONFIRMED", storeAdapter.getOptionByKey("POSITIONLEFT"));
					storeAdapter.saveOption("POSITIONTOP_CONFIRMED", storeAdapter.getOptionByKey("POSITIONTOP"));
					// The gallery flag is stored under FROM_GALLERY_FLAG itself, with no
					// "_CONFIRMED" suffix.
					storeAdapter.saveValue(FROM_GALLERY_FLAG, fromGallery);
					storeAdapter.saveValue("IMAGE_PATH_CONFIRMED", imagePath);
					closeAllActivities();
				}
			}
		});
		dialogPlus.showDialog(this, msg, R.layout.layout_dialog);
	}

	private void refreshGridNumberSelection() {
		// Blocks dragging until the fade-in ends.
		hasTouched = false;
		// Builds a new adapter. The grid gets it, and returns to its start margins, only when
		// initDataForGridView runs at animation start.
		initAdapter();

		fadeInAnimation = new AlphaAnimation(0.2f, 1f);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		// Fades the grid from 20% to full opacity over 500 ms, slowing near the end.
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
		// Once started, the animation is held by the view, so the field is not needed to keep it
		// running.
		fadeInAnimation = null;
	}
}
