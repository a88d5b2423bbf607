/*
 * Caches one wallet row's child views so a recycled row needs no view lookups.
 */
package com.sdk.payment.dialog.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView moneyType;// 当前钱包币种名称
	TextView totalPoints;// 当前钱包的Point数量
	TextView payToAllMoney;// 以钱包的币种支付所需要的金额
	ImageView selectedIcon;
	
}
