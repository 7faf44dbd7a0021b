/*
 * Shows a single list that mixes section headers with legislator rows. Availability.isAvailable
 * picks the view type: available items are headers and are read as TextSelectable, and the rest
 * are read as DelegatingSelectable, whose NaturalSortItem delegate supplies the photo URL, name,
 * details and subline. There are two view types, so a recycled view is only given back for a row
 * of the same type, and the header layout and the holder cast stay valid.
 */
package com.velrolor.app.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.Availability;
import com.velrolor.app.android.utils.DelegatingSelectable;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.NaturalSortItem;
import com.velrolor.app.android.utils.TextSelectable;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MixedListAdapter extends BaseAdapter {

	private final List<Availability> items;
	private final LayoutInflater inflater;
	private final Context context;

	public MixedListAdapter(Context context, List<Availability> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the ID, so IDs follow list order and are not tied to the item.
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		Availability item = (Availability) getItem(position);

		// Precondition: every available item must be a TextSelectable and every other item a
		// DelegatingSelectable, or the casts in getView throw ClassCastException.
		if (item.isAvailable()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values that getItemViewType returns, which are 0 and
		// 1.
		return 2;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		Availability item = (Availability) getItem(i);

		if (getItemViewType(i) == 0) {
			// Header

			if (view == null)
			{
			
			// Header views have no holder, so the title view is looked up and styled again on
			// every call.
			view = inflater.inflate(R.layout.header_view,
					viewGroup, false);
			}

			String pageTitle = ((TextSelectable) item).getText();
			Log.d("Header title is ", pageTitle);
			TextView titleTextView = (TextView) view.findViewById(R.id.title);
			titleTextView.setTypeface(FontLoader.loadRobotoMedium(context));
			titleTextView.setText(pageTitle);

			view.setClickable(false);
		} else {

			// Item
			NaturalSortItem legItem = ((DelegatingSelectable) item).getDelegate();
			LegislatorViewHolder holder;
			// The holder and fonts are set up only when a row is inflated; recycled item rows
			// reuse the holder from the tag.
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
				holder.subline = (TextView) view
						.findViewById(R.id.legislator_sub_2);
				holder.subline.setTypeface(FontLoader.loadRobotoCondensedLight(context));
				view.setTag(holder);

			} else {

				holder = (LegislatorViewHolder) view.getTag();
			}
			// Get data
			try{
				// Load legislator photo
				System.out.println("In GETVIEW");
				Picasso
						.with(context)
						.load(legItem.getUrl())
						.placeholder(R.drawable.default_profilepic)
						.into(holder.photo);

				holder.name.setText(legItem.getTitle());
				// The details line is the author, then a comma and a space, then the sort key: "X"
				// and "7" give "X, 7". A null author appears as the text "null".
				holder.details.setText(legItem.getAuthor() + ", "
						+ legItem.getSortKey());
				// Only an exact "Democratic" value is replaced by the democrat string; a null
				// getDate leaves the subline empty.
				if("Democratic".equals(legItem.getDate()))
				{
					holder.subline.setText(context.getString(R.string.democrat));
				} else
				{
					holder.subline.setText(legItem.getDate());
				}

			} catch(Exception e) {
				// A failure is only printed, and a recycled row keeps whatever it showed before.
				e.printStackTrace();
			}

		}

		return view;
	}

	private static class LegislatorViewHolder {
		ImageView photo;
		TextView name;
		TextView details;
		TextView subline;
	}

}
