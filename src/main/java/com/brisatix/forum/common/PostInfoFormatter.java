/*
 * Builds one styled line "account: info date", where date is a string of epoch milliseconds shown
 * as relative time such as "5 minutes ago"; account and date share one color, info gets another,
 * and the date is drawn smaller.
 */
package com.brisatix.forum.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class PostInfoFormatter {
	public static SpannableString buildSpannedInfo(Context context,
			String account, String info, String date) {
		String accountstr = account + ": ";
		// Long.parseLong throws NumberFormatException for a null or non-numeric date; the leading
		// space keeps it apart from info.
		String dateinstr = " "
				+ DateUtils.getRelativeTimeSpanString(context, Long
						.parseLong(date));
		String wholestr = accountstr + info + dateinstr;
		SpannableString ss = new SpannableString(wholestr);
		// account - 14sp, first color
		// info - 14sp, second color
		// date - 12sp, same color as account
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				2131230821)), 0, accountstr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, accountstr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				2131230815)), accountstr.length(), accountstr
				.length()
				+ info.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), accountstr.length(),
				accountstr.length() + info.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				2131230821)),
				accountstr.length() + info.length(), accountstr.length()
						+ info.length() + dateinstr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(12, true), accountstr.length()
				+ info.length(), accountstr.length() + info.length()
				+ dateinstr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
