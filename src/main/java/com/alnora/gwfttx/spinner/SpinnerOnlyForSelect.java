/*
 * A Spinner that replaces its built-in popup with a custom dialog listing string entries. A click
 * builds a ListView inside a SelectDialog whose vertical position comes from the bar height, the
 * status bar height and the number of entries. Choosing a row calls setSelectionItems, which
 * stores the index in the static currentIndex, notifies an optional OnSpinnerChangedListener and
 * selects it in the Spinner, after which the dialog closes. The inner adapter reads currentIndex
 * to colour the chosen row. setList must be called before the first click, and setHeight supplies
 * the offset used for placement.
 */
package com.alnora.gwfttx.spinner;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.GenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SpinnerOnlyForSelect extends Spinner {
	private static String TAG = SpinnerOnlyForSelect.class.getSimpleName();
	private ArrayList<String> list;
	private List<ContentValues> dataList = new ArrayList<ContentValues>();
	/**
	 * Static, so one dialog reference is shared by all instances; the item click handler dismisses
	 * it and resets it to null.
	 */
	public static SelectDialog dialog = null;
	private Boolean delete_visable = false;
    /**
     * Shared by all instances and read by ListviewAdapter to colour the matching row; it changes
     * only in setSelectionItems.
     */
    public static int currentIndex = 0;
    ListView listview ;
    TextView label;
    /**
     * Set through setHeight and added to the dialog's Y position in performClick.
     */
    int barHeight;
    /**
     * Written by ListviewAdapter.getView and only logged in performClick.
     */
    int itemheight;
    public void setHeight(int height ){
    	barHeight=height;
    }
    /**
     * Defaults to the foot_select_spinner string and is read only through getTitleresid.
     */
    int titleresid =   R.string.foot_select_spinner;
    public int getTitleresid() {
		return titleresid;
	}

	public void setTitleresid(int titleresid) {
		this.titleresid = titleresid;
	}

	private OnSpinnerChangedListener mOnSpinnerChangedListener = null;

	public void setOnSpinnerChangedListener(OnSpinnerChangedListener ch) {
		mOnSpinnerChangedListener = ch;
	}
	public SpinnerOnlyForSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public boolean performClick() {

		// With no entries no dialog opens, and returning false reports the click as unhandled.
		if (list.size() < 1)
			return false;
		Context context = getContext();


        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.spinner_list_select, null);
        listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
        // A fresh adapter and list view are built on each click, so the rows reflect the current
        // list and currentIndex.
        ListviewAdapter adapter = new ListviewAdapter(context,getList());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position,
                                    long id) {
            	GenUtil.print(TAG,"onItemClick ");
                // Invalid positions are ignored inside setSelectionItems, and the dialog is closed
                // either way.
                setSelectionItems(position);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });


        dialog = new SelectDialog(context, R.style.dialog);
        // Touching outside cancels the dialog without changing the selection.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
		
		
		dialog.getWindow();
		android.view.WindowManager.LayoutParams lp_2 = new android.view.WindowManager.LayoutParams(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		int scWidth = m.getDefaultDisplay().getWidth();
		int scHeight = m.getDefaultDisplay().getHeight();
		float density = MyApp.getInstance().getResources().getDisplayMetrics().density;
		lp.x = 0;
		GenUtil.print(TAG,"scale:"+density);
		GenUtil.print(TAG,"barHeight----"+barHeight);
		GenUtil.print(TAG,(barHeight+(getStatusBarHeight(getContext())+130)*density/2-scHeight/2)+"");
		GenUtil.print(TAG,"getStatusBarHeight(getContext()):"+getStatusBarHeight(getContext()));
		GenUtil.print(TAG,"itemheight:"+itemheight);
		// Worked example: with barHeight 100, a status bar of 60, 4 entries, density 2.0 and a
		// screen height of 1920, 4*71/2 is 142 by integer division, times density/2 stays 142.0,
		// so y = 100+60+142-960 = -658.
		lp.y= (int)(barHeight+getStatusBarHeight(getContext()) + (list.size()*71/2 )*density/2-scHeight/2); // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		// The list view is added using the window's own attributes as its layout params.
		dialog.addContentView(view, lp);
		
		 return true;
	}

	/**
	 * 获取状态栏高度
	 * @param context
	 * @return
	 */
	 public static int getStatusBarHeight(Context context) {
		  // Resolves the platform's internal status_bar_height dimen by reflection, then converts
		  // that id to pixels with the context's resources; if any step throws, 0 is returned.
		  int statusBarHeight = 0;
		  try {
		      Class<?> c = Class.forName("com.android.internal.R$dimen");
		      Object obj = c.newInstance();
		      Field field = c.getField("status_bar_height");
		      int x = Integer.parseInt(field.get(obj).toString());
		      statusBarHeight = context.getResources().getDimensionPixelSize(x);
		      GenUtil.print(TAG,"the status bar height is : " + statusBarHeight);		      
		  } catch (Exception e) {
		      e.printStackTrace();
		  }
		   return statusBarHeight;
		 }
	public void setSelectionItems(int pos) {
		GenUtil.print(TAG, "setSelectionItems pos "+pos+" size "+list.size());
		// Out-of-range positions return without effect, so currentIndex, the listener and the
		// Spinner stay untouched.
		if(pos<0 || pos >=list.size())
			return;
		currentIndex = pos;

		if (mOnSpinnerChangedListener != null) {
			// The listener runs before setSelection, so it sees the new currentIndex while the
			// Spinner still holds its previous selection.
			mOnSpinnerChangedListener.onSpinnerChanged(currentIndex);
		}
		this.setSelection(pos);
	}

	
	/**
	 * Called with the chosen index into the list after a valid pick.
	 */
	public interface OnSpinnerChangedListener {
		public void onSpinnerChanged(int pos);
	}
	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

    /**
     * Adapter for the dialog's ListView; each row shows its string on a color_actionbar
     * background, which is switched to color_selected for the row at currentIndex.
     */
    public class ListviewAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> list;
        public ListviewAdapter(Context context,ArrayList<String>  list){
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
            // Returns the position rather than the string, as getItemId does.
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
        	GenUtil.print(TAG, "list.size():"+list.size()+";"+"convertView:"+convertView);
            if(convertView == null && list.size() != 0){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dialog_item, null);
                viewHolder.itemText = (TextView) convertView.findViewById(R.id.itemText);
                viewHolder.bgcolor = (RelativeLayout) convertView.findViewById(R.id.bgcolor);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
        	GenUtil.print(TAG, "da-----------------------:"+viewHolder.bgcolor.getHeight());
        	// Row height times size/2 by integer division; for example, a height of 80 with 5
        	// entries gives 80*2 = 160. getHeight reports 0 until the row has been laid out, so
        	// freshly inflated rows give 0.
        	itemheight = viewHolder.bgcolor.getHeight()*(list.size()/2);
            viewHolder.itemText.setText(list.get(position));
            // The default colour is set first so a recycled row loses a highlight left from its
            // previous position.
            viewHolder.bgcolor.setBackgroundColor(getResources().getColor(R.color.color_actionbar));
            if(SpinnerOnlyForSelect.currentIndex == position){
                viewHolder.bgcolor.setBackgroundColor(getResources().getColor(R.color.color_selected));
            }

            return convertView;
        }
        public class ViewHolder{
            public TextView itemText;
            public RelativeLayout bgcolor;

        }
    }
}
