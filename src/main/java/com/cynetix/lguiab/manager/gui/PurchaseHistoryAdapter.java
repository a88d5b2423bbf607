/*
 * Feeds purchase history rows to a list view: callers append PurchaseHistoryItem objects with
 * addItem, and getView turns the item at each position into a PriceInfoView. A new view is built
 * when none is recycled; a recycled one is refilled with formatted dates, name and price.
 */
package com.cynetix.lguiab.manager.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<PurchaseHistoryItem> items = new ArrayList<PurchaseHistoryItem>();

	public PurchaseHistoryAdapter(Context context) {
		this.context = context;
	}
	
	public void addItem(PurchaseHistoryItem item) {
		this.items.add(item);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceInfoView itemView;		
		
		// A fresh view gets the whole item through its constructor; only a recycled view is filled
		// field by field below.
		if (convertView == null) {
			PurchaseHistoryItem priceInfoItem = this.items.get(position);
			itemView = new PriceInfoView(this.context, priceInfoItem);
		} else {			
			// Each date is cut by character index: characters 4–5 and 6–7 joined by "/", a tab,
			// then 8–9 and 10–11 joined by ":", so "000011223344" becomes "11/22\t33:44"; a value
			// shorter than 12 characters throws StringIndexOutOfBoundsException.
			String buyDate = this.items.get(position).getValue(0).substring(4, 6) + "/" + this.items.get(position).getValue(0).substring(6, 8) + "\t" +
					 this.items.get(position).getValue(0).substring(8, 10) + ":" + this.items.get(position).getValue(0).substring(10, 12);			
			String limitDate = this.items.get(position).getValue(1).substring(4, 6) + "/" + this.items.get(position).getValue(1).substring(6, 8) + "\t" +
					 this.items.get(position).getValue(1).substring(8, 10) + ":" + this.items.get(position).getValue(1).substring(10, 12);

			itemView = (PriceInfoView) convertView;			
			itemView.setFieldText(0, buyDate);   // buy date
			itemView.setFieldText(1, limitDate);   // limit date
			itemView.setFieldText(2, this.items.get(position).getValue(2));	// name
			itemView.setFieldText(3, this.items.get(position).getValue(3));	// price
		}

		return itemView;
	}
}
