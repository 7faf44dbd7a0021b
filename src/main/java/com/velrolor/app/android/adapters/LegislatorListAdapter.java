/*
 * Shows one row per legislator from DataStore.primaryItems, with a photo, a name and a details
 * line. New rows are inflated once and set up with fonts and color, and a holder stored in the
 * view's tag lets recycled rows skip the lookups. getCount reads the list captured in the
 * constructor, while getView reads each legislator straight from DataStore.primaryItems.
 */
package com.velrolor.app.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.DataStore;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.Legislator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LegislatorListAdapter extends BaseAdapter {

	private final ArrayList<Legislator> legislators;
	private final LayoutInflater inflater;
	private final Context context;

	public LegislatorListAdapter(Context context) {

		this.context = context;
		// Only the reference is copied, so items added to or removed from this same list change
		// getCount, but pointing DataStore.primaryItems at a new list later does not.
		legislators = DataStore.primaryItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return legislators.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		LegislatorViewHolder holder;
		// Fonts, the black details color and the hidden second subline are set only when a row is
		// inflated, since a recycled row already carries them.
		if (view == null) {

			view = inflater.inflate(
					R.layout.legislator_list_row,
					viewGroup, false);
			holder = new LegislatorViewHolder();
			holder.photo = (ImageView) view
					.findViewById(R.id.profileImage);
			holder.name = (TextView) view.findViewById(R.id.legislator_name);
			holder.name.setTypeface(FontLoader.loadRobotoRegular(context));
			holder.details = (TextView) view
					.findViewById(R.id.legislator_detials);
			holder.details.setTypeface(FontLoader.loadRobotoCondensedLight(context));
			holder.details.setTextColor(Color.BLACK);
			view.findViewById(R.id.legislator_sub_2).setVisibility(View.GONE);

			// The holder stored in the tag lets later calls with this recycled view skip the
			// findViewById lookups.
			view.setTag(holder);

		} else {
			holder = (LegislatorViewHolder) view.getTag();
		}
		// Get data
		try {

			System.out.println("In GETVIEW" + DataStore.primaryItems.get(i).getImageUrl());
			// Load legislator photo
			Picasso
					.with(context)
					.load(DataStore.primaryItems.get(i).getImageUrl())
					.placeholder(R.drawable.default_profilepic)
					.into(holder.photo);

			holder.name.setText(DataStore.primaryItems.get(i).getName());
			holder.details.setText(DataStore.primaryItems.get(i).getDetails());

		} catch (Exception e) {
			// Any failure for this position is only printed; the view is still returned, so a
			// recycled row keeps its previous text and photo.
			e.printStackTrace();
		}

		return view;

	}

	private static class LegislatorViewHolder {
		ImageView photo;
		TextView name;
		TextView details;
	}

}
