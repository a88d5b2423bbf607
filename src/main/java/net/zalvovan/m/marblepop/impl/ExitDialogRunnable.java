/*
 * Runs on the UI thread to show or prepare the exit dialog kept in the shared MarblePopImpl
 * fields. When a show is pending, it reuses the existing ExitDialog unless a public showExit asked
 * for a rebuild or the orientation-based exit type has changed. It then shows the dialog and
 * clears the pending flag. With nothing pending it only builds a fresh dialog and does not show
 * it.
 */
package net.zalvovan.m.marblepop.impl;

class ExitDialogRunnable implements Runnable
{
	final MarblePopImpl owner;
	
	ExitDialogRunnable(MarblePopImpl popImpl)
	{
		owner = popImpl;
	}
	
	public void run()
	{
		if (owner.isShowExitDialog)
		{
			if ((owner.gameUrl == null) || (owner.gameUrl.length() == 0))
			{
				owner.gameUrl = "";
			}

			// isExitGame is set by the public showExit methods after they show a dialog, so the
			// next pending show discards that instance and builds a new one; the flag is consumed
			// here.
			if (owner.isExitGame)
			{
				owner.isExitGame = false;

				owner.exitDialog = new ExitDialog(owner.currentActivity,
						owner.confirmDialogResource,
						owner.currentCloseGameListener,
						owner.theme, owner.exitViewData, owner.gameUrl,
						owner.currentExitType, owner.moreLinkUrl);
			}

			if (owner.exitDialog == null)
			{
				owner.exitDialog = new ExitDialog(owner.currentActivity,
						owner.confirmDialogResource,
						owner.currentCloseGameListener,
						owner.theme, owner.exitViewData, owner.gameUrl,
						owner.currentExitType, owner.moreLinkUrl);
			}
			else if (owner.exitDialog.getExitType() != owner.currentExitType)
			{
				// A dialog built for the other exit type is replaced rather than reused.
				owner.exitDialog = null;
				owner.exitDialog = new ExitDialog(owner.currentActivity,
						owner.confirmDialogResource,
						owner.currentCloseGameListener,
						owner.theme,
						owner.exitViewData,
						owner.gameUrl,
						owner.currentExitType, owner.moreLinkUrl);
			}

			owner.exitDialog.show();
			owner.isShowExitDialog = false;
		}
		else
		{
			owner.exitDialog = new ExitDialog(owner.currentActivity,
					owner.confirmDialogResource,
					owner.currentCloseGameListener,
					owner.theme,
					owner.exitViewData,
					owner.gameUrl,
					owner.currentExitType, owner.moreLinkUrl);
		}
	}
}
