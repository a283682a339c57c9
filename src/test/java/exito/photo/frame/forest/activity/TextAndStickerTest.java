/*
 * Covers the editor's text and sticker flows. Each test opens EditActivity on a copy of the
 * pattern1 drawable, launches AddtextActivity (request code 2) or SmileyActivity (request code 3)
 * from the intent the editor started, and feeds their result intent back to the editor.
 * lastSticker delivers that result and returns the newest child of the sticker layer, whose child
 * views are then checked. The checks follow each choice, such as font, gradient, pattern, solid
 * colour, position, opacity, size and deletion, from the picker's extras to the placed view.
 */
package exito.photo.frame.forest.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.StickUtils.ClipArt;
import exito.photo.frame.forest.StickUtils.StickerTextView;
import exito.photo.frame.forest.helper.AssetCatalog;
import exito.photo.frame.forest.utils.GradientColors;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextAndStickerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as the start screen opens it, with its photo loaded. */
    private EditActivity startEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The raw bytes of pattern1 become the photo file; REPLACE_EXISTING lets every test write
        // it again.
        Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.pattern1),
                photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditActivity.class).putExtra("FINAL_URI", Uri.fromFile(photo).toString())).setup().get();
        ViewGroup photos = editor.findViewById(R.id.relative_edit);
        // Waits for the photo view to join the layout's first child, for at most 500 rounds of 20
        // ms.
        for (int i = 0; i < 500 && photos.getChildCount() < 2; i++) {
            idle();
            Thread.sleep(20);
        }
        return editor;
    }

    private IntentForResult open(Activity from, int button, int requestCode) {
        from.findViewById(button).performClick();
        // Returns the request so its intent can both build the next screen and be matched when the
        // result comes back.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    private Intent confirm(AddtextActivity text) {
        text.findViewById(R.id.btn_confirm).performClick();
        // The confirm button sets the result that the editor is later handed.
        return shadowOf(text).getResultIntent();
    }

    private <T extends View> T lastSticker(EditActivity editor, Intent request, Intent result) {
        // The result is matched to the request the editor started, so its handler for that request
        // code runs.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        ViewGroup stickers = editor.findViewById(R.id.relative_stickerview);
        // New stickers are added at the end, so the last child is the one just placed; the cast to
        // T is unchecked.
        return (T) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    private void touch(View view, int action, float x, float y) {
        // The down time is fixed at zero and the event time is now.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void textIsRequiredAndPlacedWithFontAndGradient() throws Exception {
        EditActivity editor = startEditor();
        IntentForResult request = open(editor, R.id.btn_textNAVMENU, 2);
        AddtextActivity text = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        text.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming an empty text must leave an error on the first dialog's field and open a
        // fresh dialog to type in.
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(empty, again);
        // The error is read from the first dialog, which stays readable after it closes.
        assertEquals("* Text Required", ((EditText) empty.findViewById(R.id.edt_addtext)).getError().toString());
        ((EditText) again.findViewById(R.id.edt_addtext)).setText("Forest");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        text.findViewById(R.id.btn_setstyletext).performClick();
        ViewGroup fonts = (ViewGroup) ((ViewGroup) text.findViewById(R.id.hscrollview_style)).getChildAt(0);
        // Picks the third font, index 2.
        fonts.getChildAt(2).performClick();
        text.findViewById(R.id.btn_setcolortext).performClick();
        text.findViewById(R.id.btn_multicolorcolorselectADDTEXT).performClick();
        // The teal-pink button must send shader index 10 in the result.
        text.findViewById(R.id.btn_tealpinkcolorADDTEXT).performClick();
        Intent result = confirm(text);
        assertEquals(2, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(10, result.getIntExtra("TEXT_SHADER_POS", -1));

        StickerTextView sticker = lastSticker(editor, request.intent, result);
        TextView word = (TextView) sticker.getChildAt(0);
        assertEquals("Forest", word.getText().toString());
        // The font family name is the style/ asset path plus the chosen font file, so index 2
        // reached the sticker.
        assertEquals("style/" + AssetCatalog.fontFiles[2], shadowOf(word.getTypeface()).getFontDescription().getFamilyName());
        // mColorLongs is read by reflection from the gradient shader; its first colour must be the
        // first teal-pink colour.
        long[] colors = ReflectionHelpers.getField(word.getPaint().getShader(), "mColorLongs");
        assertEquals(GradientColors.getTealPinkColors()[0], Color.toArgb(colors[0]));
    }

    @Test
    public void patternSolidColourAndNoChoiceReachTheSticker() throws Exception {
        EditActivity editor = startEditor();
        IntentForResult request = open(editor, R.id.btn_textNAVMENU, 2);
        AddtextActivity text = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        TextView preview = text.findViewById(R.id.txt_previewtext);
        Intent result = confirm(text);
        // With nothing picked, the result colour equals the preview's text colour, and a non-zero
        // alpha shows it is visible.
        assertEquals(preview.getCurrentTextColor(), result.getIntExtra("TEXT_COLOR", 0));
        assertNotEquals(0, Color.alpha(result.getIntExtra("TEXT_COLOR", 0)));

        text = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        ((ViewGroup) ((ViewGroup) text.findViewById(R.id.hscrollview_pattern)).getChildAt(0)).getChildAt(5).performClick();
        // The fifth pattern child sends its index, 5.
        result = confirm(text);
        assertEquals(5, result.getIntExtra("TEXT_PATTERN_POS", -1));
        TextView word = (TextView) ((StickerTextView) lastSticker(editor, request.intent, result)).getChildAt(0);
        // A pattern reaches the word as a BitmapShader on its paint.
        assertTrue(word.getPaint().getShader() instanceof BitmapShader);

        // A solid colour chosen after a pattern clears the pattern.
        text = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        ((ViewGroup) ((ViewGroup) text.findViewById(R.id.hscrollview_pattern)).getChildAt(0)).getChildAt(5).performClick();
        ((ViewGroup) ((ViewGroup) text.findViewById(R.id.hscrollview_color)).getChildAt(0)).getChildAt(3).performClick();
        // Colour child 3 is chosen after pattern 5 was picked.
        result = confirm(text);
        // Both flags must be false; the default of true makes a missing extra fail as well.
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true) || result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        word = (TextView) ((StickerTextView) lastSticker(editor, request.intent, result)).getChildAt(0);
        // The word takes GradientColors entry 3 as a plain colour.
        assertEquals((int) GradientColors.getColors().get(3), word.getCurrentTextColor());
        // No shader is left on the paint.
        assertNull(word.getPaint().getShader());
    }

    @Test
    public void pickedStickerIsPlacedMovedSelectedFadedAndDeleted() throws Exception {
        EditActivity editor = startEditor();
        IntentForResult request = open(editor, R.id.btn_stickerNAVMENU, 3);
        // Opens the picker and then chooses its third category.
        SmileyActivity picker = Robolectric.buildActivity(SmileyActivity.class, request.intent).setup().get();
        ((ViewGroup) picker.findViewById(R.id.layout_categories)).getChildAt(2).performClick();
        GridView grid = picker.findViewById(R.id.grid_smiley);
        // Category index 2 sends the name "3" and item position 1 becomes smiley_3_2, so both
        // names count from one.
        grid.performItemClick(null, 1, 1);
        Intent result = shadowOf(picker).getResultIntent();
        // The picker finishes as soon as an item is chosen.
        assertTrue(picker.isFinishing());
        assertEquals("3", result.getStringExtra("CATAGORY_NAME"));

        ClipArt clip = lastSticker(editor, request.intent, result);
        assertEquals(R.drawable.smiley_3_2, shadowOf(((ImageView) clip.getChildAt(0)).getDrawable()).getCreatedFromResId());
        View outline = clip.getChildAt(1);
        float x = clip.getX();
        touch(clip, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of 100 across from (10,10) must shift the sticker's x by 100.
        touch(clip, MotionEvent.ACTION_MOVE, 110, 60);
        touch(clip, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, clip.getX(), 0.5);
        // After a drag the outline stays hidden.
        assertEquals(View.GONE, outline.getVisibility());
        touch(clip, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding past the long-press timeout opens the editor's opacity panel for this sticker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(clip, MotionEvent.ACTION_UP, 10, 10);
        View opacityPanel = editor.findViewById(R.id.layout_opacity_shape);
        assertEquals(View.VISIBLE, opacityPanel.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity_shape)).setProgress(51);
        // Progress 51 ends as view alpha 0.2, that is 51/255.
        assertEquals(0.2f, clip.getAlpha(), 0.01);
        // A tap runs the editor's click listener, which closes the opacity panel.
        touch(clip, MotionEvent.ACTION_DOWN, 10, 10);
        touch(clip, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.GONE, opacityPanel.getVisibility());
        assertEquals(View.VISIBLE, outline.getVisibility());
        // Opening the text screen deselects the sticker and hides its outline.
        open(editor, R.id.btn_textNAVMENU, 2);
        assertEquals(View.GONE, outline.getVisibility());

        // Child 3 is the resize handle.
        View handle = clip.getChildAt(3);
        int width = clip.getWidth();
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 50, 40);
        // Dragging the handle 50 across widens the layout params by exactly 50; the 40 down is not
        // checked.
        assertEquals(width + 50, clip.getLayoutParams().width);

        // Clicking child 2 removes the sticker from its parent.
        clip.getChildAt(2).performClick();
        assertNull(clip.getParent());
    }
}
