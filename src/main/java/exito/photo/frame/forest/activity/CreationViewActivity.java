/*
 * Shows the photos of the app's external-storage folder one per page in a full-screen ViewPager,
 * with a page counter and back, share and delete buttons. onCreate reads the start position and
 * path array from the launching intent, lists the folder into the static files array, and then
 * attaches a PhotoPagerAdapter. Each page is a PhotoFragment that loads its entry of filePaths
 * with Glide. Deleting runs through removeFromMediaStore, the file system and removePhoto, which
 * rebuilds both static arrays so their indices stay in step. Leaving shows a loaded interstitial
 * first, and its close callback finishes the activity.
 */
package exito.photo.frame.forest.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the saved photos in the app folder. The file list, paths and position
 * are static, so they are shared by every instance and outlive a single activity.
 */
public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {

    File directory;
    /**
     * Folder listing made in onCreate. Its length sets the pager's page count and the counter, and
     * removePhoto replaces it with a shorter copy.
     */
    static File[] files;
    /**
     * Image paths taken from the intent. PhotoFragment loads the entry at its page index, and
     * removePhoto drops the same index here as in files.
     */
    static String[] filePaths;
    String[] fileNames;
    String[]   fileTitles;
    int photoCount;
    Activity activity;
    int restoredPage;
    /**
     * Bundle key under which onSaveInstanceState stores the current pager item.
     */
    String pageKey = "pageno";
    ImageView backButton;
    ImageView shareButton;
    ImageView deleteButton;
    TextView pageCounter;
    /**
     * Start page from the intent. It picks both the first pager item and the entry of files read
     * in onCreate.
     */
    private static int position;
    ViewPager viewPager;
    PhotoPagerAdapter adapter;
    AdView adView;
    /**
     * Created in every onCreate, but it gets an ad unit and a load request only when the
     * isAdVisible flag is set. The back paths show it only when isLoaded() is true.
     */
    private InterstitialAd interstitialAd;

    /**
     * Called once from onCreate and again after each close, so another ad is requested.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, which is why
        // it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);
        // Views are bound before the ad and pager setup below, which use viewPager.
        initViews();
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // When the back button or back key showed the ad, closing it is what ends the
                    // activity. The reload after finish keeps a fresh request going.
                    finish();
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
        activity = this;
        adView = (AdView) findViewById(R.id.adView);
        // The banner is requested only while a network is connected or connecting. Otherwise the
        // AdView stays empty.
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
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() is dereferenced directly, so the intent has to carry extras. The
            // position picks both the first page and the file read below.
            position = intent.getExtras().getInt("position");
            // Pages show these intent paths, while the page count comes from the folder listing
            // below.
            filePaths = intent.getStringArrayExtra("filepath");
            photoCount = intent.getIntExtra("size", 0);
        }
        // The folder is listed afresh for each viewer; if it can't be, files stays null and the
        // viewer closes below.
        files = null;
        try {

            // If storage is not mounted, directory stays null and the exists() call below throws.
            // The catch then leaves files null.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();

            } else {
                directory = new File(Environment.getExternalStorageDirectory()
                        + File.separator
                        + AppConstants.FOLDER_NAME);
            }
            // The folder is only listed when it exists or could be created
            if ((directory.exists() || directory.mkdirs()) && directory.isDirectory()) {
                // listFiles() returns null when the folder cannot be read. The length access then
                // throws and is caught, leaving files null.
                files = directory.listFiles();
                fileNames = new String[files.length];
                fileTitles = new String[files.length];
                // Reads the entry at the start position. From here on, directory holds that file
                // rather than the folder.
                directory = files[position].getAbsoluteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure above that left files unset ends the viewer before the pager is built. The
        // adapter and listeners below read files.length.
        if (files == null) {
            finish();
            return;
        }
        try {
            adapter = new PhotoPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // The item is set after setAdapter so it is checked against the adapter's page count.
            // updateCounter then shows, for example, position 2 of 5 files as "3/5".
            viewPager.setCurrentItem(position);
            updateCounter();

        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {

                    // The parameter named position shadows the static field. updateCounter reads
                    // the pager's current item rather than either one.
                    if (files.length > 0) {
                        updateCounter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * NetworkInfo counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * All three buttons go to this activity's onClick, which dispatches on the view id.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageCounter = (TextView) findViewById(R.id.lbl_count);
        backButton = (ImageView) findViewById(R.id.img_backfullgallery);
        shareButton = (ImageView) findViewById(R.id.btn_sharefullgallery);
        deleteButton = (ImageView) findViewById(R.id.btn_deletefullgallery);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
    /**
     * The page count follows files.length, while each page's image comes from filePaths. The two
     * arrays therefore have to change together.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public int getCount() {
            return files.length;
        }
        public Fragment getItem(int position) {
            // Each fragment gets the whole current path array plus its index, and picks its own
            // entry.
            return PhotoFragment.newInstance(position, filePaths);
        }

        // Makes the pager rebuild its pages after a photo was removed
        public int getItemPosition(Object object) {
            // Because every object reports POSITION_NONE, notifyDataSetChanged recreates all
            // pages. Each new fragment then receives the shortened path array.
            return POSITION_NONE;
        }

        /**
         * Rebuilds both static arrays without the given index and keeps their order. For example,
         * removing 1 from [a, b, c] yields [a, c]. An index outside the range removes nothing, but
         * the arrays are still copied.
         */
        public void removePhoto(int position) {
            try {
                List<File> fileList = new ArrayList<>();
                List<String> filePathList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    if (position != i) {
                        fileList.add(files[i]);
                        filePathList.add(filePaths[i]);
                    }
                }
                files = fileList.toArray(new File[fileList.size()]);
                filePaths = filePathList.toArray(new String[filePathList.size()]);
                // Must come after the arrays are swapped, because the pager then re-reads getCount
                // and rebuilds its pages from the new arrays.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Static, so the framework can re-create it with its no-argument constructor. The page index
     * and path array travel in the arguments bundle instead of constructor parameters.
     */
    public static class PhotoFragment extends Fragment {
        public static final String ARG_PAGE_KEY = "ARG_PAGE";
        public static final String FILE_PATH_KEY = "FILE_PATH";
        private int pageIndex;
        String[] filePaths;
        ImageView previewImage;

        public static PhotoFragment newInstance(int page, String[] filepath) {
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE_KEY, page);
            args.putStringArray(FILE_PATH_KEY, filepath);
            PhotoFragment fragment = new PhotoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reading the arguments in onCreate gives a re-created fragment the same page and
            // paths.
            pageIndex = getArguments().getInt(ARG_PAGE_KEY);
            filePaths = getArguments().getStringArray(FILE_PATH_KEY);


        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.creationview_fragment,  container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imgRow);
            previewImage = (ImageView) view.findViewById(R.id.imgPreview);
            try {

                // A null path array leaves the page without an image.
                if (filePaths != null) {
                    Glide.with(getActivity())
                            .load(filePaths[pageIndex])
                            .dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's normal handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Once the photo is ready, the preview view is cleared so only the
                            // loaded image shows. Returning false lets Glide still set the
                            // drawable on imageView.
                            previewImage.setImageBitmap(null);
                            return false;
                        }
                    }).into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // onRestoreInstanceState reads this value back into restoredPage.
            outState.putInt(pageKey, viewPager.getCurrentItem());

        }
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to page 0 when no page was saved.
            restoredPage = savedInstanceState.getInt(pageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_deletefullgallery:
                // The dialog below writes true under this key when its box is ticked. A true read
                // here skips the dialog and deletes at once.
                if (CreationActivity.getBooleanPref(getApplicationContext(), "delete_image_alert", false)) {
                    deleteImage();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertNativeStyle);
                    View v = LayoutInflater.from(activity).inflate(R.layout.native_dialoglayout, null);
                    TextView titleAlert = (TextView) v.findViewById(R.id.txt_titleAlert);
                    TextView dialogMessage = (TextView) v.findViewById(R.id.txt_titleMessage);
                    CheckBox dontAskAgain = (CheckBox) v.findViewById(R.id.chk_deletecreation);
                    titleAlert.setText(R.string.native_confirmationtitle);
                    dialogMessage.setText(R.string.native_deletemessage);
                    builder.setView(v);
                    // Not cancelable, so the dialog closes only through DELETE or CANCEL.
                    builder.setCancelable(false);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dontAskAgain.isChecked()) {
                                // Storing true under this key makes later deletes skip the dialog.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("delete_image_alert", true).apply();
                            }
                            deleteImage();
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
                }
                break;
            case R.id.btn_sharefullgallery:
                shareImage();
                break;
            case R.id.img_backfullgallery:
                // Follows the same path as the back key: a loaded interstitial is shown and its
                // close callback finishes the activity; otherwise it finishes directly.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
        }
    }

    private void shareImage() {
        try {
            // The current pager item indexes the static files array, which removePhoto keeps in
            // step with the pages.
            File file = files[viewPager.getCurrentItem()].getAbsoluteFile();

            if (file.exists()) {
                // The image is shared as a FileProvider content URI under this authority rather
                // than as a file path. The authority has to match the app's declared provider.
                Uri uri = FileProvider.getUriForFile(CreationViewActivity.this,
                        "exito.photo.frame.forest.provider",
                        file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                // A missing file closes the viewer after the message.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the MediaStore rows whose _data column equals the file's canonical path. Only when
     * that deletes nothing and the absolute path differs, for example through a symlinked mount,
     * does it retry with the absolute path.
     */
    public void removeFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Toast toast;

    /**
     * Deletes the current photo: removes its media-store row, deletes the file and drops it from
     * the pager arrays. When no photos remain, the activity finishes.
     */
    private void deleteImage() {
        try {
            File image = files[viewPager.getCurrentItem()].getAbsoluteFile();
            if (image.exists()) {
                removeFromMediaStore(getContentResolver(), image);
                image.delete();
                // The index is read before removePhoto, which drops that entry from both arrays.
                int index = viewPager.getCurrentItem();
                adapter.removePhoto(index);

                // Cancelling the previous toast stops repeated deletes from queueing messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();

                // For example, deleting the only photo leaves a count of 0 and closes the viewer.
                if (adapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCounter() {
        // Shows a one-based page over the current length. For example, item 0 of 4 files gives
        // "1/4".
        String count = viewPager.getCurrentItem()+1 + "/" + files.length;
        pageCounter.setText(count);
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rule as the back button.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }
}
