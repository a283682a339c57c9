/*
 * Turns a list of AdItem into grid cells, each showing an app icon loaded over the network and the
 * app's name. A row is inflated once and then reused through a ViewHolder stored as its tag. Icons
 * load through the process-wide image loader held by AppController.
 */
package exito.photo.frame.forest.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import exito.photo.frame.forest.R;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {

    Context context;
    private int layoutResId;

    ArrayList<AdItem> items=new ArrayList<AdItem>();
    /**
     * The same list goes to ArrayAdapter and is kept here, so getView reads the entries the
     * adapter counts.
     */
    public AdsGridAdapter(Context context, int layoutResourceId, ArrayList<AdItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items =items;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (NetworkImageView) row
                    .findViewById(R.id.appicon);
            holder.appName=(TextView) row
                    .findViewById(R.id.txt_grid_appname);
            // A TextView must be selected before a marquee ellipsize can scroll, so long names can
            // move if the layout asks for it.
            holder.appName.setSelected(true);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        AdItem item = items.get(position);

        ImageLoader mImageLoader = AppController.getInstance()
                .getImageLoader();

        // Setting the URL on a recycled view replaces the icon request of the row it showed
        // before, so the icon follows the current position.
        holder.thumbnail.setImageUrl(item.getIcon(),
                mImageLoader);
        holder.appName.setText(item.getName());

        return row;
    }

    private class ViewHolder {

        NetworkImageView thumbnail;
        TextView appName;
    }
}
