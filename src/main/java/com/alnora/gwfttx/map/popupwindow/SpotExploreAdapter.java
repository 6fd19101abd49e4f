/*
 * Binds a horizontal row of explore spots. Each item shows the spot name, its scene name looked up
 * by scene id, and an icon. When the icon file exists locally it is read through the shared image
 * loader's cache. Otherwise the image view gets a download URL together with that path, or the
 * default picture. Item clicks go through a listener that each ViewHolder captures when it is
 * created.
 */
package com.alnora.gwfttx.map.popupwindow;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;

import java.io.File;
import java.util.List;

public class SpotExploreAdapter  extends RecyclerView.Adapter<SpotExploreAdapter.ViewHolder>{

    /**
     * Held by reference; the owning popup clears and refills this same list, then calls
     * notifyDataSetChanged.
     */
    private List<SpotPlace> exploreSpotPlaces;
    final ImageDownLoader mImageDownLoader;
    private  OnItemClickListener listener;

    public SpotExploreAdapter(List<SpotPlace> exploreSpotPlaces) {
        this.exploreSpotPlaces = exploreSpotPlaces;
        mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
    }

    @Override
    public int getItemCount() {
        return exploreSpotPlaces.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Bitmap bitmap = null;

        SpotPlace spotPlace = exploreSpotPlaces.get(position);
        int id_scene = spotPlace.getScene_id();
        // The scene comes from the app-wide lookup and its name is read at once, so every spot's
        // scene id must resolve to a scene.
        SceneObject so = MyApp.getInstance().getSceneObject(id_scene);
        holder.tv_name.setText(spotPlace.getName());
        holder.tv_scene_name.setText(so.getScene_name());
        String path = spotPlace.getSpotIconPath();

        if (new File(path).exists()) {
            // a recycled row shows the default picture until the icon decodes
            holder.iv_spot.setImageResource(R.drawable.defaultpicture);
            try {
                bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(path);
                if (bitmap != null) {
                    holder.iv_spot.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                // retry once after asking for a collection
                System.gc();
                try {
                    bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(path);
                    if (bitmap != null) {
                        holder.iv_spot.setImageBitmap(bitmap);
                    }
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        } else {
            String strThumbName = spotPlace.getThumbName();
            // Only a 32-character thumb name is turned into a download URL; any other length keeps
            // the default picture.
            if (strThumbName.length() == 32) {
                String img_url = DefinitionAdv.getImageDownloadUrl(spotPlace.getThumbName(), 2);
                // Passes the URL, the same local path checked above, and the fallback picture.
                holder.iv_spot.setUrl(img_url, path, R.drawable.defaultpicture);
            } else {
                holder.iv_spot.setImageResource(R.drawable.defaultpicture);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes from the item layout are not
        // applied as RecyclerView params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_spot, null);
        // The listener is captured here. setOnItemClickListener must therefore be called before
        // holders are created; a later call reaches only holders made after it.
        return new ViewHolder(view, listener);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public RoundedImageView iv_spot;
        public TextView tv_name;
        public TextView tv_scene_name;
        private OnItemClickListener mListener;

        public ViewHolder(final View itemView, OnItemClickListener listener) {
            super(itemView);
            iv_spot = (RoundedImageView) itemView.findViewById(R.id.iv_spot);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_scene_name = (TextView) itemView.findViewById(R.id.tv_scene_name);

            this.mListener = listener;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getPosition gives the holder's position at click time, not the position
                        // it was first bound with.
                        mListener.onItemClick(itemView,  getPosition());
                    }
                }
            });
        }
    }

}
