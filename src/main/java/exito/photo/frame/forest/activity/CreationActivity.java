package exito.photo.frame.forest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;

import java.io.File;

/**
 * "My Creation": a grid of the pictures saved in the app folder. A tap opens CreationViewActivity
 * at that picture. The folder is listed again on every resume, so a picture deleted in the viewer
 * is gone from the grid on return.
 */
public class CreationActivity extends AppCompatActivity {
    GridView gridView;
    File[] files = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        gridView = (GridView) findViewById(R.id.grid_creation);
        gridView.setEmptyView(findViewById(R.id.txt_nocreation));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer lists the folder itself and expects the paths in that same order.
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getAbsolutePath();
                }
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("filepath", paths);
                intent.putExtra("size", files.length);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listFiles() gives null while the folder does not exist yet, before the first save.
        File[] listed = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        files = listed != null ? listed : new File[0];
        gridView.setAdapter(new ThumbAdapter());
    }

    /** Reads a flag from the default shared preferences, where the viewer also writes it. */
    public static boolean getBooleanPref(Context context, String key, boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    class ThumbAdapter extends BaseAdapter {
        public int getCount() {
            return files.length;
        }

        public Object getItem(int position) {
            return files[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.creation_item, parent, false));
            Glide.with(CreationActivity.this).load(files[position]).into(imageView);
            return imageView;
        }
    }
}
