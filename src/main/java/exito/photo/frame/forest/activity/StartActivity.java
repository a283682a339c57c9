/*
 * Runs the home screen. The Start button leads through a storage permission check, then the
 * gallery picker, then a fixed square crop, and ends by opening the editor with the cropped
 * image's URI as a string. Each step's answer comes back through onPermissionsGranted or
 * onActivityResult, and the request code tells them apart. The ads grid is filled only when
 * AdsManager calls onAdsLoaded, and a tap opens that ad's store page by package name.
 */
package exito.photo.frame.forest.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import exito.photo.frame.forest.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import exito.photo.frame.forest.MitUtils.AdsGridServiceUtils.AdsManager;
import exito.photo.frame.forest.R;
import exito.photo.frame.forest.crop.CropImage;
import exito.photo.frame.forest.crop.CropImageView;

/**
 * The launcher: "Start" picks a photo from the gallery, crops it 1:1 and opens the editor with
 * it; "My Creation" opens the saved pictures; the grid shows the house ads of place 1.
 */
public class StartActivity extends RuntimePermissionsActivity implements AdsManager.AdsListener {
    /**
     * Tags the storage request so onPermissionsGranted acts only on its own answer.
     */
    private static final int REQUEST_WRITE_STORAGE_CODE = 200;
    GridView adsGrid;
    AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        adsGrid = (GridView) findViewById(R.id.grid_ads);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
        findViewById(R.id.btn_mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, CreationActivity.class));
            }
        });
        adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes place1Ads, the same list the adapter was built from, so the
                // tapped cell and the package match.
                String packageName = adsManager.place1Ads.get(position).getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        });
        // Fetches the ads at once when online and calls onAdsLoaded, since this activity is the
        // listener.
        adsManager = new AdsManager(this);
    }

    @Override
    public void onAdsLoaded() {
        adsGrid.setAdapter(new AdsGridAdapter(this, R.layout.ads_grid_item, adsManager.place1Ads));
    }

    @Override
    public void requestStoragePermission() {
        // Read and write are asked for together; the base class reports a grant only if every one
        // is already held or is granted.
        requestAppPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_CODE);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_WRITE_STORAGE_CODE) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1 marks the gallery pick for onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * A refusal leaves the screen as it is, with no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK check and does nothing; on success, data carries
        // the picked image's URI.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Same 1:1 crop as EditActivity.startCrop; the result comes back with request 203.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setResizable(false)
                    .setFixAspectRatio(true)
                    .setAspectRatio(1, 1)
                    .start(this);
        } else if (requestCode == CropImage.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, EditActivity.class);
                // The editor receives the crop's URI as a string under FINAL_URI.
                intent.putExtra("FINAL_URI", CropImage.getActivityResult(data).getUri().toString());
                startActivity(intent);
            } else if (resultCode == CropImage.RESULT_ERROR) {
                // A crop error shows a message; a cancelled crop falls through both checks and
                // does nothing.
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
