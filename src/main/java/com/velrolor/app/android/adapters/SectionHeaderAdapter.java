/*
 * Wraps another list adapter and puts a one-letter header row before each run of items whose text
 * starts with the same uppercased letter. rebuildSections maps each combined position to a header
 * title in sectionTitles or to a wrapped-adapter position in sectionPositions, and it runs again
 * whenever the wrapped adapter reports a change. The other methods read these two maps to send
 * each call to a header view or to the wrapped adapter. Header views given out by getView are
 * stored with their titles, so updateStickyHeader can hide the one matching the current row while
 * a separate sticky view shows the current section's title.
 */
package com.velrolor.app.android.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.FontLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SectionHeaderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ListAdapter
{
	private final ListAdapter wrappedAdapter;
	private final LayoutInflater inflater;
	private final Context context;
	private final static int SECTION_TITLE_LENGTH = 1;
	/**
	 * Maps a combined position to its header title; rebuildSections inserts keys in ascending
	 * order and the LinkedHashMap keeps that order, which updateStickyHeader relies on.
	 */
	private final Map<Integer, String> sectionTitles = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Integer> sectionPositions = new LinkedHashMap<Integer, Integer>();
	private int sectionViewType;
	private AdapterView.OnItemClickListener itemClickListener;
	private View headerView;
	private final Map<View, String> viewSectionTitles = new HashMap<View, String>();

	public SectionHeaderAdapter(final LayoutInflater aInflater, final ListAdapter aAdapter, Context aContext)
	{
		super();
		wrappedAdapter = aAdapter;
		inflater = aInflater;
		// Keeps the position maps in step with the wrapped data; without it, counts and positions
		// would go stale after the wrapped adapter changes.
		wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged()
			{
				super.onChanged();
				rebuildSections();
			}

			public void onInvalidated()
			{
				super.onInvalidated();
				rebuildSections();
			}
		});
		context = aContext;
		rebuildSections();
	}

	private boolean isSameTitle(final String aTitle1, final String aTitle2)
	{
		return aTitle1 == null ? aTitle2 == null : aTitle1.equals(aTitle2);
	}

	/**
	 * Walks the wrapped items in order and gives each new title its own combined position just
	 * before the item that starts it. Example: items "apple", "avocado", "banana" give header "A"
	 * at 0, items 0 and 1 at 1 and 2, header "B" at 3 and item 2 at 4, so getCount returns 5.
	 */
	private synchronized void rebuildSections()
	{
		sectionTitles.clear();
		sectionPositions.clear();
		// The header type is the wrapped type count, one past the wrapped types 0..n-1; for
		// example, two wrapped types give header type 2 and a total of 3.
		sectionViewType = wrappedAdapter.getViewTypeCount() + 1;
		int position = 0;
		String prevStart = null;
		for (int sourcePosition = 0, count = wrappedAdapter.getCount(); sourcePosition < count; sourcePosition++)
		{
			// Each item's toString needs at least one character, because substring(0, 1) throws on
			// an empty string; Locale.ENGLISH keeps the uppercasing the same whatever the device
			// locale.
			String s = wrappedAdapter.getItem(sourcePosition).toString();
			String start = s.substring(0, SECTION_TITLE_LENGTH).toUpperCase(Locale.ENGLISH);
			if (isSameTitle(prevStart, start) == false)
			{
				sectionTitles.put(position, start);
				position++;
				prevStart = start;
			}
			sectionPositions.put(position, sourcePosition);
			position++;
		}
	}

	@Override
	public synchronized int getCount()
	{
		return sectionTitles.size() + sectionPositions.size();
	}

	@Override
	public synchronized Object getItem(final int aPosition)
	{
		Object item;
		if (isSectionHeader(aPosition))
		{
			item = sectionTitles.get(aPosition);
		}
		else
		{
			final int srcPosition = getSourcePosition(aPosition);
			item = wrappedAdapter.getItem(srcPosition);
		}
		return item;
	}

	private synchronized boolean isSectionHeader(final int aPosition)
	{
		return sectionTitles.containsKey(aPosition);
	}

	private synchronized String getSectionTitle(final int aPosition)
	{
		return isSectionHeader(aPosition) ? sectionTitles.get(aPosition) : null;
	}

	@Override
	public long getItemId(final int aPosition)
	{
		return isSectionHeader(aPosition) ? sectionTitles.get(aPosition).hashCode() : wrappedAdapter.getItemId(getSourcePosition(aPosition));
	}

	private Integer getSourcePosition(final int aPosition)
	{
		return sectionPositions.get(aPosition);
	}

	@Override
	public int getItemViewType(final int aPosition)
	{
		return isSectionHeader(aPosition) ? sectionViewType - 1 : wrappedAdapter.getItemViewType(getSourcePosition(aPosition));
	}

	private View bindSectionView(View aView, final String aSectionTitle)
	{
		if (aView == null)
		{
			aView = createSectionView();
		}
		applySectionTitle(aSectionTitle, aView);
		rememberSectionView(aSectionTitle, aView);
		return aView;
	}

	private void applySectionTitle(String aSectionTitle, final View aSectionView)
	{
		TextView sectionTextView = (TextView) aSectionView.findViewById(R.id.listTextView);
		Typeface face = FontLoader.loadRobotoBold(context);
		sectionTextView.setTypeface(face);
		sectionTextView.setText(aSectionTitle);
	}

	private synchronized void rememberSectionView(String aTitle, View aView)
	{
		if (viewSectionTitles.containsKey(aView))
		{
			viewSectionTitles.remove(aView);
		}
		viewSectionTitles.put(aView, aTitle);
	}

	private View createSectionView()
	{
		return inflater.inflate(R.layout.section_view, null);
	}

	@Override
	public View getView(final int aPosition, View aConvertView, final ViewGroup aParent)
	{
		// Item rows pass the mapped wrapped position and the recycled view straight to the wrapped
		// adapter; getItemViewType keeps header views from being recycled into it.
		View view = isSectionHeader(aPosition) ? bindSectionView(aConvertView, sectionTitles.get(aPosition)) : wrappedAdapter.getView(
				getSourcePosition(aPosition), aConvertView, aParent);
		return view;
	}

	@Override
	public int getViewTypeCount()
	{
		return sectionViewType;
	}

	@Override
	public boolean hasStableIds()
	{
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty()
	{
		return wrappedAdapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(final DataSetObserver aObserver)
	{
		wrappedAdapter.registerDataSetObserver(aObserver);
	}

	@Override
	public void unregisterDataSetObserver(final DataSetObserver aObserver)
	{
		wrappedAdapter.unregisterDataSetObserver(aObserver);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(final int aPosition)
	{
		return isSectionHeader(aPosition) ? true : wrappedAdapter.isEnabled(getSourcePosition(aPosition));
	}

	/**
	 * Example: with headers at 0 ("A") and 3 ("B"), position 2 matches no header view, so all of
	 * them are shown; the second loop applies "A" and then "B", because 3 is not greater than 2 +
	 * 1, so "B" shows one row before its own header reaches the top.
	 */
	public void updateStickyHeader(int position)
	{
		// Null when the position is an item row; equals(null) is then false for every entry, so
		// every stored header view becomes visible.
		String stickyHeader = getSectionTitle(position);
		boolean headerHidden = false;
		Iterator viewIterator = this.viewSectionTitles.entrySet().iterator();
		Map.Entry viewEntry;
		while (viewIterator.hasNext())
		{
			viewEntry = (Map.Entry)viewIterator.next();
			// Only the first matching view in the HashMap's iteration order is hidden; any other
			// view with the same title stays visible.
			if ((((String)viewEntry.getValue()).equals(stickyHeader)) && (!headerHidden))
			{
				((View)viewEntry.getKey()).setVisibility(View.INVISIBLE);
				headerHidden = true;
			}
			else {
				((View)viewEntry.getKey()).setVisibility(View.VISIBLE);
			}
			
		}
		Iterator sectionIterator = this.sectionTitles.entrySet().iterator();
		while (sectionIterator.hasNext())
		{
			Map.Entry sectionEntry = (Map.Entry)sectionIterator.next();
			// Titles come in ascending position order, so the loop stops at the first header
			// beyond the next row and the last title applied is the one shown.
			if (((Integer)sectionEntry.getKey()).intValue() > position + 1)
				return;
			applySectionTitle((String)sectionEntry.getValue(), getStickyHeader());
		}
	}

	/**
	 * Created on the first call and reused after that; the caller places it in its own layout.
	 */
	public synchronized View getStickyHeader()
	{
		if (this.headerView == null)
			this.headerView = createSectionView();
		return this.headerView;
	}
	
	private void onSectionClicked(String aTitle)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId)
	{
		// Item clicks are passed on with the wrapped adapter's position, not the combined one.
		if (isSectionHeader(aPosition))
		{
			onSectionClicked(getSectionTitle(aPosition));
		}
		else
		{
			if (itemClickListener != null)
			{
				itemClickListener.onItemClick(aParent, aView, getSourcePosition(aPosition), aId);
			}
		}
	}
}
