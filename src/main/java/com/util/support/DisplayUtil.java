/*
 * Formats integer amounts for display and shows messages through one shared Toast instance.
 */
package com.util.support;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public final class DisplayUtil {
  /**
   * The first showToast call creates this toast centered with a short duration; later calls reuse
   * it, replace its text and switch it to long.
   */
  private static Toast toast;

  /**
   * 金额格式化，单位分
   * 
   * @param fen 金额，单位分
   * @return 常规格式显示 ###,###,##0.00
   */
  public static String formatMoney(int fen) {
    String pattern = "###,###,##0.00";
    DecimalFormat df = new DecimalFormat(pattern);
    // Divides the amount by 100 as a double, so 123456 shows as "1,234.56" and 5 as "0.05", using
    // default-locale symbols.
    return df.format(fen / 100d);
  }

  public static void showToast(String msg, Context mContext) {
    if (toast != null) {
      toast.setText(msg);
      toast.setDuration(Toast.LENGTH_LONG);
    } else {
      toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
    }
    toast.show();
  }

  public static String formatNumber(int number) {
    // Groups the digits with no decimals, so 1234567 shows as "1,234,567".
    return new DecimalFormat("###,###,###,##0").format(number);
  }
}
