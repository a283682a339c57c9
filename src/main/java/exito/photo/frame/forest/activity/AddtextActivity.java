/*
 * Lets the user compose a caption on a preview TextView and style it with a bundled font, a solid
 * colour, one of 14 vertical gradients or a tiled bitmap pattern, then hands the choices back to
 * the calling screen. onCreate binds the views, builds the font, colour and pattern rows from the
 * shared AssetCatalog and GradientColors data, and shows the first font. Every tap funnels into a
 * small set of fields: textColor, typefaceIndex, patternIndex, shaderIndex and the useShader and
 * usePattern flags. Solid colour, gradient and pattern taps each overwrite the preview paint, and
 * the confirm button copies those fields into the result Intent as plain indices rather than
 * bitmaps or shaders.
 */
package exito.photo.frame.forest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.ShapeUtils.PatternItem;
import exito.photo.frame.forest.utils.GradientColors;
import exito.photo.frame.forest.helper.AssetCatalog;

/**
 * Acts as the click listener for every fixed button in the layout, so onClick dispatches purely on
 * view id.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton, confirmButton;
    LinearLayout colorPalette, multiColorPalette;
    ImageView backColorPaletteButton, backMultiColorPaletteButton, multiColorSelectButton;
    ImageView rainbowColorButton, yellowOrangeColorButton, redBlueColorButton, orangePinkColorButton, tealGreyColorButton, cyanBlueColorButton, yellowGreenColorButton, tealLightBlueColorButton, cyanLightGreenColorButton;
    ImageView ltBlueGreenColorButton, dpOrangeBlueGreyColorButton, dpOrangePurpleColorButton, tealPinkColorButton, purpleOrangeColorButton;
    ImageView addTextButton, setStyleButton, setColorButton, setPatternButton;
    HorizontalScrollView styleScroll, colorScroll, patternScroll;
    TextView previewText;
    EditText textInput;
    Activity activity;
    /**
     * Caption text; starts as "hello" and is replaced only by a non-empty entry in the add-text
     * dialog, and pattern taps write it back to the preview.
     */
    String previewString = "hello";
    /**
     * True after a gradient swatch tap; applyShader draws only while it is set, and a solid colour
     * tap clears it.
     */
    boolean useShader = false;
    /**
     * True after a pattern tap and cleared by a solid colour tap; sent back with the result as
     * TEXT_PATTERN_ENABLED.
     */
    boolean usePattern = false;
    AdView adView;
    /**
     * Gradient number 0–13, kept in step with the argument handed to applyShader so the caller can
     * rebuild the same gradient.
     */
    int shaderIndex = 0;
    int textColor;
    /**
     * Position in AssetCatalog.fontFiles of the last tapped style; stays 0, the font shown at
     * start, if none is tapped.
     */
    int typefaceIndex;
    /**
     * Position in AssetCatalog.patterns of the last tapped pattern, so its meaning depends on the
     * order addPatterns uses to fill that list.
     */
    int patternIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);
        // bindViews must run first: the colour read below and every later step dereference the
        // bound views.
        bindViews();
        // Until a swatch is tapped the text keeps the preview's own colour.
        textColor = previewText.getCurrentTextColor();
        activity = AddtextActivity.this;
        // The ad is requested only when a connection is active or being set up; without one the
        // AdView stays empty.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
        // The listener only logs whether the ad loaded; the other callbacks do nothing.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }


            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        setupStyleList();
        setupColorList();
        // addPatterns has to fill the shared list before setupPatternList walks it, or the pattern
        // row would be built empty.
        addPatterns();
        setupPatternList();
        // Shows the first font on the preview, matching the default typefaceIndex of 0.
        previewText.setTypeface(Typeface.createFromAsset(this.getAssets(), "style/" + AssetCatalog.fontFiles[0]));
    }
    /**
     * Returns false when the system reports no active network (null) and otherwise reports whether
     * that network is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Looks up each view once and registers this activity as the click listener for the static
     * buttons; swatches, style entries and pattern thumbnails built later get their own listeners.
     */
    private void bindViews() {
        adView = findViewById(R.id.adView);
        backButton = findViewById(R.id.btn_back);
        confirmButton = findViewById(R.id.btn_confirm);
        colorPalette = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPalette = findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPaletteButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPaletteButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        rainbowColorButton = findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeColorButton = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueColorButton = findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkColorButton = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyColorButton = findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueColorButton = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenColorButton = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenColorButton = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyColorButton = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleColorButton = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkColorButton = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeColorButton = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueColorButton = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenColorButton = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);
        rainbowColorButton.setOnClickListener(this);
        yellowOrangeColorButton.setOnClickListener(this);
        redBlueColorButton.setOnClickListener(this);
        orangePinkColorButton.setOnClickListener(this);
        tealGreyColorButton.setOnClickListener(this);
        cyanBlueColorButton.setOnClickListener(this);
        yellowGreenColorButton.setOnClickListener(this);
        ltBlueGreenColorButton.setOnClickListener(this);
        dpOrangeBlueGreyColorButton.setOnClickListener(this);
        dpOrangePurpleColorButton.setOnClickListener(this);
        tealPinkColorButton.setOnClickListener(this);
        purpleOrangeColorButton.setOnClickListener(this);
        tealLightBlueColorButton.setOnClickListener(this);
        cyanLightGreenColorButton.setOnClickListener(this);
        addTextButton = findViewById(R.id.btn_addnewtext);
        setStyleButton = findViewById(R.id.btn_setstyletext);
        setColorButton = findViewById(R.id.btn_setcolortext);
        setPatternButton = findViewById(R.id.btn_setpatterntext);
        previewText = findViewById(R.id.txt_previewtext);
        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        setStyleButton.setOnClickListener(this);
        setColorButton.setOnClickListener(this);
        setPatternButton.setOnClickListener(this);
        backColorPaletteButton.setOnClickListener(this);
        backMultiColorPaletteButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Panel buttons only change visibility, gradient buttons change the preview paint, and
        // confirm is the only path that returns a result.
        switch (v.getId()) {
            // Finishing without setResult leaves the result as cancelled, so the caller receives
            // no extras.
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The extras carry indices and flags, not shaders or bitmaps, so the receiver must
                // look them up in the same font, pattern and gradient tables in the same order.
                Intent backAddText = new Intent();
                backAddText.putExtra("TEXT", previewText.getText().toString());
                // textColor holds the preview's own colour until a swatch is tapped, so a confirm
                // with no color choice sends the colour the preview showed.
                backAddText.putExtra("TEXT_COLOR", textColor);
                backAddText.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
                backAddText.putExtra("TEXT_PATTERN_POS", patternIndex);
                backAddText.putExtra("TEXT_PATTERN_ENABLED", usePattern);
                backAddText.putExtra("TEXT_SHADER_POS", shaderIndex);
                backAddText.putExtra("TEXT_SHADER_ENABLED", useShader);
                setResult(RESULT_OK, backAddText);
                finish();
                break;
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;
            case R.id.btn_setstyletext:
                // Opening the style row closes the other three panels; tapping again while it is
                // open closes all four.
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setcolortext:
                // The color toggle does not touch multiColorPalette, so the gradient panel can
                // stay visible next to the hidden solid-color panel.
                if (colorPalette.getVisibility() == View.GONE) {
                    colorPalette.setVisibility(View.VISIBLE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    colorPalette.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setpatterntext:
                // Same toggle as the style row: opening the pattern row hides every other panel,
                // closing hides all of them.
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
            // Hides only the solid-colour panel; the gradient panel's visibility is left as it
            // was.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPalette.setVisibility(View.GONE);
                break;
            case R.id.btn_backmulticolorplatterADDTEXT:
                // Swaps back from the gradient panel to the solid-colour panel, and does nothing
                // unless the gradient panel is showing.
                if (multiColorPalette.getVisibility() == View.VISIBLE) {
                    multiColorPalette.setVisibility(View.GONE);
                    colorPalette.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_multicolorcolorselectADDTEXT:
                // Swaps from the solid-colour panel to the gradient panel; ignored when the
                // solid-colour panel is hidden.
                if (colorPalette.getVisibility() == View.VISIBLE) {
                    colorPalette.setVisibility(View.GONE);
                    multiColorPalette.setVisibility(View.VISIBLE);
                }
                break;
            // Each gradient case stores the same number in shaderIndex that it passes to
            // applyShader, and that number must match the branch order in applyShader; for example
            // the teal-pink button uses 10, which selects getTealPinkColors.
            case R.id.btn_rainbowcolorADDTEXT:
                useShader = true;
                shaderIndex = 0;
                applyShader(0);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                useShader = true;
                shaderIndex = 1;
                applyShader(1);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                useShader = true;
                shaderIndex = 2;
                applyShader(2);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                useShader = true;
                shaderIndex = 3;
                applyShader(3);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                useShader = true;
                shaderIndex = 4;
                applyShader(4);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                useShader = true;
                shaderIndex = 5;
                applyShader(5);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                useShader = true;
                shaderIndex = 6;
                applyShader(6);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                useShader = true;
                shaderIndex = 7;
                applyShader(7);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                useShader = true;
                shaderIndex = 8;
                applyShader(8);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                useShader = true;
                shaderIndex = 9;
                applyShader(9);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                useShader = true;
                shaderIndex = 10;
                applyShader(10);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                useShader = true;
                shaderIndex = 11;
                applyShader(11);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                useShader = true;
                shaderIndex = 12;
                applyShader(12);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                useShader = true;
                shaderIndex = 13;
                applyShader(13);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one "Style" label per font file, each drawn in its own font so the row previews the
     * typefaces. If any font fails to load, the exception skips the final addView and no style row
     * appears at all.
     */
    private void setupStyleList() {
        try {
            LinearLayout styleLayout = new LinearLayout(this);
            styleLayout.setOrientation(LinearLayout.HORIZONTAL);
            styleLayout.setGravity(Gravity.CENTER);
            for (int i = 0; i < AssetCatalog.fontFiles.length; i++) {
                TextView styleText = new TextView(this);
                styleLayout.addView(styleText);
                styleText.setText("Style");
                styleText.setTextColor(Color.BLACK);
                styleText.setTextSize(24);
                styleText.setTypeface(Typeface.createFromAsset(this.getAssets(), "style/" + AssetCatalog.fontFiles[i]));
                styleText.setPadding(20, 8, 20, 8);
                styleLayout.setBackgroundColor(Color.parseColor("#bcbcbc"));
                styleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The loop index is copied into a final local so each anonymous listener captures
                // its own position.
                final int position = i;
                styleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the index for the result and loads the same asset path again for
                        // the preview, so both refer to fontFiles[position].
                        typefaceIndex = position;
                        previewText.setTypeface(Typeface.createFromAsset(AddtextActivity.this.getAssets(), "style/" + AssetCatalog.fontFiles[position]));
                    }
                });
            }
            styleScroll.addView(styleLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one swatch per colour in GradientColors.getColors(); with an empty list nothing is
     * added to the colour row.
     */
    private void setupColorList() {
        try {
            if (!GradientColors.getColors().isEmpty()) {
                LinearLayout colorLayout = new LinearLayout(this);
                colorLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < GradientColors.getColors().size(); i++) {
                    ImageView colorImage = new ImageView(this);
                    // The view id is the list index and the tag holds the colour int, which the
                    // click handler reads back instead of capturing the index.
                    colorImage.setId(i);
                    colorImage.setTag(GradientColors.getColors().get(i));
                    colorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    colorImage.setImageResource(R.drawable.img_color);
                    // MULTIPLY tints the img_color drawable with the swatch colour, so a single
                    // image serves for every swatch.
                    colorImage.setColorFilter(new PorterDuffColorFilter(GradientColors.getColors().get(i), PorterDuff.Mode.MULTIPLY));
                    colorLayout.addView(colorImage);
                    colorImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    colorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag was stored as a boxed Integer, so this cast unboxes it to
                            // the colour value.
                            int color = (int) v.getTag();
                            applyColor(color);
                        }
                    });
                }
                colorScroll.addView(colorLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a solid colour and records it in textColor for the result. When a gradient or
     * pattern is active, the paint's shader is removed first, because a shader on the paint takes
     * precedence over the text colour; both flags are then cleared so confirm reports a plain
     * colour.
     */
    private void applyColor(int color) {
        try {
            if (useShader || usePattern) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;
                useShader = false;
                usePattern = false;
            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pattern thumbnail row from AssetCatalog.patterns, decoding each drawable at a
     * requested 90×90 sample size and showing it in a 100×100 pixel cell. A decode failure stops
     * the loop, and the row is never added.
     */
    private void setupPatternList() {
        try {
            LinearLayout patternLayout = new LinearLayout(this);
            patternLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < AssetCatalog.patterns.size(); i++) {
                ImageView patternImage = new ImageView(this);
                patternImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                patternImage.setImageBitmap(AssetCatalog.decodeSampledBitmap(getResources(), AssetCatalog.patterns.get(i).getDrawableId(), 90, 90));
                patternLayout.addView(patternImage);
                patternImage.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                final int position = i;
                patternImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview is reset to its current text and then to previewString; the
                        // redraw that setText schedules runs after this handler returns, so it
                        // picks up the shader set on the paint below.
                        refreshPreview(previewText.getText().toString());
                        previewText.setText(previewString);
                        // The tap handler decodes the full-size resource, not the sampled
                        // thumbnail, so the tiles keep their real resolution.
                        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), AssetCatalog.patterns.get(position).getDrawableId());
                        // REPEAT in both directions tiles the bitmap across the whole text area,
                        // however large the text is.
                        BitmapShader patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(patternShader);
                        patternIndex = position;
                        // Marks a pattern as the active fill and switches gradients off, so
                        // confirm sends the pattern index with TEXT_PATTERN_ENABLED true.
                        usePattern = true;
                        useShader = false;
                    }
                });
            }
            patternScroll.addView(patternLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves without setting a result, the same as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the shared static pattern list only when it is empty, so relaunching the activity in
     * the same process does not append the 52 entries again. The list order fixes the index sent
     * back as TEXT_PATTERN_POS.
     */
    private void addPatterns() {
        try {
            if (AssetCatalog.patterns.isEmpty()) {
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern1));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern2));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern3));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern4));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern5));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern6));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern7));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern8));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern9));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern10));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern11));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern12));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern13));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern14));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern15));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern16));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern17));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern18));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern19));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern20));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern21));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern22));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern23));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern24));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern25));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern26));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern27));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern28));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern29));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern30));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern31));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern32));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern33));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern34));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern35));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern36));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern37));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern38));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern39));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern40));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern41));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern42));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern43));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern44));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern45));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern46));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern47));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern48));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern49));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern50));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern51));
                AssetCatalog.patterns.add(new PatternItem(R.drawable.pattern52));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for new caption text. An OK with empty input opens a fresh dialog and leaves the
     * preview unchanged; Cancel just dismisses it.
     */
    private void showAddTextDialog() {
        try {
            // A null parent is passed because the dialog supplies the container for this view.
            View alertView = LayoutInflater.from(this).inflate(R.layout.addtext_edittext, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            alertDialog.setTitle("Add New Text");
            alertDialog.setView(alertView);
            // textInput is reassigned on every call, so the OK handler always reads the input from
            // the dialog that is currently shown.
            textInput = alertView.findViewById(R.id.edt_addtext);
            textInput.requestFocus();
            textInput.setHint("Enter Text");
            textInput.setTextColor(Color.parseColor("#4d6571"));
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String newText = textInput.getText().toString();
                    if (newText.equals("")) {
                        textInput.setError("* Text Required");
                        // Re-shows the dialog instead of keeping this one open, because a
                        // positive-button tap closes the current dialog.
                        showAddTextDialog();
                    } else {
                        previewText.setText(newText);
                        // Keeping the text in previewString as well lets pattern taps restore the
                        // caption.
                        previewString = newText;
                    }
                }
            });

            alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a vertical gradient from the colour set chosen by position and installs it as the
     * preview paint's shader; it does nothing unless useShader is set.
     */
    public void applyShader(int position) {
        // Stays empty when position is outside 0–13; LinearGradient then throws because it needs
        // at least two colours, and the catch below leaves the preview unchanged.
        int[] colorArray = new int[0];
        try {
            if (useShader) {
                if (position == 0) {
                    colorArray = GradientColors.getRainbowColors();
                } else if (position == 1) {
                    colorArray = GradientColors.getYellowOrangeColors();
                } else if (position == 2) {
                    colorArray = GradientColors.getRedBlueColors();
                } else if (position == 3) {
                    colorArray = GradientColors.getOrangePinkColors();
                } else if (position == 4) {
                    colorArray = GradientColors.getTealGreyColors();
                } else if (position == 5) {
                    colorArray = GradientColors.getCyanBlueColors();
                } else if (position == 6) {
                    colorArray = GradientColors.getYellowGreenColors();
                } else if (position == 7) {
                    colorArray = GradientColors.getLtBlueGreenColors();
                } else if (position == 8) {
                    colorArray = GradientColors.getDpOrangeBlueGreyColors();
                } else if (position == 9) {
                    colorArray = GradientColors.getDpOrangePurpleColors();
                } else if (position == 10) {
                    colorArray = GradientColors.getTealPinkColors();
                } else if (position == 11) {
                    colorArray = GradientColors.getPurpleOrangeColors();
                } else if (position == 12) {
                    colorArray = GradientColors.getTealLightBlueColors();
                } else if (position == 13) {
                    colorArray = GradientColors.getCyanLightGreenColors();
                }

                // Colours are spread evenly from y=0 to y=150 px because the positions argument is
                // null, and MIRROR reflects the ramp beyond that range. For example, with three
                // colours they sit at 0, 75 and 150 px, and y=225 shows the same colour as y=75.
                Shader shader = new LinearGradient(0, 0, 0, 150, colorArray, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                // The rotation is about the origin, and the shader's local matrix applies it
                // before the gradient is sampled.
                matrix.setRotate(180);
                shader.setLocalMatrix(matrix);
                // Draws the TextView in a software layer, using its own text paint for the layer.
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // Sets the text again before the shader is attached, which schedules a redraw that
                // then uses the new gradient.
                refreshPreview(previewText.getText().toString());
                previewText.getPaint().setShader(shader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller passes the preview's current text, so both branches write the preview text back
     * to itself. The point is the redraw and relayout that setText triggers; with an empty string
     * the current text is read and set again.
     */
    private void refreshPreview(String confirmedString) {
        try {
            if (!confirmedString.equals("")) {
                previewText.setText(confirmedString);
            } else {
                String text = previewText.getText().toString();
                previewText.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
