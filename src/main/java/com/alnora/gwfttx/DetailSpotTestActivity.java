package com.alnora.gwfttx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;

import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.fragment.CalendarFragment;
import com.alnora.gwfttx.service.GlobalParam;

import java.util.ArrayList;

/**
 * Spot detail pager: one CalendarFragment page per spot of listSpot, opened at "listposi". The
 * spots come from the "list" extra, else from GlobalParam by "spinnerindex" (and "scene_id" when
 * given). A page in guide mode sets result 2002 on this activity and finishes it, so the result
 * reaches this screen's caller.
 */
public class DetailSpotTestActivity extends BaseFragmentActivity {

	// CalendarFragment reads its spot from here by its page number.
	public static ArrayList<SpotPlace> listSpot = new ArrayList<SpotPlace>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each page draws its own top bar with title and back button.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature above must be requested before this call; the platform throws
		// otherwise.
		setContentView(R.layout.activity_detailspottestactivity);

		Bundle bundle = getIntent().getExtras();
		final boolean forguid = bundle.getBoolean("forguid");
		// A passed "list" takes precedence over the GlobalParam lookup.
		ArrayList<SpotPlace> list = (ArrayList<SpotPlace>) bundle.getSerializable("list");
		if (list == null) {
			int spinnerindex = bundle.getInt("spinnerindex");
			// containsKey tells a missing "scene_id" from one that is 0.
			if (bundle.containsKey("scene_id")) {
				list = GlobalParam.getInstance().getSpotPlaces(spinnerindex, bundle.getInt("scene_id"));
			} else {
				list = GlobalParam.getInstance().getSpotPlaces(spinnerindex);
			}
		}
		// The list is static, so opening this screen again replaces the spots every page reads.
		listSpot = list;

		ViewPager vp_spots = (ViewPager) findViewById(R.id.vp_spots);
		// The state adapter drops off-screen fragments and rebuilds them through getItem.
		vp_spots.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listSpot.size();
			}

			@Override
			public Fragment getItem(int position) {
				CalendarFragment fragment = new CalendarFragment();
				Bundle args = new Bundle();
				// The page number is the spot's index in listSpot.
				args.putInt(CalendarFragment.ARG_PAGE, position);
				args.putBoolean("forguid", forguid);
				fragment.setArguments(args);
				return fragment;
			}

			// The page that last got a true hint.
			private Fragment primary;

			// This support library's pager does not pass the visible hint, which the page's
			// refresh waits for: the page shown gets true, the one it replaces false.
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				// setPrimaryItem repeats for the same page, so hints change only when the page
				// changes.
				if (object != primary) {
					if (primary != null)
						primary.setUserVisibleHint(false);
					primary = (Fragment) object;
					primary.setUserVisibleHint(true);
				}
			}
		});
		// With no "listposi" the first spot opens.
		vp_spots.setCurrentItem(bundle.getInt("listposi"));
	}
}
