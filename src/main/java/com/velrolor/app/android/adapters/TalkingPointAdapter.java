/*
 * Shows each talking point's subtitle as one list row and reuses rows through a view holder that
 * caches the text view. Rows without a usable subtitle show a fixed no-content message, and the
 * last row hides its divider line.
 */
package com.velrolor.app.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.TalkingPointData;
import com.velrolor.app.android.utils.FontLoader;

import java.util.ArrayList;

public class TalkingPointAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<TalkingPointData> points;
	private final Typeface typeface;

	public TalkingPointAdapter(ArrayList<TalkingPointData> aValues, Context aContext) {
		points = aValues;
		context = aContext;
		typeface = FontLoader.loadRobotoLight(context);
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		View rowView = aConvertView;
		TalkingPointViewHolder holder;
		// Inflating with the parent and false gives the row the list's layout params without
		// attaching it; the holder stored in the tag lets recycled rows skip findViewById.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.talkingpointslist_row, aParent, false);
			holder = new TalkingPointViewHolder();
			holder.issueText = (TextView) rowView.findViewById(R.id.issueno);
			if (typeface != null) {
				holder.issueText.setTypeface(typeface);
			}
			rowView.setTag(holder);
		}
		else {
			holder = (TalkingPointViewHolder) rowView.getTag();
		}
		String subtitle = points.get(aPosition).getSubtitle();
		// A subtitle needs at least two characters; a null, empty or one-character subtitle falls
		// back to the no-content string.
		if (subtitle != null && subtitle.length() > 1) {
			holder.issueText.setText(subtitle);
			holder.issueText.setTypeface(typeface);
		}
		else {
			holder.issueText.setText(context.getResources().getString(
					R.string.noContentMessage));
			holder.issueText.setTypeface(typeface);
		}
		// Both branches are needed because a recycled row may still have the divider hidden from
		// when it was the last row.
		if (aPosition == (points.size() - 1)) {
			rowView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
		}
		else {
			rowView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
		}
		return rowView;
	}

	static class TalkingPointViewHolder {
		public TextView issueText;
	}
}
