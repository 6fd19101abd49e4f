/*
 * Supplies list rows for Spotindex entries. Each row shows the entry's name and an icon loaded
 * from a file under the main resource folder, and a marker image appears only on the row whose
 * position equals the static currentIndex. Rows are recycled through a ViewHolder stored in the
 * view's tag. Because currentIndex is static, every instance of this adapter shares the same
 * marked position.
 */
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

public class ListViewAdapter_add extends BaseAdapter{

	ArrayList<Spotindex> list= new ArrayList<Spotindex>();
    private Context context;
    private String TAG = ListViewAdapter_add.class.getSimpleName();
    /**
     * Shared by all instances; getView compares each position against it to decide which row shows
     * itemImg, and the default 0 marks the first row.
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
        // Returns the position itself rather than the Spotindex, so the item is an Integer equal
        // to the argument, matching getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        GenUtil.print(TAG, "getItemId "+position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its three views cached in a ViewHolder tag; a recycled
        // convertView supplies its cached holder instead.
        if(convertView == null && list.size() != 0){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item_add, null);
            viewHolder.itemText = (TextView) convertView.findViewById(R.id.itemText);
            viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
            viewHolder.itempic = (ImageView) convertView.findViewById(R.id.itempic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset to GONE first because a recycled row may still show the marker from the position
        // it last displayed.
        viewHolder.itemImg.setVisibility(View.GONE);
        if(currentIndex == position){
            viewHolder.itemImg.setVisibility(View.VISIBLE);
            viewHolder.itemImg.setFocusable(false);
        }
        Spotindex info = list.get(position);
        // For example, a resource folder "/res" and a select icon "a.png" give "/res/a.png".
        String path = DefinitionAdv.getMainResourcefolder()+"/"+info.getSpot_icon_web_select();

        // Cleared before loading so a recycled row does not keep the previous item's bitmap when
        // the file is missing or the cache returns null.
        viewHolder.itempic.setImageBitmap(null);
        File file = new File(path);
		if (file.exists()) {
			Bitmap bitmap = ImageDownLoader.getShareImageDownLoader()
					.showCacheBitmap(path);
			if (bitmap != null) {
                viewHolder.itempic.setImageBitmap(bitmap);
			}
		}
        viewHolder.itemText.setText(info.getName());
        return convertView;
    }
    public class ViewHolder{
        public ImageView itemImg;
        public TextView itemText;
        public ImageView itempic;
    }
}
