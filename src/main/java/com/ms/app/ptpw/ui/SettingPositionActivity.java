/*
 * Shows a picture as the background, taken either from a drawable resource or from an image file,
 * under a draggable marker labelled with the chosen number. Dragging moves the marker by changing
 * its margins. Lifting the finger opens a confirm dialog. Clicking the dialog saves the marker's
 * centre, its bottom and right edges, and the number through StoreAdapter, then starts
 * TryPasswordActivity with the picture extras. The touch handler uses mDialogConfirm, which is
 * created later in onCreate.
 */
package com.ms.app.ptpw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.views.DialogConfirmPlus;
import com.ms.app.ptpw.ui.views.DialogPlus;
import com.ms.app.ptpw.ui.views.TextViewPlus;

public class SettingPositionActivity extends BaseActivity {
	
	private RelativeLayout rootLayout;
	private RelativeLayout numberSelectionLayout;
	private TextViewPlus numberTextView;
	private DialogConfirmPlus mDialogConfirm;
	
	/**
	 * Offset between the raw touch point and the marker's margins, taken at ACTION_DOWN so the
	 * marker keeps its grab point while it moves.
	 */
	private int _xDelta;
    private int _yDelta;
    
    private int numberSelection;

    /**
     * Display size in pixels, used to recompute the right and bottom margins during a drag.
     */
    private int screenWidth;
	private int screenHeight;
	
	public static final String IMAGE_PATH = "IMAGE_PATH";
	public static final String FROM_GALLERY_FLAG = "FROM_GALLERY_FLAG";
	public static final String NUMBER_SELECTION = "NUMBER_SELECTION";
	public static final String ID_OF_PICTURE = "ID_OF_PICTURE";
	
	private String imagePath;
	private String fromGallery;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingposition);

		// initLayout must run before initData, because initData draws into rootLayout,
		// numberSelectionLayout and numberTextView.
		initLayout();
		initData();
		showDialog();
		initDialogConfirm();
		registerBaseActivityReceiver();
	}
	

	private void initLayout() {
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		numberSelectionLayout = (RelativeLayout) findViewById(R.id.layout_number_selection);
		numberTextView = (TextViewPlus) findViewById(R.id.txtNumber);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		numberSelectionLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						// Example: a touch at raw x 300 with leftMargin 100 gives _xDelta 200, so
						// moving to x 350 sets leftMargin to 150.
						_xDelta = X - lParams.leftMargin;
						_yDelta = Y - lParams.topMargin;
						break;
					case MotionEvent.ACTION_UP:
						// Every lift opens the dialog, even a tap that never moved the marker.
						mDialogConfirm.showDialog(SettingPositionActivity.this, "This is your combination to unlock your device", R.layout.layout_confirm_dialog);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						layoutParams.leftMargin = X - _xDelta;
						layoutParams.topMargin = Y - _yDelta;
						// Keeps width plus both margins equal to the screen size; e.g. width 120,
						// leftMargin 150 and screen width 1080 give rightMargin 810.
						layoutParams.rightMargin = screenWidth - (layoutParams.width + layoutParams.leftMargin);
						layoutParams.bottomMargin = screenHeight - (layoutParams.height + layoutParams.topMargin);
						view.setLayoutParams(layoutParams);
						break;
				}
			// Consuming every event keeps the later MOVE and UP events of the gesture coming to
			// this listener.
			return true;
			}
		});
	}

	private void initData() {
		
		// The launching intent must carry extras, or getExtras() returns null here.
		fromGallery = getIntent().getExtras().getString(FROM_GALLERY_FLAG);
		numberSelection = getIntent().getExtras().getInt(NUMBER_SELECTION);
		
		Bitmap bmp = null;
		BitmapDrawable drawable;
		// Only the exact string "false" selects a drawable resource; a missing flag or any other
		// value reads IMAGE_PATH as a file.
		if (fromGallery != null && fromGallery.equals("false")) {
			final int idOffPicture = getIntent().getExtras().getInt(ID_OF_PICTURE);
			bmp = BitmapFactory.decodeResource(getResources(), idOffPicture);
			drawable = new BitmapDrawable(bmp);
			// A resource picture is tiled in both directions, while a file picture is stretched as
			// a plain BitmapDrawable.
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			rootLayout.setBackgroundDrawable(drawable);
		}
		else {
			imagePath = getIntent().getExtras().getString(IMAGE_PATH);
			BitmapFactory.Options options = new BitmapFactory.Options();
			bmp = BitmapFactory.decodeFile(imagePath, options);
			drawable = new BitmapDrawable(bmp);
			rootLayout.setBackgroundDrawable(drawable);
		}
		
		drawNumberSelection(numberSelection);
	}


	@SuppressLint("NewApi")
	private void drawNumberSelection(int numberSelection) {
		
		numberSelectionLayout.setBackgroundResource(R.drawable.bg_number_selection);
		numberTextView.setText(String.valueOf(numberSelection));
	}
	
	private void showDialog() {
    	DialogPlus dialogPlus = new DialogPlus();
    	dialogPlus.showDialog(this, getResources().getString(R.string.dialog_selection_number_msg), R.layout.layout_dialog);
	}
	
	private void initDialogConfirm() {
		mDialogConfirm = new DialogConfirmPlus();
		mDialogConfirm.addDialogClickListener(new DialogListener() {
			
			@Override
			public void onClick(DialogEvent event) {
				// POSITIONLEFT and POSITIONTOP hold the marker's centre, not its edges; e.g. left
				// 150 and width 120 store 210.
				final int positionX = numberSelectionLayout.getLeft() + numberSelectionLayout.getWidth()/2;
				final int positionY = numberSelectionLayout.getTop() + numberSelectionLayout.getHeight()/2;
				final StoreAdapter storeAdapter = new StoreAdapter();
				storeAdapter.init(getApplicationContext());
				storeAdapter.saveOption("POSITIONLEFT", positionX);
				storeAdapter.saveOption("POSITIONTOP", positionY);
				storeAdapter.saveOption("POSITIONBOTTOM", numberSelectionLayout.getBottom());
				storeAdapter.saveOption("POSITIONRIGHT", numberSelectionLayout.getRight());
				storeAdapter.saveOption(NUMBER_SELECTION, numberSelection);
				final Intent intent = new Intent(SettingPositionActivity.this, TryPasswordActivity.class);
				// For a gallery picture this extra may be absent, and getInt then returns 0.
				final int idOffPicture = getIntent().getExtras().getInt(ID_OF_PICTURE);
				// The next screen reads the picture id under the key "ID_OFF_PICTURE", not
				// ID_OF_PICTURE.
				intent.putExtra("ID_OFF_PICTURE", idOffPicture);
				intent.putExtra(IMAGE_PATH, imagePath);
				intent.putExtra(FROM_GALLERY_FLAG, fromGallery);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
}
