/*
 * Lists videos from the shared ObjectCache.objects list, where each entry is a list of strings
 * read as title at index 0, description at 1 and thumbnail URL at 3. Rows are recycled through a
 * view holder and striped by even and odd position. Thumbnails load asynchronously through Picasso
 * into a view whose background is the app theme color.
 */
package com.velrolor.app.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.ObjectCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final Typeface titleTypeface;
	private final Typeface descriptionTypeface;
	private ArrayList<Object> videos;

	public static class VideoViewHolder {
		TextView titleView;
		TextView descriptionView;
		ImageView thumbnailView;
	}

	public VideoListAdapter(Context aContext) {
		this.context = aContext;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// videos refers to the shared cache list itself, so getCount reflects whatever that list
		// holds when it is called.
		try {
			videos = ObjectCache.objects;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		titleTypeface = FontLoader.loadRobotoRegular(context);
		descriptionTypeface = FontLoader.loadRobotoLight(context);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reads the cache directly rather than through videos; each entry must hold at least four
		// strings, since index 3 is read below.
		ArrayList<String> object = (ArrayList<String>) ObjectCache.objects.get(position);
		VideoViewHolder holder = null;
		if (view == null) {
			holder = new VideoViewHolder();
			view = inflater.inflate(R.layout.video_list_row, parent, false);
			holder.titleView = (TextView) view.findViewById(R.id.video_title);

			if (titleTypeface != null) {
				holder.titleView.setTypeface(titleTypeface);
			}

			holder.descriptionView = (TextView) view.findViewById(R.id.video_description);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.imageView1);
			// The theme color shows behind the thumbnail until Picasso fills it.
			holder.thumbnailView.setBackgroundColor(getThemeColor(context));
			if (descriptionTypeface != null) {
				holder.descriptionView.setTypeface(descriptionTypeface);
			}
			view.setTag(holder);
		}
		else {
			holder = (VideoViewHolder) view.getTag();
		}

		// Set on every bind, not only on inflation, because a recycled view may come from a row of
		// the other parity.
		if (position % 2 == 0) {
			view.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#F3F7FA"));
		}
		else {
			view.findViewById(R.id.video_list_row).setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		holder.titleView.setText(object.get(0));
		holder.descriptionView.setText(object.get(1));
		System.err.println("IMAGE URL" + object.get(3));
		// An empty URL skips loading.
		if (!object.get(3).equals("")) {
			Picasso.with(context).load(object.get(3)).into(holder.thumbnailView);
		}

		return view;
	}

	/**
	 * Uses ContextCompat on API 23 and later and the older Resources.getColor below that; both
	 * resolve the same color resource.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static int getThemeColor(Context context) {
		int themeColor = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			themeColor = ContextCompat.getColor(context, R.color.app_theme_color);
		}
		else {
			themeColor = context.getResources().getColor(R.color.app_theme_color);
		}
		return themeColor;
	}

}
