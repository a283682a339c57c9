package exito.photo.frame.forest.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import exito.photo.frame.forest.R;

/**
 * The crop screen started by CropImage.ActivityBuilder. "Crop" writes the window's region of the
 * full-size picture to a PNG file in the cache folder and returns its Uri; a picture that can't
 * be read returns 204 at once; back cancels.
 */
public class CropImageActivity extends AppCompatActivity {
    // Longer side of the copy that is shown; larger pictures are shown scaled down.
    private static final int MAX_DISPLAY_SIZE = 1024;

    CropImageView cropImageView;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            setResult(CropImage.RESULT_ERROR);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        cropImageView.setOptions(guidelines != null ? guidelines : CropImageView.Guidelines.ON_TOUCH,
                intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1),
                intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false),
                intent.getBooleanExtra(CropImage.EXTRA_RESIZABLE, true));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float f = Math.min(1f, MAX_DISPLAY_SIZE / (float) Math.max(width, height));
        Bitmap shown = f < 1 ? Bitmap.createScaledBitmap(bitmap, Math.round(width * f), Math.round(height * f), true) : bitmap;
        cropImageView.setImage(shown, width, height);

        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void crop() {
        Rect r = cropImageView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        try {
            // A new file each time: an earlier result may still be read by its caller.
            File file = File.createTempFile("crop", ".png", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            setResult(CropImage.RESULT_ERROR);
        }
        finish();
    }
}
