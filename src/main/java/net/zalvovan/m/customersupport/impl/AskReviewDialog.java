/*
 * A dialog asks the user to review the app and offers three buttons: open the market, write an
 * in-app review, or choose "later". Callers set the texts, URLs and ids through setters before
 * show(), because onCreate reads them when the dialog is first shown. Each click sets a flag that
 * the caller can read back after dismissal, and it logs through ZalvovanLog with consultCn, or
 * pinId when consultCn is empty, plus a button code: 1 for market, 2 for opinion, 3 for later. The
 * later button raises a stored review-status counter, kept per zone and pin, up to 2; that counter
 * also picks which later label is shown.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.zalvovan.m.Session;

class AskReviewDialog extends Dialog {

	/**
	 * Only controls whether local log messages are built.
	 */
	boolean isLogging = false;
	/**
	 * These click flags are set by the handlers and are never cleared inside the dialog, except
	 * through setIsUserClickLater.
	 */
	boolean isUserClickLater = false;
	boolean isUserClickClose = false;
	boolean isUserClicMarket = false;

	/**
	 * The market link opens only if some installed app can handle it.
	 */
	String marketUrl;
	/**
	 * When non-empty, this is preferred over pinId as the logging id.
	 */
	String consultCn;
	String pinId;
	String reviewUrl;

	private String title;
	private String description;
	private String buttonMarket;
	private String buttonOpinion;
	private String buttonLater1;
	private String buttonLater2;

	/**
	 * Every button handler reads this field, and dismiss() clears it.
	 */
	Activity activity;
	
	public AskReviewDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	@Override
	public void dismiss() {
		// Clearing the field keeps the dialog from holding on to the activity; handlers that run
		// after this point cannot use it.
		activity = null;
		super.dismiss();
	}

	public boolean getIsUserClicMarket() {
		return isUserClicMarket;
	}

	public boolean getIsUserClickClose() {
		return isUserClickClose;
	}

	public boolean getIsUserClickLater() {
		return isUserClickLater;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to be called before setContentView, which the code below does next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Copies the host window's flags, such as fullscreen, so the dialog matches the activity.
		int flags = activity.getWindow().getAttributes().flags;
		getWindow().setFlags(flags, flags);
		getWindow().setBackgroundDrawable(new ColorDrawable(65280));

		// Setup content view
		if(activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The layout is chosen by the orientation at creation time.
			setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_ask_review_portrait"));
		} else {
			setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_ask_review_landscape"));
		}

		// Setup views
		TextView textViewDialogTitle = (TextView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_title"));
		textViewDialogTitle.setText(title);

		TextView textViewDialogDescription = (TextView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_description"));
		textViewDialogDescription.setText(description);

		// Setup market button
		Button buttonMarket = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_market"));
		buttonMarket.setText(this.buttonMarket);
		buttonMarket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isLogging) {
					String logMessage = "Click market button : " + marketUrl;
				}

				isUserClicMarket = true;

				// If no app resolves the URL, nothing opens, but the flag and the click log below
				// are still recorded.
				if(Utils.isAvailableIntent (activity.getApplicationContext(), marketUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
					// The same request code is passed to impl.onActivityResult when a review is
					// sent, so both paths arrive with one code.
					activity.startActivityForResult(intent, 20140407);
				} else {
					String logMessage = "Market url not supported : " + marketUrl;
				}

				// For example, if consultCn is null or "", pinId is logged instead.
				String logId = TextUtils.isEmpty(consultCn) ? pinId : consultCn;
				ZalvovanLog.clickReviewButton(activity.getApplicationContext(), logId, 1);
			}
		});

		// Setup opinion button
		Button buttonOpinion = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_opinion"));
		buttonOpinion.setText(this.buttonOpinion);
		buttonOpinion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isLogging) {
					String logMessage = "Click opinion button : " + reviewUrl;
				}

				// 0 means no theme resource was found, so a translucent full-screen system theme
				// is used.
				int theme = Utils.getTheme(activity.getApplicationContext());
				if(theme == 0) {
					theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
				}

				// 후기 작성 페이지에 쿠키를 설정한다.
				final CustomerSupportImpl impl = CustomerSupportImpl.getInstance();
				// The cookie is set before the review dialog is built, so its page loads with the
				// cookie.
				impl.setCookie(activity, reviewUrl);

				final ReviewDialog reviewDialog = new ReviewDialog(activity, theme, reviewUrl);
				reviewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(isLogging) {
							String logMessage = "User sent review : " + reviewDialog.getIsSendReview();
						}

						// On success, the result goes through impl.onActivityResult with result 0;
						// this branch does not dismiss the ask dialog itself.
						if(reviewDialog.getIsSendReview()) {
							// 후기를 작성했으면 성공처리
							String logId = TextUtils.isEmpty(consultCn) ? pinId : consultCn;
							ZalvovanLog.showGoodReviewViewSuccess(activity.getApplicationContext(), logId);

							impl.onActivityResult(20140407, 0, null);
						} else {
							// 후기를 작성하지 않고 취소한 경우
							isUserClickClose = true;
							// If the user cancels the review, the ask dialog is marked as closed
							// and dismissed along with it.
							dismiss();
						}
					}
				});
				// The review dialog opens on top of this one; the click is logged right away, not
				// when the review finishes.
				reviewDialog.show();

				String logId = TextUtils.isEmpty(consultCn) ? pinId : consultCn;
				ZalvovanLog.clickReviewButton(activity.getApplicationContext(), logId, 2);


			}
		});

		// Setup later button
		Button buttonLater = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_later"));
		// Status 0 shows buttonLater1; status 1 or 2 shows buttonLater2.
		int loadReviewStatus = DataManager.loadReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId);
		if(loadReviewStatus == 0) {
			buttonLater.setText(this.buttonLater1);
		} else {
			buttonLater.setText(this.buttonLater2);
		}
		buttonLater.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isLogging) {
					String logMessage = "Click later button";
				}

				int reviewStatus = DataManager.loadReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId);
				// The counter stops at 2: 0 becomes 1, 1 becomes 2, and 2 stays 2.
				if(reviewStatus < 2) {
					reviewStatus ++;
					DataManager.saveReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId, reviewStatus);
				}

				// The flag is set before dismiss() so dismiss listeners already see it.
				isUserClickLater = true;

				String logId = TextUtils.isEmpty(consultCn) ? pinId : consultCn;
				ZalvovanLog.clickReviewButton(activity.getApplicationContext(), logId, 3);

				dismiss();
			}
		});
	}

	public void setButtonLater1(String buttonLater1) {
		this.buttonLater1 = buttonLater1;
	}

	public void setButtonLater2(String buttonLater2) {
		this.buttonLater2 = buttonLater2;
	}

	public void setButtonMarket(String buttonMarket) {
		this.buttonMarket = buttonMarket;
	}

	public void setButtonOpinion(String buttonOpinion) {
		this.buttonOpinion = buttonOpinion;
	}

	/**
	 * Stored as consultCn and used as the preferred logging id.
	 */
	public void setConsultCn(String inquiryNumber) {
		this.consultCn = inquiryNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	/**
	 * This is the only click flag with a setter, so callers can reset it between showings.
	 */
	public void setIsUserClickLater(boolean isUserClickLater) {
		this.isUserClickLater = isUserClickLater;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	public void setPinId(String pinId) {
		this.pinId = pinId;
	}

	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void show() {
		super.show();
	}
}
