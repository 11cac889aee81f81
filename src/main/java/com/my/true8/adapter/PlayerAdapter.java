/*
 * Builds each icon cell of one picker page from a list of PlayerData: the icon comes from its
 * resource id, and the cover is shown only while the item is chosen. A tap never changes the data
 * here. It hands the cover view, the position and the icon id to the IconChangeListener, which
 * decides and updates the state. setMyListener must therefore be called before the first tap.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.true8.R;
import com.my.true8.model.PlayerData;

import java.util.List;

/**
 * One page of the player picker. A tap on an icon asks the listener to choose or unchoose it;
 * the cover shows on chosen icons.
 */
public class PlayerAdapter extends BaseAdapter {

	private List<PlayerData> datas;
	private LayoutInflater inflater;
	private IconChangeListener myListener;

	public PlayerAdapter(List<PlayerData> datas, Context context) {
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The listener receives every tap on this page; the adapter itself keeps no choice state apart
	 * from reading PlayerData.
	 */
	public void setMyListener(IconChangeListener myListener) {
		this.myListener = myListener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_player, parent, false);
		}
		final PlayerData data = datas.get(position);
		final ImageView iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		((ImageView) convertView.findViewById(R.id.iv_icon))
				.setImageResource(data.getPlayerIconResId());
		// Cells are recycled, so the cover's visibility is set on every bind rather than only at
		// inflation; a reused cell would otherwise keep the previous item's cover.
		iv_cover.setVisibility(data.getIsChecked() ? View.VISIBLE : View.INVISIBLE);
		// A fresh click listener is set on each bind so that a recycled cell reports its current
		// position and data.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read at tap time, so once the listener flips isChecked and the page
				// is redrawn, the next tap takes the other branch.
				if (data.getIsChecked()) {
					myListener.onItemRemove(iv_cover, position, data.getPlayerIconResId());
				} else {
					myListener.onItemAdd(iv_cover, position, data.getPlayerIconResId());
				}
			}
		});
		return convertView;
	}

	public interface IconChangeListener {
		void onItemAdd(View v, int position, int icon);

		void onItemRemove(View v, int position, int icon);
	}
}
