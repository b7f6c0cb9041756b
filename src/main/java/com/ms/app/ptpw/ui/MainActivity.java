/*
 * Shows the settings screen for a picture-password lock service. It has toggles for running the
 * service, vibration, start on boot and disabling the system lock, a field for the allowed number
 * of wrong attempts, share, rate and more-apps entries, and a banner ad. Each toggle flips the
 * selected state of its view and writes OPTION_ON or OPTION_OFF under a fixed key through a
 * StoreAdapter, so the view and the stored option change together. initData reads the same keys at
 * start to restore the views. The service toggle also starts or stops PtpwService, and the
 * password button opens an input dialog that leads to SelectPictureActivity.
 */
package com.ms.app.ptpw.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.views.ButtonPlus;
import com.ms.app.ptpw.ui.views.DialogWithInputPlus;
import com.ms.app.ptpw.ui.views.EditTextPlus;
import com.ms.app.ptpw.util.Constant;
import com.ms.app.service.PtpwService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Opens the password dialog; onClick tells it apart from the other views by comparing view
     * ids.
     */
    ButtonPlus mSettingPasswordButton;

    private RelativeLayout mServiceLayout;
    private RelativeLayout mVibrationLayout;
    private RelativeLayout mAutoStartOnBootLayout;
    private RelativeLayout mDisableSystemLockLayout;
    private RelativeLayout mShareLayout;
    private RelativeLayout mRateLayout;
    private RelativeLayout mMoreAppLayout;

    private ImageButton mVibrationImageButton;
    private ImageButton mStartImageButton;
    private ImageButton mDisableSystemLockImageButton;
    private EditTextPlus mWrongEditText;

    /**
     * Options store used by the text watcher, initData and onClick; initData always builds a new
     * one, replacing any instance the watcher created earlier.
     */
    private StoreAdapter mStoreAdapter;

    /**
     * Set in loadBannerAds during onCreate; onResume, onPause and onDestroy pass their lifecycle
     * calls to it, so it must exist before any of them run.
     */
    private AdView adView;

    /**
     * Rebuilt on every service toggle and used only to start or stop PtpwService.
     */
    private Intent mService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initLayout must run before initData, which sets selection state on these views and fills
        // the wrong-times field (and that setText fires the text watcher).
        initLayout();
        initData();

        loadBannerAds();
        setLayoutForScrollView();
    }

    private void initLayout()
    {
        mSettingPasswordButton = (ButtonPlus) findViewById(R.id.btnChangePassword);
        mSettingPasswordButton.setOnClickListener(this);

        mStartImageButton = (ImageButton) findViewById(R.id.serviceBtnOnOff);
        mStartImageButton.setOnClickListener(this);

        mVibrationImageButton = (ImageButton) findViewById(R.id.vibrationBtnOnOff);
        // These two buttons get no click listener of their own; clicks on their enclosing layouts
        // toggle them in onClick.
        mDisableSystemLockImageButton = (ImageButton) findViewById(R.id.disableSystemLockOnOff);

        mServiceLayout = (RelativeLayout) findViewById(R.id.serviceOnOfLayout);
        mServiceLayout.setOnClickListener(this);

        mVibrationLayout = (RelativeLayout) findViewById(R.id.virationLayout);
        mVibrationLayout.setOnClickListener(this);

        mAutoStartOnBootLayout = (RelativeLayout) findViewById(R.id.autoStartOnBootLayout);
        mAutoStartOnBootLayout.setOnClickListener(this);

        mDisableSystemLockLayout = (RelativeLayout) findViewById(R.id.disableSystemLockLayout);
        mDisableSystemLockLayout.setOnClickListener(this);

        mShareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        mShareLayout.setOnClickListener(this);

        mRateLayout = (RelativeLayout) findViewById(R.id.rateLayout);
        mRateLayout.setOnClickListener(this);

        mMoreAppLayout = (RelativeLayout) findViewById(R.id.moreAppLayout);
        mMoreAppLayout.setOnClickListener(this);

        mWrongEditText = (EditTextPlus) findViewById(R.id.numberWrongEditText);
        mWrongEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text is ignored, so clearing the field neither saves a value nor shows a
                // warning.
                if (mWrongEditText.getText().toString() != null && !mWrongEditText.getText().toString().equals(""))
                {
                    String text = mWrongEditText.getText().toString();
                    int number = Integer.parseInt(text);
                    // Only 5 to 10 inclusive is saved: typing 7 stores 7, while 3 or 12 shows the
                    // toast and leaves the stored value unchanged. The watcher runs after each
                    // keystroke, so typing 10 first sees 1 and shows the toast once.
                    if (number >= 5 && number <= 10)
                    {
                        // Creates the adapter if the text changes before initData has built one.
                        if (mStoreAdapter == null)
                        {
                            mStoreAdapter = new StoreAdapter();
                            mStoreAdapter.init(getApplicationContext());
                        }
                        mStoreAdapter.saveOption("WRONG_TIMES", number);
                    }
                    else
                    {
                        Toast.makeText(
                                MainActivity.this,
                                MainActivity.this.getResources().getString(R.string.alert_number_wrong),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initData()
    {
        mStoreAdapter = new StoreAdapter();
        mStoreAdapter.init(getApplicationContext());

        // Marks the first launch by switching the flag from OPTION_OFF to OPTION_ON; later
        // launches find it on and leave it as is.
        int firstTime = mStoreAdapter.getOptionByKey("FIRST_TIME_USING");
        if (firstTime == Constant.OPTION_OFF)
        {
            mStoreAdapter.saveOption("FIRST_TIME_USING", Constant.OPTION_ON);
        }

        int serviceState = mStoreAdapter.getOptionByKey("SERVICE_STATE");
        mStartImageButton.setSelected(serviceState == Constant.OPTION_ON);

        int vibrationOption = mStoreAdapter.getOptionByKey("VIBRATION");
        mVibrationImageButton.setSelected(vibrationOption == Constant.OPTION_ON);

        int autoStartOnBoot = mStoreAdapter.getOptionByKey("AUTO_START_ONBOOT_KEY");
        // For start-on-boot the layout itself carries the selected state, not an inner button, and
        // onClick toggles the same layout.
        mAutoStartOnBootLayout.setSelected(autoStartOnBoot == Constant.OPTION_ON);

        int disableLock = mStoreAdapter.getOptionByKey("DISABLE_SYSTEM_LOCK");
        mDisableSystemLockImageButton.setSelected(disableLock == Constant.OPTION_ON);

        int wrongTime = mStoreAdapter.getOptionByKey("WRONG_TIMES");
        // The watcher only ever stores 5 to 10, so a stored 0 means the option was never saved;
        // the default 5 is then written back as well as shown.
        if (wrongTime == 0)
        {
            wrongTime = 5;
            mStoreAdapter.saveOption("WRONG_TIMES", wrongTime);
        }
        // This setText fires the text watcher, which saves the same value again through the
        // adapter created above.
        mWrongEditText.setText(String.valueOf(wrongTime));
    }

    private void loadBannerAds()
    {
        AdRequest adRequest;

        adView = (AdView) this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        // load the request like normal
        adView.loadAd(adRequest);
    }

    private void setLayoutForScrollView()
    {

        ScrollView scr = (ScrollView) findViewById(R.id.scroll_setttings);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scr.getLayoutParams();
        // Keeps the left, top and right margins and sets the bottom margin to 64 raw pixels, so
        // its physical size varies with screen density.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 64);
        scr.setLayoutParams(params);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the banner before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by id, and the branches are tried in order, so only the first branch
        // whose id matches runs.
        if (v.getId() == mSettingPasswordButton.getId())
        {
            showPasswordDailog();
        }
        else if (v.getId() == mStartImageButton.getId() || v.getId() == mServiceLayout.getId())
        {
            // The new selected state is read back to choose OPTION_ON or OPTION_OFF, which keeps
            // the icon and the stored option in agreement.
            mStartImageButton.setSelected(!mStartImageButton.isSelected());
            int serviceState = mStartImageButton.isSelected() ? Constant.OPTION_ON : Constant.OPTION_OFF;
            mStoreAdapter.saveOption("SERVICE_STATE", serviceState);
            mService = new Intent(getApplicationContext(), PtpwService.class);
            if (serviceState == Constant.OPTION_ON)
            {
                // Started through the application context; starting a service that is already
                // running delivers another start command to it rather than a second instance.
                getApplicationContext().startService(mService);
            }
            else
            {
                // Stopping is attempted only when the service appears in the running-services
                // list.
                if (isMyServiceRunning(PtpwService.class))
                {
                    stopService(mService);
                }
            }
        }
        else if (v.getId() == mVibrationLayout.getId())
        {
            mVibrationImageButton.setSelected(!mVibrationImageButton.isSelected());
            int vibrationState = mVibrationImageButton.isSelected() ? Constant.OPTION_ON : Constant.OPTION_OFF;
            mStoreAdapter.saveOption("VIBRATION", vibrationState);
        }
        else if (v.getId() == mAutoStartOnBootLayout.getId())
        {
            // Same toggle-and-save pattern as above, but the state lives on the layout rather than
            // on a button.
            mAutoStartOnBootLayout.setSelected(!mAutoStartOnBootLayout.isSelected());
            int autoStartState = mAutoStartOnBootLayout.isSelected() ? Constant.OPTION_ON : Constant.OPTION_OFF;
            mStoreAdapter.saveOption("AUTO_START_ONBOOT_KEY", autoStartState);
        }
        else if (v.getId() == mDisableSystemLockLayout.getId())
        {
            mDisableSystemLockImageButton.setSelected(!mDisableSystemLockImageButton.isSelected());
            int disableState = mDisableSystemLockImageButton.isSelected() ? Constant.OPTION_ON : Constant.OPTION_OFF;
            mStoreAdapter.saveOption("DISABLE_SYSTEM_LOCK", disableState);
        }
        else if (v.getId() == mShareLayout.getId())
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareContent));
            sendIntent.setType("text/plain");
            // Wraps the send intent in a chooser titled with the app name, so the user picks the
            // target app each time.
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
        }
        else if (v.getId() == mRateLayout.getId())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the app's store page in whatever app handles a VIEW intent for this address.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ms.app.ptpw"));
            startActivity(intent);
        }
        else if (v.getId() == mMoreAppLayout.getId())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the market scheme to search for the publisher's apps, so it needs an installed
            // app that handles that scheme.
            intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        // Resumes the banner before the rest of the activity resumes; onPause mirrors this order.
        adView.resume();
        super.onResume();
    }

    private static void generateNotification(Context context, String message)
    {
        int icon = R.drawable.information;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);

        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
                .setContentTitle(title).setContentText(message).setContentIntent(intent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Play default notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Vibrate if vibrate is enabled
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);

    }

    /**
     * Asks ActivityManager for all running services (no limit) and matches each one by fully
     * qualified class name; it returns false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the dialog, attaches the OK handler, then shows it with the password prompt and the
     * password dialog layout.
     */
    private void showPasswordDailog()
    {
        DialogWithInputPlus dialogPlus = new DialogWithInputPlus();
        dialogPlus.addDialogClickListener(new DialogListener()
        {

            @Override
            public void onClick(DialogEvent event)
            {
                // Only the OK button is handled here; other event ids do nothing in this listener.
                if (event.getId() == R.id.layout_button_ok)
                {
                    String password = event.getMessage();
                    StoreAdapter storeAdapter = new StoreAdapter();
                    storeAdapter.init(getApplicationContext());
                    // A new StoreAdapter reads the stored password fresh on every OK press.
                    String passwordString = storeAdapter.getValueByKey("PASSWORD");
                    // A null or empty stored value means no password is set yet, so the else
                    // branch saves the entered text as the password and continues straight on.
                    if (passwordString != null && !passwordString.equals(""))
                    {
                        // Exact, case-sensitive comparison; any mismatch shows the toast and keeps
                        // the user on this screen.
                        if (passwordString.equals(password))
                        {
                            Intent intent = new Intent(MainActivity.this, SelectPictureActivity.class);
                            // CLEAR_TOP reuses an existing SelectPictureActivity in the task and
                            // removes the activities above it instead of stacking a second copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Password invalid!",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        storeAdapter.saveValue("PASSWORD", password);
                        Intent intent = new Intent(MainActivity.this, SelectPictureActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
        dialogPlus.showDialog(MainActivity.this,
                MainActivity.this.getResources().getString(R.string.password_text), R.layout.layout_password_dialog);
    }

    private List<ResolveInfo> showAllShareApp()
    {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND, null);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is my text to send.");
        shareIntent.setType("text/plain");

        return getPackageManager().queryIntentActivities(shareIntent, 0);
    }

    @Override
    protected void onPause()
    {
        // Pauses the banner while the activity is not in the foreground.
        adView.pause();
        super.onPause();
    }
}
