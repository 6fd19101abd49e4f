// Stand-in for the v7 RecyclerView (no v7 library in r7): a plain LinearLayout holding one bound ViewHolder view per item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The v7 RecyclerView creates and recycles holders only for items on screen; this stub creates and
 * binds a holder for every item and keeps all of them as children.
 */
public class RecyclerView extends LinearLayout {
	private Adapter<?> adapter;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout) {
		if (layout instanceof LinearLayoutManager) {
			setOrientation(((LinearLayoutManager) layout).orientation);
		}
	}

	/**
	 * A null adapter throws here, while the v7 RecyclerView accepts null to clear the list.
	 */
	public void setAdapter(Adapter<?> adapter) {
		this.adapter = adapter;
		adapter.recyclerView = this;
		adapter.fill();
	}

	// Every item is always laid out, so there is nothing to scroll to.
	public void scrollToPosition(int position) {
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView recyclerView;

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			if (recyclerView != null && recyclerView.adapter == this) {
				fill();
			}
		}

		void fill() {
			recyclerView.removeAllViews();
			for (int i = 0; i < getItemCount(); i++) {
				VH holder = onCreateViewHolder(recyclerView, 0);
				holder.position = i;
				onBindViewHolder(holder, i);
				recyclerView.addView(holder.itemView);
			}
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getPosition() {
			return position;
		}
	}

	public static abstract class LayoutManager {
	}
}
