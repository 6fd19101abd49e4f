package com.alnora.gwfttx.spinner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.image.ImageDownLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for a list of Spotindex entries, each row showing a name, a cached icon and a marker
 * that only the row at currentIndex shows.
 */
public class ListViewAdapter_add extends BaseAdapter{

	ArrayList<Spotindex> list= new ArrayList<Spotindex>();
    private Context context;
    private String TAG = ListViewAdapter_add.class.getSimpleName();
    /**
     * Shared by every instance because it is static; the row whose position equals it gets the
     * visible marker.
     */
    public static int currentIndex=0;
    public ListViewAdapter_add(Context context, ArrayList<Spotindex>  list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        GenUtil.print(TAG, "getItem "+position);
        // Returns the position itself, not the Spotindex, so callers must index the list on their
        // own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        GenUtil.print(TAG, "getItemId "+position);
        return position;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        // A row is inflated only when there is no view to reuse; a reused view carries its
        // ViewHolder in its tag.
        if(arg1 == null && list.size() != 0){
            viewHolder = new ViewHolder();
            arg1 = LayoutInflater.from(context).inflate(R.layout.dialog_item_add, null);
            viewHolder.itemText = (TextView) arg1.findViewById(R.id.itemText);
            viewHolder.itemImg = (ImageView) arg1.findViewById(R.id.itemImg);
            viewHolder.itempic = (ImageView) arg1.findViewById(R.id.itempic);
            arg1.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) arg1.getTag();
        }

        // The marker is hidden first so that a reused row never keeps the marker from the row it
        // showed before.
        viewHolder.itemImg.setVisibility(View.GONE);
        if(currentIndex == arg0){
            viewHolder.itemImg.setVisibility(View.VISIBLE);
            viewHolder.itemImg.setFocusable(false);
        }
        Spotindex info = list.get(arg0);
        // The icon file is resolved under the main resource folder by the name stored in the
        // entry.
        String path = DefinitionAdv.getMainResourcefolder()+"/"+info.getSpot_icon_web_select();

        // The image is cleared before loading, so a missing file or a null bitmap leaves the row
        // blank instead of showing a recycled image.
        viewHolder.itempic.setImageBitmap(null);
        File fi = new File(path);
		if (fi.exists()) {
			Bitmap bp = ImageDownLoader.getShareImageDownLoader()
					.showCacheBitmap(path);
			if (bp != null) {
                viewHolder.itempic.setImageBitmap(bp);
			}
		}
        viewHolder.itemText.setText(info.getName());
        return arg1;
    }
    public class ViewHolder{
        public ImageView itemImg;
        public TextView itemText;
        public ImageView itempic;
    }
}
