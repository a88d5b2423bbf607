/*
 * Click handler that expands or collapses the folder section of a WalletPayDialog, swapping the
 * toggle button's drawable and showing or hiding pointOperatorText together with the section.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.View;
import com.util.support.ResourceLookup;

final class FolderToggleListener implements View.OnClickListener {

	final WalletPayDialog dialog;
	private final Context context;

	FolderToggleListener(WalletPayDialog walletpaydialog, Context context1) {
		dialog = walletpaydialog;
		context = context1;
	}

	@Override
	public final void onClick(View view) {
		// The current visibility is stored on the dialog before toggling; a section that is
		// INVISIBLE matches neither branch and is left unchanged.
		dialog.folderVisibility = dialog.folderContent.getVisibility();
		if (dialog.folderVisibility == View.GONE) {
			dialog.folderContent.setVisibility(View.VISIBLE);
			dialog.folderButton.setBackgroundResource(ResourceLookup.getDrawable(context, "mol_unfolder"));
			dialog.pointOperatorText.setVisibility(View.VISIBLE);
		} else if (dialog.folderVisibility == View.VISIBLE) {
			dialog.folderContent.setVisibility(View.GONE);
			dialog.folderButton.setBackgroundResource(ResourceLookup.getDrawable(context, "mol_folder"));
			dialog.pointOperatorText.setVisibility(View.GONE);
		}
	}
}
