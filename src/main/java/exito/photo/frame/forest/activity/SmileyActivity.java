/*
 * Shows one category of sticker images at a time in a grid and returns the user's pick to the
 * caller. Each category button, labelled with its 1-based number, calls showCategory with that
 * label. showCategory records the label, recolours the buttons and replaces the grid adapter with
 * one over that category's array. A grid tap puts the recorded label and the tapped position into
 * the result and finishes.
 */
package exito.photo.frame.forest.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import exito.photo.frame.forest.R;
import exito.photo.frame.forest.helper.AppConstants;

/**
 * Sticker picker: category buttons "1" to "8" and a grid of the chosen category's stickers. A tap
 * on a sticker returns the category name and the sticker's position in it, which the editor
 * turns back into the image through the same AppConstants tables.
 */
public class SmileyActivity extends AppCompatActivity {
    /**
     * Order here fixes what the labels mean: label n shows categories[n - 1].
     */
    static final Integer[][] categories = {AppConstants.smileyCategory1, AppConstants.smileyCategory2,
            AppConstants.smileyCategory3, AppConstants.smileyCategory4, AppConstants.smileyCategory5,
            AppConstants.smileyCategory6, AppConstants.smileyCategory7, AppConstants.smileyCategory8};
    LinearLayout categoryLayout;
    GridView smileyGrid;
    String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        categoryLayout = findViewById(R.id.layout_categories);
        smileyGrid = findViewById(R.id.grid_smiley);
        // One button per category, so the labels run from 1 to categories.length.
        for (int i = 1; i <= categories.length; i++) {
            Button categoryButton = new Button(this);
            categoryButton.setText(String.valueOf(i));
            categoryLayout.addView(categoryButton);
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(((Button) v).getText().toString());
                }
            });
        }
        // The first category is shown on open, so categoryName is set before any grid tap can read
        // it.
        showCategory("1");
        smileyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("CATAGORY_NAME", categoryName);
                result.putExtra("SELECT_SMILEY_POSITION", position);
                // RESULT_OK tells the caller that both extras are present.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void showCategory(String name) {
        categoryName = name;
        // Example: label "3" parses to 3 and selects categories[2], and the button at child index
        // 2 is coloured.
        final Integer[] smileys = categories[Integer.parseInt(name) - 1];
        // The chosen category's button is marked by its text colour.
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            ((Button) categoryLayout.getChildAt(i)).setTextColor(i == Integer.parseInt(name) - 1 ? Color.parseColor("#2E7D32") : Color.BLACK);
        }
        // A new adapter each time resets the grid to the new category's items, so the position a
        // tap reports is an index into this array.
        smileyGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return smileys.length;
            }

            @Override
            public Object getItem(int position) {
                return smileys[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView smileyImage = new ImageView(SmileyActivity.this);
                // Each cell is the full column width and 200 pixels high.
                smileyImage.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                smileyImage.setImageResource(smileys[position]);
                return smileyImage;
            }
        });
    }
}
