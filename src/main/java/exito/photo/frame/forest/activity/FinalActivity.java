/*
 * Shows the finished picture held in AssetCatalog.finalBitmap and offers save, share and
 * set-as-wallpaper actions, plus a banner ad. Saving and setting the wallpaper each go through a
 * confirmation dialog built from one shared layout with its checkbox hidden. Saving then asks for
 * storage permissions and, when request code 200 is granted, hands the bitmap to ImageTaskHelper
 * with task "1". The wallpaper dialog passes task "3" directly. Sharing writes a PNG copy to the
 * app's external pictures folder and sends its FileProvider URI through a chooser.
 */
package exito.photo.frame.forest.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.util.ImageTaskHelper;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;
import exito.photo.frame.forest.helper.AssetCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    RelativeLayout imageContainer;
    LinearLayout saveButton;
    LinearLayout shareButton;
    LinearLayout setWallButton;
    ImageView previewImage;
    /**
     * Copy of the AssetCatalog.finalBitmap reference, taken in onCreate. Every action uses this
     * field, while showImage reads the static one.
     */
    Bitmap bitmap;
    /**
     * Built in onCreate with the app folder and share text. It runs both the save and the
     * wallpaper tasks.
     */
    ImageTaskHelper imageSaver;
    Activity activity;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags come before super.onCreate and setContentView,
        // because features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        initViews();
        // Read after initViews. A null bitmap makes sharing report the image as not found.
        bitmap = AssetCatalog.finalBitmap;
        activity = this;
        adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        // Must exist before any button press, since onPermissionsGranted and the wallpaper dialog
        // call it.
        imageSaver = new ImageTaskHelper(activity, AppConstants.FOLDER_NAME, AppConstants.SHARE_TEXT);
        try {
            showImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only requestStoragePermission uses code 200, so grants for any other code do nothing.
        if (requestCode == 200) {
            imageSaver.runTask(bitmap, "1");
        }
    }

    /**
     * A denial does nothing, so the picture is not saved.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void initViews() {
        imageContainer = (RelativeLayout) findViewById(R.id.rel_img);
        saveButton = (LinearLayout) findViewById(R.id.btn_save);
        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        setWallButton = (LinearLayout) findViewById(R.id.btn_setWall);
        previewImage = (ImageView) findViewById(R.id.img_next);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setWallButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Reuses the delete dialog's layout, with its checkbox hidden so only the title
                // and message show.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View v = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                CheckBox chk_deletecreation = (CheckBox) v.findViewById(R.id.chk_deletecreation);
                TextView titleAlert = (TextView) v.findViewById(R.id.txt_titleAlert);
                TextView dialogMessage = (TextView) v.findViewById(R.id.txt_titleMessage);
                titleAlert.setText(R.string.native_confirmationtitle);
                dialogMessage.setText(R.string.native_savemessage);
                chk_deletecreation.setVisibility(View.GONE);
                // One LayoutParams object gives both texts a 35-pixel left margin and 2-pixel top
                // and bottom margins.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 35;
                lp.topMargin = 2;
                lp.bottomMargin = 2;
                titleAlert.setLayoutParams(lp);
                dialogMessage.setLayoutParams(lp);
                builder.setView(v);
                builder.setCancelable(false);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is saved here; saving waits for the permission callback with
                        // code 200.
                        requestStoragePermission();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.btn_share:
                // A null URI, from a missing bitmap or a failed write, shows a message instead of
                // the chooser.
                Uri uri = saveShareImage(bitmap);
                if (uri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
                else {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_setWall:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View v1 = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                CheckBox chk_deletecreation1 = (CheckBox) v1.findViewById(R.id.chk_deletecreation);
                TextView titleAlert1 = (TextView) v1.findViewById(R.id.txt_titleAlert);
                TextView dialogMessage1 = (TextView) v1.findViewById(R.id.txt_titleMessage);
                titleAlert1.setText(R.string.native_confirmationtitle);
                dialogMessage1.setText(R.string.native_wallpapermessage);
                chk_deletecreation1.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = 35;
                lp1.topMargin = 2;
                lp1.bottomMargin = 2;
                titleAlert1.setLayoutParams(lp1);
                dialogMessage1.setLayoutParams(lp1);
                // Unlike the save dialog, this one also gives the hidden checkbox the margins.
                // Being GONE, it takes no space.
                chk_deletecreation1.setLayoutParams(lp1);
                builder1.setView(v1);
                builder1.setCancelable(false);
                builder1.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Runs without a permission request, unlike saving.
                            imageSaver.runTask(bitmap, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.show();
                break;
        }
    }

    /**
     * Returns a FileProvider URI for a freshly written PNG, or null on an I/O error or when there
     * is no bitmap. The quality value 90 has no effect for PNG, which is lossless.
     */
    public Uri saveShareImage(Bitmap bitmap) {
        Uri shareFileUri;
        if (bitmap == null) {
            return null;
        }

        try {
            // Each share gets a new file named by the current millisecond, so repeated shares do
            // not overwrite earlier copies.
            File shareFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(shareFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            // The stream is closed before the URI is built, so the receiving app reads a complete
            // file.
            out.close();
            // The authority has to match the app's declared FileProvider, and its paths have to
            // cover the external pictures folder. Otherwise getUriForFile throws
            // IllegalArgumentException.
            shareFileUri = FileProvider.getUriForFile(FinalActivity.this,
                    "exito.photo.frame.forest.provider", shareFile);
        } catch (IOException e) {

            shareFileUri = null;
            e.printStackTrace();
        }

        return shareFileUri;
    }

    public void requestStoragePermission() {
        // Requests both storage permissions under code 200, which onPermissionsGranted matches to
        // start the save.
        requestAppPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                200);

    }

    private void showImage() {
        try {
            // A null static bitmap leaves the preview at its layout default.
            if (AssetCatalog.finalBitmap != null) {
                previewImage.setImageBitmap(AssetCatalog.finalBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
