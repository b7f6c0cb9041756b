/*
 * Shows a grid of numbers over the chosen picture and sends the picked number, together with where
 * the picture came from, to SettingPositionActivity. The incoming intent decides the background.
 * When FROM_GALLERY_FLAG is "false", ID_OF_PICTURE holds a drawable resource id that is tiled to
 * fill the screen. Otherwise IMAGE_PATH holds a file path that is decoded from storage. initLayout
 * runs before initDataForGridView because it finds the grid and sets idOfPicture, fromGallery and
 * imagePath, which the click listener forwards.
 */
package com.ms.app.ptpw.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.SelectNumberAdapter;
import com.ms.app.ptpw.util.Constant;

public class SelectNumberActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Intent extra keys that SelectPictureActivity fills in when it starts this screen; the click
     * listener passes them on to SettingPositionActivity.
     */
    public static final String ID_OF_PICTURE = "ID_OF_PICTURE";
    public static final String FROM_GALLERY_FLAG = "FROM_GALLERY_FLAG";
    public static final String OUTPUT_CROP = "OUTPUT_CROP";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String IMAGE_EXTENTION = "IMAGE_EXTENTION";

    private int idOfPicture;
    private RelativeLayout mSelectNumberLayout;
    private GridView mNumberSelectionLayout;
    private ImageView mBackImageView;
    /**
     * Holds the raw flag string from the intent, "false" for a built-in picture and "true" for a
     * cropped gallery image, and is forwarded unchanged.
     */
    private String fromGallery = "";
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectnumber);

        initLayout();
        initDataForGridView();

        registerBaseActivityReceiver();
    }

    private void initDataForGridView()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 80 px at 160 dpi, scaled to the density: 480 dpi gives 240 px, 240 dpi gives 120 px, and
        // 120 dpi gives 60 px.
        int columnInPixel = metrics.densityDpi * Constant.WIDTH_COLUMN / DisplayMetrics.DENSITY_DEFAULT;

        // The adapter receives the density-scaled column width in pixels computed above.
        mNumberSelectionLayout.setAdapter(new SelectNumberAdapter(getApplicationContext(), columnInPixel));
        mNumberSelectionLayout.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                int numberSelection = 0;
                // Positions 0 to 8 map to numbers 1 to 9; position 0 gives 1, position 8 gives 9,
                // and any later position sends 0.
                if (position <= 8)
                {
                    numberSelection = position + 1;
                }
                Intent intent = new Intent(getApplicationContext(), SettingPositionActivity.class);
                intent.putExtra("NUMBER_SELECTION", numberSelection);
                intent.putExtra(ID_OF_PICTURE, idOfPicture);
                intent.putExtra(FROM_GALLERY_FLAG, fromGallery);
                intent.putExtra(IMAGE_PATH, imagePath);
                startActivity(intent);
            }
        });

    }

    private String getRealPathFromURI(Uri contentURI)
    {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null)
        {
            result = contentURI.getPath();
        }
        else
        {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
        }
        return result;
    }

    private void initLayout()
    {
        // Reads the extras without a null check, so this screen must always be started with
        // extras.
        fromGallery = getIntent().getExtras().getString(FROM_GALLERY_FLAG);

        // A missing flag falls into the else branch and is treated like a gallery image.
        if (fromGallery != null && fromGallery.equals("false"))
        {
            idOfPicture = getIntent().getExtras().getInt(ID_OF_PICTURE);
            mSelectNumberLayout = (RelativeLayout) findViewById(R.id.layout_select_number_screen);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), idOfPicture);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
            // Repeating the bitmap on both axes lets a small pattern tile cover the whole screen.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            mSelectNumberLayout.setBackgroundDrawable(bitmapDrawable);
        }
        else
        {
            imagePath = getIntent().getExtras().getString(IMAGE_PATH);
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at full size with default options and set as the background without tiling.
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            mSelectNumberLayout = (RelativeLayout) findViewById(R.id.layout_select_number_screen);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            mSelectNumberLayout.setBackgroundDrawable(bitmapDrawable);
        }

        mNumberSelectionLayout = (GridView) findViewById(R.id.layout_number_selection);
        mBackImageView = (ImageView) findViewById(R.id.btnBack);
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == mBackImageView.getId())
        {
            // Back simply finishes, returning to whichever screen started this one.
            finish();
        }
    }
}
