/*
 * Feeds a list of Wallet items into a list view, one row per wallet showing its name, its points
 * balance and its currency amount, with a colored marker for the preferred wallet. getView
 * inflates a row only when no recycled view is given and keeps that row's child views in a
 * ViewHolder tag for reuse. setSelected rewrites the preferred flag on every wallet so only the
 * chosen one is marked. It does not redraw rows itself, so the marker changes only when rows are
 * drawn again.
 */
package com.sdk.payment.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.payment.model.Wallet;
import com.util.support.DisplayUtil;
import com.util.support.ResourceLookup;

import java.util.List;

public final class WalletAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list: each element is cast to Wallet, so any other element type fails at the cast.
	 */
	private List items;
	private LayoutInflater inflater;

	//====================================fields===================================
	private int selectedPosition = -1;
	//====================================constructor===================================
	public WalletAdapter(Context c, List items) {
		context = c;
		this.items = items;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	//====================================public method===================================
	public final void setSelected(int selectedPosition){
		this.selectedPosition = selectedPosition;
		// Clears every wallet first, so after the call only the wallet at selectedPosition is
		// preferred; the position must lie within the list.
		for(int i = 0; i < items.size(); i++){
			Wallet e = (Wallet)items.get(i);
			e.setPreferred(false);
		}
		Wallet e =(Wallet) items.get(selectedPosition);
		e.setPreferred(true);
	}
	
	//====================================override method===================================
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Row ids are just positions, so they do not follow a wallet if the list is reordered.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Wallet e = (Wallet)items.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row already carries its
		// ViewHolder from setTag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceLookup.getLayout(context, "mol_wallet_select_item"), null);
			holder = new ViewHolder();
			holder.moneyType = (TextView) convertView.findViewById(ResourceLookup.getId(context, "money_type"));
			holder.totalPoints = (TextView) convertView.findViewById(ResourceLookup.getId(context, "total_money_points"));
			holder.payToAllMoney = (TextView) convertView.findViewById(ResourceLookup.getId(context, "pay_toall_money"));
			holder.selectedIcon= (ImageView) convertView.findViewById(ResourceLookup.getId(context, "mol_is_selected"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.moneyType.setText(e.getName());
		holder.totalPoints.setText(new StringBuilder(String.valueOf(DisplayUtil.formatNumber(e.getPointsBalance()))).append(" Zencoins").toString());
		// The amount line reads as the currency code, a space, then the amount formatted by
		// DisplayUtil.
		holder.payToAllMoney.setText(new StringBuilder(String.valueOf(e.getCurrencyCode())).append(" ").append(DisplayUtil.formatMoney(e.getAmountBalance())).toString());
		// Both branches set a color because a recycled row may still show the previous wallet's
		// marker.
		if(((Wallet) items.get(position)).isPreferredFlag()){
			holder.selectedIcon.setBackgroundColor(Color.RED);
		}else{
			holder.selectedIcon.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
