/*
 * Runs a photo-collage editor. A picture named by the launching intent is decoded on a background
 * task and masked to a shape, then stacked as a ShapeView in editLayout. Smileys and text go into
 * stickerLayout, and a frame bitmap is shown over both layouts. The bottom navigation menu swaps
 * in shape, frame and effect panels. Shape and effect choices act on the ShapeView last tapped,
 * found by matching selectedViewId against the ids kept in the static AssetCatalog.shapeItems
 * list. Adding a photo passes through a storage permission request, the gallery picker and a
 * square crop before addShapeView runs, and confirming builds AssetCatalog.finalBitmap before
 * FinalActivity starts.
 */
package exito.photo.frame.forest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.imagetasklib.bitmaputils.f;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.ShapeUtils.ShapeItem;
import exito.photo.frame.forest.ShapeUtils.ShapeView;
import exito.photo.frame.forest.StickUtils.ClipArt;
import exito.photo.frame.forest.StickUtils.StickerTextView;
import exito.photo.frame.forest.StickUtils.StickerView;
import exito.photo.frame.forest.MitUtils.frames.FrameBitmapProvider;
import exito.photo.frame.forest.helper.AppConstants;
import exito.photo.frame.forest.helper.AssetCatalog;
import exito.photo.frame.forest.helper.BitmapDecoder;
import exito.photo.frame.forest.helper.UriPathResolver;
import exito.photo.frame.forest.crop.CropImage;
import exito.photo.frame.forest.crop.CropImageView;

import java.util.ArrayList;

/**
 * Editor screen. Masked photos are stacked in editLayout, stickers and text in stickerLayout, and
 * a frame image sits over them. Confirming composes the layers into AssetCatalog.finalBitmap
 * and opens FinalActivity.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Request code passed to requestAppPermissions; onPermissionsGranted opens the gallery only
     * when this code comes back.
     */
    private static final int REQUEST_WRITE_STORAGE_CODE = 200;
    ShapeAdapter shapeAdapter;
    e effectAdapter;
    /**
     * Holds the last progress value reported to the callback registered in applyEffect.
     */
    int effectLevel;
    StickerTextView textSticker;
    ClipArt clipArt;
    GalleryFrameAdapter galleryFrameAdapter;
    RelativeLayout editLayout, stickerLayout;
    ImageView backShapeButton;
    ImageView backFrameButton;
    ImageView backEffectButton;
    LinearLayout navigationMenu;
    LinearLayout shapeLayout;
    LinearLayout frameLayout;
    LinearLayout effectLayout;
    LinearLayout opacityShapeLayout;
    RecyclerView frameRecyclerView;
    RecyclerView shapeRecyclerView;
    RecyclerView effectRecyclerView;
    LinearLayout addButton;
    LinearLayout shapeButton;
    LinearLayout frameButton;
    LinearLayout effectButton;
    LinearLayout stickerButton;
    LinearLayout textButton;
    LinearLayout confirmButton;
    Uri imageUri;
    ShapeView shapeView;
    FrameBitmapProvider imageProvider;
    ArrayList<Bitmap> frameBitmaps;
    ImageView frameImage;
    SeekBar opacitySeekBar;
    /**
     * Position of the frame shown by onPostExecute once the first image has loaded; nothing in
     * this class changes it, so frame 0 appears first.
     */
    int frameIndex = 0;
    /**
     * Mask index given to every newly added photo; nothing here changes it, so each new shape
     * starts with mask 0 until a shape thumbnail is tapped.
     */
    int currentShapeIndex = 0;
    /**
     * Pre-incremented before use, so ShapeView ids start at 1 and each equals the id stored in its
     * ShapeItem; the selection lookups rely on that match.
     */
    int shapeCounter = 0;
    /**
     * Clip art and text ids are post-incremented, so they start at 0 and count apart from
     * shapeCounter; the shape and effect lookups search only shapeItems, so equal ids in
     * stickerLayout do not interfere.
     */
    int clipArtCounter = 0;
    int textCounter = 0;
    /**
     * Id of the ShapeView last tapped. A background tap sets -1, which the shape and effect
     * handlers treat as no selection; the starting 0 matches no ShapeView because those ids begin
     * at 1.
     */
    int selectedViewId = 0;
    /**
     * Mask index of the last tapped shape, reset to 0 when Add is pressed.
     */
    int selectedShapeIndex = 0;
    /**
     * Position of the frame thumbnail last tapped.
     */
    int galleryIndex = 0;
    Activity activity;
    /**
     * The has flags turn true when the first shape, clip art or text is added and are never reset;
     * refreshSelection does nothing until one is true. imageSelected is true only after a
     * ShapeView tap and gates the shape and effect panels.
     */
    boolean hasShape = false,
            hasClipArt = false,
            hasText = false,
            imageSelected = false;
    /**
     * sourceBitmap is the unmasked bitmap of the shape last added or tapped, and workingBitmap is
     * the copy handed to the effect code. maskBitmap and scaledMask hold the latest outputs of
     * createMaskedBitmap and are dropped after each use.
     */
    Bitmap sourceBitmap, workingBitmap, effectedBitmap, maskBitmap, scaledMask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is first measured without
        // a status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Views must be bound first; the task started below and the layout managers further down
        // both use them.
        findViews();
        activity = this;
        // The provider has to exist before ImageLoadTask runs, because its doInBackground calls
        // loadFrameBitmaps.
        imageProvider = new FrameBitmapProvider(activity);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The URI arrives as a string extra; any exception while parsing it or starting
                // the task is caught below, and the screen then stays without a photo.
                imageUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                new ImageLoadTask(imageUri).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each RecyclerView gets its own horizontal LinearLayoutManager, since a layout manager
        // can be attached to only one RecyclerView; the adapters are set later in onPostExecute.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setLayoutManager(layoutManager1);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(manager);

    }

    private void findViews() {
        frameImage = (ImageView) findViewById(R.id.imageFrame);
        editLayout = (RelativeLayout) findViewById(R.id.relative_edit);
        stickerLayout = (RelativeLayout) findViewById(R.id.relative_stickerview);
        frameRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        shapeRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewShape);
        effectRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewEffect);
        navigationMenu = (LinearLayout) findViewById(R.id.layout_navigation_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_shape);
        frameLayout = (LinearLayout) findViewById(R.id.layout_frame);
        effectLayout = (LinearLayout) findViewById(R.id.layout_effect);
        opacityShapeLayout = (LinearLayout) findViewById(R.id.layout_opacity_shape);
        addButton = (LinearLayout) findViewById(R.id.btn_addNAVMENU);
        shapeButton = (LinearLayout) findViewById(R.id.btn_shapeNAVMENU);
        frameButton = (LinearLayout) findViewById(R.id.btn_frameNAVMENU);
        effectButton = (LinearLayout) findViewById(R.id.btn_effectNAVMENU);
        stickerButton = (LinearLayout) findViewById(R.id.btn_stickerNAVMENU);
        textButton = (LinearLayout) findViewById(R.id.btn_textNAVMENU);
        confirmButton = (LinearLayout) findViewById(R.id.btn_confirmNAVMENU);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backFrameButton = (ImageView) findViewById(R.id.btn_back_frame);
        backEffectButton = (ImageView) findViewById(R.id.btn_back_effect);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_opacity_shape);

        // Each view registered here has a matching case in onClick, which tells them apart by view
        // id.
        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        backFrameButton.setOnClickListener(this);
        backEffectButton.setOnClickListener(this);
        navigationMenu.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        // Listening on editLayout lets a tap on the empty background clear the current shape
        // selection.
        editLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Add clears the selection first. The photo loaded at start already counts in
            // shapeItems, so this cap of three lets at most two more be added. Below the cap the
            // chain runs permission, gallery, crop and then addShapeView.
            case R.id.btn_addNAVMENU: {
                imageSelected = false;
                selectedShapeIndex = 0;
                if (AssetCatalog.shapeItems.size() == 3) {
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                } else {
                    requestStoragePermission();
                }
                break;
            }
            case R.id.btn_shapeNAVMENU: {
                // A single child in editLayout keeps the panel closed, so the shape panel needs at
                // least two photos; after that a ShapeView must have been tapped.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else {
                    if (imageSelected == false) {
                        Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    } else {
                        navigationMenu.setVisibility(View.GONE);
                        shapeLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case R.id.btn_frameNAVMENU:
                navigationMenu.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            // Uses the same two gates as the shape button before showing the effect panel.
            case R.id.btn_effectNAVMENU: {
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else {
                    if (imageSelected == false) {
                        Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    } else {
                        navigationMenu.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case R.id.btn_stickerNAVMENU:
                // Request code 3 sends the picked category and position to addSmileyByCategory in
                // onActivityResult.
                Intent stickerIntent = new Intent(getApplicationContext(), SmileyActivity.class);
                this.startActivityForResult(stickerIntent, 3);
                break;
            case R.id.btn_textNAVMENU:
                // Selection handles are cleared before the text screen opens; request code 2
                // returns the text and style extras to addText.
                deselectShapes();
                deselectClipArts();
                hideStickerControls();
                Intent intent = new Intent(getApplicationContext(), AddtextActivity.class);
                this.startActivityForResult(intent, 2);
                break;
            case R.id.btn_confirmNAVMENU: {
                try {

                    // A confirmation dialog built from a custom layout; the title and message are
                    // set from string resources and share one set of layout params with a 35 pixel
                    // left margin.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(EditActivity.this);
                    final View view1 = inflater.inflate(R.layout.native_dialoglayout, null);

                    CheckBox deleteCheckBox = (CheckBox) view1.findViewById(R.id.chk_deletecreation);
                    TextView title = (TextView) view1.findViewById(R.id.txt_titleAlert);
                    TextView confirmMessage = (TextView) view1.findViewById(R.id.txt_titleMessage);
                    title.setText(R.string.native_confirmationtitle);
                    confirmMessage.setText(R.string.native_confirmmessage);
                    // The layout's checkbox plays no part in this confirmation, so it is hidden.
                    deleteCheckBox.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 35;
                    layoutParams.topMargin = 2;
                    layoutParams.bottomMargin = 2;
                    title.setLayoutParams(layoutParams);
                    confirmMessage.setLayoutParams(layoutParams);
                    deleteCheckBox.setLayoutParams(layoutParams);
                    builder.setView(view1);
                    // Not cancelable, so the dialog closes only through YES or CANCEL.
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Selection and sticker controls are cleared before composeLayers
                            // reads the two layouts.
                            deselectShapes();
                            hideStickerControls();
                            deselectClipArts();
                            // The composed bitmap is stored in the static AssetCatalog field
                            // before FinalActivity is started.
                            AssetCatalog.finalBitmap = AssetCatalog.composeLayers(editLayout, stickerLayout);
                            Intent intent1 = new Intent(EditActivity.this, FinalActivity.class);
                            EditActivity.this.startActivity(intent1);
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

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.relative_stickerview: {
                deselectClipArts();
                break;
            }
            // A background tap hides the opacity panel and shows the menu again unless the shape
            // or frame panel is open. It then clears imageSelected, deselects every item and sets
            // the selected id to -1, so the shape and effect handlers skip until a photo is
            // tapped.
            case R.id.relative_edit: {
                opacityShapeLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                    navigationMenu.setVisibility(View.GONE);
                } else {
                    navigationMenu.setVisibility(View.VISIBLE);
                }
                imageSelected = false;
                refreshSelection();
                setSelectedViewId(-1);
                break;
            }
            // Each back button scrolls its list to the start before hiding its panel, so the panel
            // reopens at the first item.
            case R.id.btn_back_shape:
                shapeRecyclerView.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_frame:
                frameRecyclerView.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effect:
                effectRecyclerView.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Builds a fresh list of 20 frames, indices 0 to 19, from imageProvider. It runs from
     * doInBackground, off the UI thread, and the list is replaced on every call;
     * GalleryFrameAdapter copies the list reference when it is constructed, so this has to run
     * before that adapter is built.
     */
    private void loadFrameBitmaps() {

        frameBitmaps = new ArrayList<>();

        if (frameBitmaps.size() == 0) {
            for (int i = 0; i < 20; i++) {
                Bitmap bitmap = imageProvider.getFrameBitmap(i);
                frameBitmaps.add(bitmap);
            }
        }

    }

    /**
     * Any failure, such as a position beyond the 20 loaded frames or a list not yet built, lands
     * in the catch instead of crashing.
     */
    private void showFrame(int position) {
        try {
            if (frameBitmaps.size() != 0) {
                Bitmap bitmap = frameBitmaps.get(position);
                frameImage.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Masks the picture with currentShapeIndex, wraps it in a ShapeView that is handed the panels
     * and the opacity seekbar, adds it to editLayout and records a ShapeItem with the same id in
     * AssetCatalog.shapeItems.
     */
    private void addShapeView(final Bitmap bitmap) {

        deselectShapes();

        try {
            if (editLayout.getChildCount() != 0) {
                deselectShapes();
            }
            // The new picture becomes sourceBitmap, so an effect chosen before any tap works on
            // the latest photo.
            sourceBitmap = bitmap;
            Bitmap maskedBitmap = createMaskedBitmap(currentShapeIndex, bitmap);
            shapeView = new ShapeView(getApplicationContext(), maskedBitmap, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeLayout, frameLayout,effectLayout);
            editLayout.addView(shapeView);
            // The counter is raised before setId, so the first shape gets id 1, the second id 2,
            // and the ShapeItem below stores the same value.
            shapeCounter++;
            shapeView.setId(shapeCounter);
            ShapeItem shapeItem = new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setId(shapeCounter);
            // Both the source and the current bitmap start as the unmasked input. Effects and
            // shape changes always re-mask from full pixels, not from an already cut outline.
            shapeItem.setSourceBitmap(bitmap);
            shapeItem.setMaskBitmap(maskedBitmap);
            shapeItem.setShapeIndex(currentShapeIndex);
            shapeItem.setBitmap(sourceBitmap);
            AssetCatalog.shapeItems.add(shapeItem);
            hasShape = true;
            // Every ShapeView, the new one included, is deselected here; a later tap is what
            // selects it.
            refreshSelection();

            // A tap marks a photo as selected and closes the opacity panel. It then finds the
            // ShapeItem whose id equals the tapped view's id and loads its unmasked bitmap and
            // mask index, which the effect callback reads next.
            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = true;
                    refreshSelection();
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    // The loop has no break, but ids are unique, so at most one item matches.
                    for (int i = 0; i < AssetCatalog.shapeItems.size(); i++) {

                        if (AssetCatalog.shapeItems.get(i).getId() == v.getId()) {
                            setSelectedViewId(v.getId());
                            ShapeItem shapeItem = AssetCatalog.shapeItems.get(i);
                            sourceBitmap = shapeItem.getSourceBitmap();
                            selectedShapeIndex = shapeItem.getShapeIndex();
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called once from onPostExecute to build effectAdapter, which that method attaches to
     * effectRecyclerView right after. The callback inside runs later, each time an effect is
     * picked. Only OutOfMemoryError is caught here.
     */
    public void applyEffect() {

        try {
            if (sourceBitmap != null) {

                // workingBitmap is created only when missing; the callback below refreshes it from
                // sourceBitmap each time.
                if (workingBitmap == null)
                    workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (EffectFragment.d == null)
                    EffectFragment.a();

                // For a picked effect the callback passes the same gates as the effect button and
                // finds the selected ShapeItem. It copies sourceBitmap afresh, so effects never
                // stack: picking effect 5 and then effect 7 leaves only 7. Indices above 33 keep
                // the plain copy. The result becomes the item's bitmap, is re-masked with its
                // shape index and set as the view's background.
                effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {
                    @Override
                    public void a(int effIndex) {
                        int selectedId = getSelectedViewId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else {
                            if (imageSelected == false) {
                                Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            } else {
                                if (selectedId != -1) {
                                    for (int j = 0; j < AssetCatalog.shapeItems.size(); j++) {
                                        if (AssetCatalog.shapeItems.get(j).getId() == selectedId) {
                                            ShapeItem shapeItem = AssetCatalog.shapeItems.get(j);

                                            // workingBitmap is set in applyEffect whenever
                                            // sourceBitmap exists, so this copy normally runs and
                                            // drops the previous effect.
                                            if (workingBitmap != null) {
                                                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }

                                            if (effIndex <= 33) {
                                                EffectFragment.a(effIndex, workingBitmap);
                                            }

                                            // Storing the effected bitmap in the item lets a later
                                            // shape change re-mask it without losing the effect.
                                            AssetCatalog.shapeItems.get(j).setBitmap(workingBitmap);
                                            effectedBitmap = createMaskedBitmap(shapeItem.getShapeIndex(), shapeItem.getBitmap());
                                            Drawable actualDrawable = new BitmapDrawable(getResources(), effectedBitmap);
                                            ImageView imageView = shapeItem.getImageView();
                                            imageView.setBackground(null);
                                            imageView.setBackground(actualDrawable);
                                            // Drawable alpha takes values from 0 to 255, and the
                                            // seekbar progress is used as that value directly.
                                            imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            imageView.invalidate();

                                            // The field references are dropped once the drawable
                                            // holds the bitmap, so these fields do not keep old
                                            // results alive.
                                            if (effectedBitmap != null) {
                                                effectedBitmap = null;
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);

                // The second callback only records progress values in effectLevel.
                effectAdapter.a(new e.b() {
                    @Override
                    public void a(int progress) {
                        effectLevel = progress;
                    }
                });

            }
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        }
    }

    /**
     * Picks from external image storage; request code 1 sends the chosen URI to startCrop.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            this.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public int getSelectedViewId() {
        return this.selectedViewId;
    }

    /**
     * -1 stands for no selected photo, as set by a background tap.
     */
    public void setSelectedViewId(int selectedViewId) {
        this.selectedViewId = selectedViewId;
    }

    /**
     * Only ShapeView children are touched; any other child of editLayout is left alone.
     */
    public void deselectShapes() {
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView)
                ((ShapeView) editLayout.getChildAt(i)).deselect();
        }
    }

    // Cuts the bitmap to the outline of the shape mask at shapeIndex
    private Bitmap createMaskedBitmap(int shapeIndex, Bitmap bm) {

        // A null bitmap gives null, not the mask left from an earlier shape.
        maskBitmap = null;
        // The resource at maskResIds[shapeIndex] is scaled to the bitmap's exact size, so the
        // shape always fills the photo. For an 800 by 600 photo the mask is stretched to 800 by
        // 600.
        try {

            if (bm != null) {

                int width = bm.getWidth();
                int height = bm.getHeight();

                // An ARGB_8888 target is needed so the cut-away pixels can become transparent.
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap mask = BitmapFactory.decodeResource(getResources(), AppConstants.maskResIds[shapeIndex]);
                scaledMask = Bitmap.createScaledBitmap(mask, width, height, true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The photo must be drawn first as the destination. DST_IN then keeps each
                // destination pixel scaled by the mask's alpha, so a pixel under a fully
                // transparent mask pixel becomes transparent and one under an opaque pixel stays
                // as it was.
                canvas.drawBitmap(bm, 0, 0, null);
                canvas.drawBitmap(scaledMask, 0, 0, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            }

        } catch (OutOfMemoryError e) {
            // After an out-of-memory error the method returns whatever maskBitmap holds at that
            // point, which is null if its own allocation failed.
            e.printStackTrace();
        }

        return maskBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 1 is the gallery, 2 the text screen, 3 the sticker screen; the crop
        // result is checked separately below.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null data intent throws here and is caught, so nothing is cropped.
                    Uri imageUri = data.getData();
                    startCrop(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The extras are passed straight to addText, which uses TEXT_TYPEFACE_POS to index
                // AssetCatalog.fontFiles.
                String text = data.getStringExtra("TEXT");
                // Missing extras fall back to 0 or false: the first font, pattern and gradient, and
                // a TEXT_COLOR of 0, which is transparent. The text screen always sends them all.
                int color = data.getIntExtra("TEXT_COLOR", 0);
                int typeFacePos = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int patternPos = data.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean isPatternEnabled = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int colorPos = data.getIntExtra("TEXT_SHADER_POS", 0);
                boolean isColorEnabled = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                addText(text, color, typeFacePos, patternPos, isPatternEnabled, colorPos, isColorEnabled);
            }
        } else if (requestCode == 3) {
            {
                if (resultCode == Activity.RESULT_OK) {
                    // The category name is compared against the strings "1" to "8", and the
                    // position indexes that category's array in addSmileyByCategory.
                    String catagoryName = data.getStringExtra("CATAGORY_NAME");
                    int smileyPosition = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                    addSmileyByCategory(catagoryName, smileyPosition);
                }
            }
        }

        // Result of the crop screen
        if (requestCode == CropImage.REQUEST_CODE) {
            // The cropped file is resolved to a path and decoded by the same helpers as the first
            // image, then added as one more shape.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    String absolutePath = UriPathResolver.resolvePath(getApplicationContext(), resultUri.getPath());
                    Bitmap bm = BitmapDecoder.decodeBitmap(Uri.parse(absolutePath));
                    addShapeView(bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.RESULT_ERROR) {
                // Only a crop error shows a message; a cancelled crop adds nothing.
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Maps category strings "1" to "8" onto the AppConstants smiley arrays. Any other name leaves
     * smileyId null, so intValue throws a NullPointerException that the catch absorbs, and nothing
     * is added. A position past the end of an array ends the same way.
     */
    private void addSmileyByCategory(String catagoryName, int smileyPosition) {
        try {
            Integer smileyId = null;
            if (catagoryName.equalsIgnoreCase("1")) {
                smileyId = AppConstants.smileyCategory1[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("2")) {
                smileyId = AppConstants.smileyCategory2[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("3")) {
                smileyId = AppConstants.smileyCategory3[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("4")) {
                smileyId = AppConstants.smileyCategory4[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("5")) {
                smileyId = AppConstants.smileyCategory5[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("6")) {
                smileyId = AppConstants.smileyCategory6[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("7")) {
                smileyId = AppConstants.smileyCategory7[smileyPosition];
            } else if (catagoryName.equalsIgnoreCase("8")) {
                smileyId = AppConstants.smileyCategory8[smileyPosition];
            }
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), smileyId.intValue());
            addClipArt(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls setControlItemsHidden on every StickerView child of stickerLayout; other children are
     * skipped, and any exception is only logged.
     */
    public void hideStickerControls() {

        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView)
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a styled text sticker. The font comes from assets under "style/", so a typeFacePos of
     * 2 loads "style/" plus AssetCatalog.fontFiles[2]. The pattern and colour shader settings are
     * applied after the font.
     */
    private void addText(String text, int color, int typeFacePos, int patternPos, boolean isPatternEnabled, int colorPos, boolean isColorEnabled) {
        try {

            textSticker = new StickerTextView(this, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeLayout, frameLayout,effectLayout);
            textSticker.settext(text);
            textSticker.settextcolor(color);
            Typeface font = Typeface.createFromAsset(getAssets(), "style/" + AssetCatalog.fontFiles[typeFacePos]);
            textSticker.settypeface(font);
            textSticker.setshader(patternPos, isPatternEnabled);
            textSticker.setColorCombinationShaderAddText(colorPos, isColorEnabled);
            // New text starts as a fixed 400 by 250 pixel box centred in stickerLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(textSticker, layoutParams);
            // Text ids start at 0 and rise with each text added.
            textSticker.setId(textCounter++);
            hasText = true;

            // A new text clears the photo selection, so the shape and effect panels stay blocked
            // until a photo is tapped again.
            imageSelected = false;
            refreshSelection();

            // Tapping a text clears the photo selection, closes the opacity panel if it is open
            // and deselects all items.
            textSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshSelection();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Forces a square, fixed 1:1 crop whose window cannot be resized; the result comes back under
     * CropImage.REQUEST_CODE.
     */
    public void startCrop(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setResizable(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Asks for both write and read storage access; the outcome arrives in onPermissionsGranted or
     * onPermissionsDenied with code 200.
     */
    @Override
    public void requestStoragePermission() {
        requestAppPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_CODE);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_WRITE_STORAGE_CODE) {
            openGallery();
        }
    }

    /**
     * On denial no gallery opens and the editor stays as it is.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A new frame adapter is built on each resume and holds whatever frameBitmaps references at
     * that moment; it is not attached here, since onPostExecute attaches its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            galleryFrameAdapter = new GalleryFrameAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a clip art for the picked drawable to stickerLayout with a 0-based id, deselects
     * everything and clears the photo selection. A tap on it does the same and also closes the
     * opacity panel.
     */
    private void addClipArt(Drawable selectedDrawable) {

        try {
            clipArt = new ClipArt(this, selectedDrawable, opacitySeekBar,navigationMenu, opacityShapeLayout,shapeLayout,frameLayout,effectLayout);
            stickerLayout.addView(clipArt);
            imageSelected = false;
            hasClipArt = true;
            clipArt.setId(clipArtCounter++);
            refreshSelection();
            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshSelection();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Until a shape, clip art or text has been added this does nothing; after that it deselects
     * shapes and clip art and hides sticker controls.
     */
    private void refreshSelection() {
        if (hasText || hasShape || hasClipArt) {
            deselectShapes();
            deselectClipArts();
            hideStickerControls();
        }
    }

    /**
     * Only ClipArt children of stickerLayout are deselected.
     */
    public void deselectClipArts() {

        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt)
                ((ClipArt) stickerLayout.getChildAt(i)).deselect();
        }
    }


    /**
     * The static shape list is cleared so the next editor session starts empty and the three-photo
     * cap counts afresh; the reset runs only when the list holds items.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AssetCatalog.shapeItems.size() != 0) {
            AssetCatalog.shapeItems.clear();
            frameBitmaps.clear();
            sourceBitmap = null;
            workingBitmap = null;
            imageSelected = false;
            selectedShapeIndex = 0;
        }
    }

    /**
     * Decodes the starting picture off the UI thread, then wires up the editor in onPostExecute.
     * Any exception while building frames or decoding leaves the result null.
     */
    private class ImageLoadTask extends AsyncTask {

        private Uri imageUri;

        ProgressDialog progressDialog;

        public ImageLoadTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be dismissed by the user; onPostExecute closes it in both
            // outcomes.
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Bitmap doInBackground(Object[] objects) {

            Bitmap bm = null;

            try {
                // Frames are loaded here, before showFrame and GalleryFrameAdapter read them in
                // onPostExecute.
                loadFrameBitmaps();
                // The URI path is resolved to a file path and parsed again as a URI before
                // decoding.
                String path = UriPathResolver.resolvePath(getApplicationContext(), this.imageUri.getPath());
                Uri uri = Uri.parse(path);
                bm = BitmapDecoder.decodeBitmap(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bm = (Bitmap) o;
            // The order matters: addShapeView sets sourceBitmap, which applyEffect needs to build
            // effectAdapter, and that adapter must exist before setAdapter runs. If sourceBitmap
            // were null, effectAdapter would stay null and the effect list would be empty.
            if (bm != null) {
                showFrame(frameIndex);
                addShapeView(bm);
                // The frame and shape lists get adapters only when they have items to show.
                if (frameBitmaps.size() != 0) {
                    galleryFrameAdapter = new GalleryFrameAdapter(EditActivity.this);
                    frameRecyclerView.setAdapter(galleryFrameAdapter);
                }
                if (AppConstants.maskResIds.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), AppConstants.maskResIds);
                    shapeRecyclerView.setAdapter(shapeAdapter);
                }

                applyEffect();

                effectRecyclerView.setAdapter(effectAdapter);
            } else
                f.a(getApplicationContext(), R.string.error_went_wrong);

            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

    }

    /**
     * Row count comes from the mask ids, but thumbnails are read from
     * AppConstants.shapeThumbResIds at the same position, so the two arrays are paired by index
     * and the thumbnail array must be at least as long.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {

        private Integer[] shapeResIds;
        private Context context;

        public ShapeAdapter(Context context, Integer[] shapeResIds) {
            this.context = context;
            this.shapeResIds = shapeResIds;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShape((ShapeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShapeViewHolder(parent, viewType);
        }

        public ShapeViewHolder createShapeViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(view);
        }

        /**
         * Loads the row's thumbnail with Glide and sets the tap action that reshapes the selected
         * photo.
         */
        public void bindShape(final ShapeViewHolder holder, final int position) {
            Glide.with(context).load(AppConstants.shapeThumbResIds[position]).dontAnimate()
                    .into(holder.imageView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // A tap passes the same gates as the shape button, then gives the selected
                        // ShapeItem this row's mask index and re-masks its current bitmap. That
                        // bitmap may carry an effect, so applying effect 7 and then tapping shape
                        // 3 gives the effected picture cut by mask 3.
                        int selectedShapeId = getSelectedViewId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else {
                            if (imageSelected == false) {
                                Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            } else {
                                if (selectedShapeId != -1) {
                                    for (int k = 0; k < AssetCatalog.shapeItems.size(); k++) {
                                        if (AssetCatalog.shapeItems.get(k).getId() == selectedShapeId) {
                                            ShapeItem shapeItem1 = AssetCatalog.shapeItems.get(k);
                                            // getAdapterPosition is read at tap time rather than
                                            // the bound position, so a recycled or moved row still
                                            // reports its current index.
                                            AssetCatalog.shapeItems.get(k).setShapeIndex(holder.getAdapterPosition());
                                            Bitmap createdMask = createMaskedBitmap(shapeItem1.getShapeIndex(), shapeItem1.getBitmap());
                                            Drawable actualDrawable = new BitmapDrawable(getResources(), createdMask);
                                            ImageView imageView = shapeItem1.getImageView();
                                            imageView.setBackground(null);
                                            imageView.setBackground(actualDrawable);
                                            // As in the effect callback, the seekbar progress
                                            // becomes the drawable's 0 to 255 alpha.
                                            imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            // Results are dropped after use; the drawable keeps
                                            // its own reference.
                                            if (maskBitmap != null) {
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError o) {
                        o.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shapeResIds.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            ShapeViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.gallery_shape_imageview);

            }

        }
    }

    /**
     * Shares the activity's frame list by reference at construction, so a list built later by
     * loadFrameBitmaps is not seen by an adapter created before it.
     */
    public class GalleryFrameAdapter extends RecyclerView.Adapter {

        Context context;
        ArrayList<Bitmap> frameBitmaps;

        public GalleryFrameAdapter(Context context) {
            this.context = context;
            frameBitmaps = EditActivity.this.frameBitmaps;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameViewHolder(parent, viewType);
        }

        public FrameViewHolder createFrameViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(view);
        }

        public void bindFrame(FrameViewHolder holder, final int position) {
            // Each bind makes a new 250 by 100 copy without filtering, and the frame's aspect
            // ratio is not kept.
            Bitmap bitmap = Bitmap.createScaledBitmap(frameBitmaps.get(position), 250, 100, false);
            holder.imageView.setImageBitmap(bitmap);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is recorded and used to show that frame
                    // over the photos.
                    galleryIndex = position;
                    showFrame(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return frameBitmaps.size();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public FrameViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.gallery_frame_imageview);
            }

        }

    }

}
