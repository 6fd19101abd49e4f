/*
 * Drops a route picker below an anchor view. Each row has a radio button; tapping the row or its
 * radio reports the position to the listener, and the preview button reports it for preview and
 * then dismisses. setData copies routes into the list the adapter already holds, then resizes the
 * list and the window to the row count. lastSelection decides which radio is checked and whether
 * that row shows its preview button, and setSelection changes it and redraws. show puts a close
 * icon on the anchor's background, and the dismiss listener restores the saved background.
 */
package com.alnora.gwfttx.map.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.Route;

import java.util.ArrayList;
import java.util.List;

public class SelectSpotLinePopupWindow extends PopupWindow{
    public void setOnSpotRouteSelectedListener(OnSpotRouteSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * onSpotRouteSelect fires from a row or its radio button. onSpotRouteSelectAndPreview fires
     * from the preview button, which then also dismisses the window. Both receive the adapter
     * position.
     */
    public interface OnSpotRouteSelectedListener {
        void onSpotRouteSelect(int position);
        void onSpotRouteSelectAndPreview(int position);
    }
    private LinearLayout main;
    private ListView lv_line;
    /**
     * The adapter holds this same list object, so setData changes its contents in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<Route> routes;
    /**
     * The anchor's background, captured at construction and put back on dismiss, because show
     * replaces it with the close icon.
     */
    private Drawable oldDrawable;
    private View upView;
    private SpotLineAdapter spotLineAdapter;
    private OnSpotRouteSelectedListener listener;
    /**
     * Position of the checked row. It starts at 0, so the first route shows as selected before any
     * tap; it is not checked against the list size.
     */
    private int lastSelection = 0;
    private String TAG = getClass().getName();

    /**
     * routes must exist before init runs, because initView hands that list to the adapter.
     */
    public SelectSpotLinePopupWindow(View upView) {
        this.upView = upView;
        oldDrawable = upView.getBackground();
        routes = new ArrayList<>();
        init();
    }

    private void init() {
        View view = LayoutInflater.from(upView.getContext()).inflate(R.layout.layout_selectspotline, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Initial height of 180dp; setData replaces it with a height computed from the rows.
        setHeight(dp2Px(upView.getContext(),180));

        setFocusable(true);
        setBackgroundDrawable(upView.getContext().getResources()
                .getDrawable(android.R.color.transparent));
        setAnimationStyle(R.style.right_popup_anim);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("test", "dismiss");
                upView.setBackgroundDrawable(oldDrawable);
            }
        });

        initView(view);
    }

    private void initView(View rootView) {
        main = (LinearLayout) rootView.findViewById(R.id.main);
        lv_line = (ListView) rootView.findViewById(R.id.lv_line);

        spotLineAdapter = new SpotLineAdapter(routes);
        lv_line.setAdapter(spotLineAdapter);

    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears the rows, and setSize
     * then leaves the list's layout height unchanged and shrinks the window to its 4dp margin.
     */
    public void setData(List<Route> routeList) {
        if (routeList == null) {
            return;
        }
        routes.clear();
        routes.addAll(routeList);
        spotLineAdapter.notifyDataSetChanged();
        setSize();
    }

    // Show at most three and a half rows; fewer rows shrink the list to fit.
    private void setSize() {
        int items = spotLineAdapter.getCount();
        int height = 0;
        if (items > 3) {
            // Row height comes from one freshly inflated row for position 0. measure(0, 0) passes
            // UNSPECIFIED for both dimensions, so the row reports its natural height.
            View view = spotLineAdapter.getView(0, null, lv_line);
            view.measure(0, 0);
            // With 100px rows and 5 routes: 100*3 + 100*0.5 = 350px. The half row shows there is
            // more to scroll.
            height = (int) (view.getMeasuredHeight() * 3 + view.getMeasuredHeight() * 0.5);
            ViewGroup.LayoutParams params = lv_line.getLayoutParams();
            params.height = height;
            lv_line.setLayoutParams(params);
        } else if (items <= 3 && items > 0) {
            View view = spotLineAdapter.getView(0, null, lv_line);
            view.measure(0, 0);
            // For example, 2 routes with 100px rows give a 200px list.
            height = items * view.getMeasuredHeight();
            ViewGroup.LayoutParams params = lv_line.getLayoutParams();
            params.height = height;
            lv_line.setLayoutParams(params);
        }
        // The window is 4dp taller than the list; at density 2.0 that adds 8px.
        setHeight(height + dp2Px(upView.getContext(), 4f));
    }

    /**
     * Only records the position and redraws; it does not call the listener. The row click handlers
     * call it after notifying the listener.
     */
    public void setSelection(int position){
        lastSelection = position;
        spotLineAdapter.notifyDataSetChanged();
    }



    public void show() {
        Log.e(TAG, "show");
        // Drops below the anchor, shifted up 6dp so it overlaps the anchor's bottom edge.
        showAsDropDown(upView, 0, -dp2Px(upView.getContext(), 6));
        upView.setBackgroundResource(R.drawable.btn_close);
    }

    public void hide() {
        dismiss();
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 1.5 gives 9.0 + 0.5, cast to 9; 4dp at 2.625
     * gives 10.5 + 0.5, cast to 11.
     */
    private int dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reads lastSelection and listener from the enclosing window and calls its setSelection and
     * hide.
     */
    public class SpotLineAdapter extends BaseAdapter {
        private List<Route> routes;

        public SpotLineAdapter(List<Route> routes) {
            this.routes = routes;
        }

        @Override
        public int getCount() {
            return routes.size();
        }

        @Override
        public Object getItem(int position) {
            return routes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spotline, null);
                holder.rb_selected = (AppCompatRadioButton) convertView.findViewById(R.id.rb_selected);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.btn_preview = (Button) convertView.findViewById(R.id.btn_preview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Handlers are set on every bind, not only when the row is inflated, so a recycled row
            // reports its current position rather than the one it was created for.
            holder.btn_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSpotRouteSelectAndPreview(position);
                        setSelection(position);
                    }
                    // Dismisses even when no listener is set, though then the selection is not
                    // changed.
                    hide();
                }
            });
            View.OnClickListener selectedClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSpotRouteSelect(position);
                        setSelection(position);
                    }
                }
            };
            convertView.setOnClickListener(selectedClickListener);
            holder.rb_selected.setOnClickListener(selectedClickListener);

            Route route = routes.get(position);
            String name = route.getName();
            int size = route.getList().size();
            int time = route.getTimer();
            // A route with no spots hides the description and preview button entirely (GONE, no
            // space). Otherwise the preview button keeps its space but stays hidden unless this
            // row is selected.
            if(size == 0){
                holder.btn_preview.setVisibility(View.GONE);
                holder.tv_desc.setVisibility(View.GONE);
            } else {
                holder.btn_preview.setVisibility(View.INVISIBLE);
                holder.tv_desc.setVisibility(View.VISIBLE);
            }
            holder.tv_name.setText(name);
            // Text is built as duration label + timer + hour unit + "," + spot count + spot label.
            holder.tv_desc.setText(parent.getContext().getString(R.string.txt_label_duration) + time
                    + parent.getContext().getString(R.string.hour) +","
                    + size + parent.getContext().getString(R.string.txt_a_spot));
            boolean isSelected = (position == lastSelection);
            holder.rb_selected.setChecked(isSelected);
            // Only the selected row with at least one spot shows the preview button, so a route
            // without spots never offers a preview.
            if(isSelected && size>0){
                holder.btn_preview.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class ViewHolder {
            public AppCompatRadioButton rb_selected;
            public TextView tv_name;
            public TextView tv_desc;
            public Button btn_preview;
        }
    }
}
