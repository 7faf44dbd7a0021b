/*
 * Shows a sorted, sectioned list of states with a letter index bar beside it, and opens a
 * legislator list for the tapped state. onCreate picks one of two label and code resource pairs by
 * the leg_dir extra, sorts the labels, wraps them in StateAdapter inside SectionHeaderAdapter, and
 * builds one index letter per header row. Touches on the index bar map the finger's height to a
 * section and scroll the list there; the bar's height is captured in onWindowFocusChanged, once
 * layout has measured it. A tap passes the state code, the directory type and an extended screen
 * name to OpenStateLegislatorList or LegislatorList.
 */
package com.velrolor.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.app.android.adapters.SectionHeaderAdapter;
import com.velrolor.app.android.adapters.SectionListView;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.FontLoader;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class StateList extends Activity {

	private LinearLayout indexBar;
	private SectionListView sectionList;
	private String[] stateLabels;
	private String[] stateCodes;
	private int sectionCount;
	/**
	 * Zero until onWindowFocusChanged runs.
	 */
	private int indexBarHeight;
	private String directoryType;
    private String screenName;

	// Section index array
	private final ArrayList<Object[]> sectionIndex = new ArrayList<>();
	private ArrayList<String> stateNames;
	/**
	 * True only when the leg_dir extra is present; it selects OpenStateLegislatorList as the
	 * target screen.
	 */
	private boolean isLegDirectory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satelist);
		Bundle bundle = getIntent().getExtras();
		
		// Without extras, directoryType and screenName stay null and are passed on as null, and
		// screen names built from them start with "null".
		if (bundle != null) {
			directoryType = bundle.getString("type");
            screenName = bundle.getString("screen_name");
			Log.d("Directory type in ", directoryType);
		}
		stateLabels = this.getResources().getStringArray(R.array.list_of_states_legislator);
		stateCodes = this.getResources().getStringArray(R.array.list_of_states_codes_legislator);
		sectionList = (SectionListView) findViewById(R.id.section_list_view);

		// assign index bar
		indexBar = (LinearLayout) findViewById(R.id.list_index);
		indexBar.setOnTouchListener(new IndexTouchListener());
		TextView tv_legislatorScreenTitle = (TextView) findViewById(R.id.tv_legislatorScreenTitle);
		tv_legislatorScreenTitle.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

		// The key only has to exist; its value is ignored. Both arrays loaded above are replaced.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("leg_dir")) {
			isLegDirectory = true;
			tv_legislatorScreenTitle.setText(getString(R.string.select_a_state));
			stateLabels = this.getResources().getStringArray(R.array.list_of_states);
			stateCodes = this.getResources().getStringArray(R.array.list_of_states_codes);
		}

		if (stateLabels.length > 0) {
			
			// Sorting is in place, so stateLabels[index] below reads the same name as the tapped
			// row.
			Arrays.sort(stateLabels);

			stateNames = new ArrayList<String>(Arrays.asList(stateLabels));
			StateAdapter stateAdapter = new StateAdapter(stateNames);

			SectionHeaderAdapter sectionAdapter = new SectionHeaderAdapter(getLayoutInflater(), stateAdapter, this);

			sectionList.setAdapter(sectionAdapter);
			// The index bar shows each section's letter, paired with the header's list position.
			for (int i = 0; i < sectionAdapter.getCount(); i++) {
				// A header row is recognized by having the adapter's last view type.
				if (sectionAdapter.getItemViewType(i) == sectionAdapter.getViewTypeCount() - 1) {
					sectionIndex.add(new Object[]{sectionAdapter.getItem(i), i});
					TextView letter = new TextView(this);
					letter.setText((String) sectionAdapter.getItem(i));
					indexBar.addView(letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
				}
			}
			// Used with indexBarHeight to size each index slot.
			sectionCount = sectionIndex.size();
			sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView rowTitle;

					rowTitle = (TextView) view.findViewById(R.id.row_title);
					// Rows without a row_title view are ignored.
					if (rowTitle != null) {
						rowTitle.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
						if (stateNames.contains(rowTitle.getText().toString())) {
							// Index is the position in the sorted name list, copied from
							// stateLabels.
							int index = stateNames.indexOf(rowTitle.getText().toString());
							Log.i("", "State code " + stateCodes[index] + ", state legislators " + isLegDirectory);
							Bundle bundle = new Bundle();

							bundle.putString("data", stateCodes[index]);
							// From this screen type is always 1 and status always "no".
							bundle.putInt("type", 1);
							bundle.putString("dir_type", directoryType);
							bundle.putString("status", "no");
                            bundle.putString("screen_name", screenName + " : " + getResources().getString(R.string.state_select)  + " : " + stateLabels[index]);
							if (isLegDirectory) {
								System.out.println("State legislators: " + isLegDirectory);
								Log.d("Ashes", "1");
								startActivity(new Intent(StateList.this, OpenStateLegislatorList.class).putExtras(bundle));
							} else {
								Log.d("Ashes", "2");
								startActivity(new Intent(StateList.this, LegislatorList.class).putExtras(bundle));
							}
						} else {
							Toast.makeText(StateList.this, getString(R.string.no_list_stateCode), Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			});
		}
		setupBackButton();
	}

	/**
	 * Initiates back button ImageView
	 */
	private void setupBackButton() {
		ImageView back = (ImageView) findViewById(R.id.navigation_back);

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Destroys the activity
	 * 
	 * @param view
	 *            Current view
	 */
	public void onBack(@SuppressWarnings("UnusedParameters") View view) {
		finish();
	}

	private class StateAdapter extends BaseAdapter implements Filterable {

		private final ArrayList<String> states;

        public StateAdapter(ArrayList<String> states) {
			super();
			this.states = states;
		}

		@Override
		public int getCount() {
			return states.size();
		}

		@Override
		public Object getItem(int position) {
			return states.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.row, sectionList, false);
			}
			TextView rowTitle;

			rowTitle = (TextView) view.findViewById(R.id.row_title);
			rowTitle.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
			rowTitle.setText(states.get(pos));

			return view;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}

	private class IndexTouchListener implements View.OnTouchListener {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move highlight the bar and scroll; any other action, such as lifting the
			// finger, clears the highlight.
			if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                indexBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rectangle_shape));

                float yPos = event.getY();
				float xPos = event.getX();

				// Touches at or before the bar's left or top edge do not scroll.
				if (xPos > 0) {
					if (yPos > 0) {
						scrollToSection(yPos);
					}

				}
			} else {
				indexBar.setBackgroundColor(Color.TRANSPARENT);
			}
			// Returning true consumes the down event, which keeps the following move events coming
			// to this listener.
			return true;
		}

	}

	@SuppressLint("NewApi")
	private void scrollToSection(float y) {
		// Each section gets an equal slice of the bar: a 520 px bar with 26 sections gives 20 px
		// slices, so y = 45 gives section 2. If indexBarHeight is still 0 the slice is 0.0, the
		// quotient is Infinity and the int cast gives Integer.MAX_VALUE; with no sections the
		// slice is Infinity and the result is 0.
		int section = (int) (y / ((double) indexBarHeight / sectionCount));
		// An index past the last section, including the two cases above, scrolls nothing.
		if (section < sectionIndex.size()) {
			Object[] pos = sectionIndex.get(section);
			sectionList.setSelectionFromTop((Integer) pos[1], 0);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Re-read on every focus change, since getHeight is 0 until the bar has been laid out.
		indexBarHeight = indexBar.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}

    @Override
    protected void onStart() {
        super.onStart();

        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            // The tracking id is set only when the splash stored app info with an analytics id.
            if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {

                Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
            }

            Log.d("Screen name Id", screenName + " : " + getResources().getString(R.string.state_select));
            // The screen name adds the state-select label to the name passed in by the caller.
            tracker.set("&cd", screenName + " : " + getResources().getString(R.string.state_select));
            tracker.send(MapBuilder.createAppView().build());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the EasyTracker tracking for this activity when it leaves the screen.
        EasyTracker.getInstance(this).activityStop(this);
    }

}
