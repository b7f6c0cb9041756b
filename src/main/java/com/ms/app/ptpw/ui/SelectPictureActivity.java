/*
 * Lets the user pick a background picture, either one of eighteen built-in patterns from a grid or
 * a device image cropped to a square, and then opens SelectNumberActivity with it. A built-in pick
 * passes FROM_GALLERY_FLAG "false" with the drawable id. A gallery pick goes through
 * Crop.pickImage, onActivityResult, beginCrop and handleCrop, and passes "true" with the cropped
 * file's path. An interstitial ad starts loading in onCreate and is shown as soon as it loads.
 */
package com.ms.app.ptpw.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.SelectPictureAdapter;
import com.ms.app.ptpw.ui.views.ButtonPlus;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class SelectPictureActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Handed to SelectPictureAdapter; the click listener reads ids from
     * SelectPictureAdapter.PICTURE_LIST by position, not from this array.
     */
    private static final int[] PICTURE_ARRAY = {
            R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03, R.drawable.pattern_04,
            R.drawable.pattern_05, R.drawable.pattern_06, R.drawable.pattern_07, R.drawable.pattern_08,
            R.drawable.pattern_09, R.drawable.pattern_10, R.drawable.pattern_11, R.drawable.pattern_12,
            R.drawable.pattern_13, R.drawable.pattern_14, R.drawable.pattern_15, R.drawable.pattern_16,
            R.drawable.pattern_17, R.drawable.pattern_18
    };

    private GridView mPictureGridView;
    private ImageView mBackImageView;
    private ButtonPlus mOpenGalleryBtn;

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpicture);

        loadAds();
        initLayout();
        initData();

        registerBaseActivityReceiver();
    }

    private void initLayout()
    {
        mPictureGridView = (GridView) findViewById(R.id.layout_select_picture);
        mBackImageView = (ImageView) findViewById(R.id.btnBack);
        mBackImageView.setOnClickListener(this);

        mOpenGalleryBtn = (ButtonPlus) findViewById(R.id.btnOpenGallery);
        mOpenGalleryBtn.setOnClickListener(this);
    }

    private void initData()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Three columns with 10 px taken from each; integer division means a 1080 px wide screen
        // gives 1080 / 3 - 10 = 350 px.
        int widthOfRow = metrics.widthPixels / 3 - 10;
        SelectPictureAdapter selectPictureAdapter = new SelectPictureAdapter(
                getApplicationContext(), widthOfRow, PICTURE_ARRAY);
        mPictureGridView.setAdapter(selectPictureAdapter);
        mPictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The grid position indexes the adapter's list, so the id matches the picture the
                // user tapped.
                int idOfPicture = SelectPictureAdapter.PICTURE_LIST.get(position);
                Intent intent = new Intent(getApplicationContext(), SelectNumberActivity.class);
                intent.putExtra(SelectNumberActivity.FROM_GALLERY_FLAG, "false");
                intent.putExtra(SelectNumberActivity.ID_OF_PICTURE, idOfPicture);
                // CLEAR_TOP reuses an existing SelectNumberActivity instead of stacking a new one
                // on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == mBackImageView.getId())
        {
            finish();
        }
        else if (view.getId() == mOpenGalleryBtn.getId())
        {
            Crop.pickImage(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        // A cancelled or failed pick is ignored, while a crop result is passed on whatever its
        // result code, so handleCrop can report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK)
        {
            beginCrop(result.getData());
        }
        else if (requestCode == Crop.REQUEST_CROP)
        {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source)
    {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Picture Password");
        // Cropping starts only if the Pictures folder's "Picture Password" subfolder exists or can
        // be created; otherwise the pick is dropped silently.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs())
        {
            // Create a media file name
            String filename = "IMG_" + "background" + ".png";

            File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + filename);
            Uri destination = Uri.fromFile(mediaFile);
            // Forces a square crop and delivers the result to this activity's onActivityResult
            // with Crop.REQUEST_CROP.
            Crop.of(source, destination).asSquare().start(SelectPictureActivity.this);
        }
    }

    private void handleCrop(int resultCode, Intent result)
    {
        if (resultCode == RESULT_OK)
        {
            Uri uri = Crop.getOutput(result);
            Intent intent = new Intent(getApplicationContext(), SelectNumberActivity.class);
            intent.putExtra(SelectNumberActivity.FROM_GALLERY_FLAG, "true");
            intent.putExtra(SelectNumberActivity.OUTPUT_CROP, uri.toString());
            intent.putExtra(SelectNumberActivity.IMAGE_PATH, uri.getPath());
            // Takes the text after the last dot of the path, so a path ending in
            // IMG_background.png gives "png".
            intent.putExtra(SelectNumberActivity.IMAGE_EXTENTION,
                    uri.getPath().substring(uri.getPath().lastIndexOf(".") + 1));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (resultCode == Crop.RESULT_ERROR)
        {
            // Crop errors are shown as a short toast with the error's message; a cancelled crop
            // falls through both branches and does nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load an interstitial ad and show it as soon as it is loaded
     */

    private void loadAds()
    {
        // Initiate InterstitialAd
        interstitial = new InterstitialAd(SelectPictureActivity.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.ad_id_inters));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the interstitial ad
        interstitial.loadAd(adRequest);

        // When loading finishes, the listener calls displayInterstitial, so the ad appears without
        // any user action.
        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Call displayInterstitial() function
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial()
    {
        // Shows the ad only if it has finished loading, so calling this early does nothing.
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
    }

}
