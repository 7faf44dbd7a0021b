package com.velrolor.app.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.ShareItem;

import java.util.List;

/**
 * Adapter for share rows; every row shows its divider except the last one.
 */
public class ShareListAdapter extends BaseAdapter {
	
	
	
	List<ShareItem> items;
	Context context;
	boolean hideIcons;
	
	
	boolean logEnabled;
	
	public ShareListAdapter(Context context, List<ShareItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShareViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			
			// Inflated with a null parent, so layout params from the row XML are not applied.
			convertView = mInflater.inflate(R.layout.share_list_item, null);
			holder = new ShareViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.share_text);
			holder.title.setTypeface(FontLoader.loadRobotoLight(context));

			holder.icon = (ImageView) convertView
					.findViewById(R.id.share_image);

			// The tag holds the same holder object, so assigning the divider after tagging still
			// reaches recycled rows.
			convertView.setTag(holder);
			
			holder.divider= (TextView) convertView.findViewById(R.id.view_text11);
			
		} else
			holder = (ShareViewHolder) convertView.getTag();

		
		Log.d("instagram",String.valueOf(logEnabled));
		ShareItem item = (ShareItem) this.getItem(position);

		// Grey out disabled items
		if (!item.isEnabled()) {
			holder.title.setTextColor(Color.parseColor("#CDCDCD"));
		} else {
			holder.title.setTextColor(Color.parseColor("#464646"));
		}
		// Set the title text content
		holder.title.setText(item.getTitle());

		// Set icon or hide
		if (hideIcons) {
			// hideIcons overrides the disabled grey, so with icons hidden every title is dark
			// grey.
			holder.icon.setVisibility(View.GONE);
			// Set title text color to dark grey as default for no icons
			holder.title.setTextColor(Color.parseColor("#464646"));
		} else {
			holder.icon.setImageResource(item.getIconResource());
		}
		  // Both branches set visibility because rows are recycled; INVISIBLE keeps the divider's
		  // space in the layout.
		  if(position == items.size()-1)
		  {
			  holder.divider.setVisibility(View.INVISIBLE);
		  }
		  
		  else
		  {
			  holder.divider.setVisibility(View.VISIBLE);
		  }
		
		return convertView;
	}

	public static class ShareViewHolder {
		ImageView icon;
		public TextView title;
		public TextView divider;
		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first match, so equal items share the same id.
		return items.indexOf(getItem(position));
	}
}
