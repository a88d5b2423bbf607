/*
 * Builds a UserLinkedState from a buddy-list result. On success it counts the played buddies and
 * checks which of email, getFacebookId() and phone number the Manager's sign object holds. It then
 * passes the state to UserLinkedStateListener and logs it. On failure the listener gets a null
 * state.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.UserLinkedState;

class UserLinkedStateBuddyListener implements BuddyListListener {

    final Manager manager;
    private final UserLinkedStateListener listener;
    private final Activity activity;

    UserLinkedStateBuddyListener(Manager manager, UserLinkedStateListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;

    }

    public void onReceiveBuddyList(Result result, BuddyList buddyList) {

        boolean email;
        if (result.isSuccess() == true) {
            // Only the played list is counted, e.g. 3 played and 5 unplayed buddies give a count
            // of 3.
            int buddyListCount = buddyList.getPlayedList().size();
            String emailId = this.manager.sign.getEmailId();
            String faceboookId = this.manager.sign.getFacebookId();
            String phoneNumber = this.manager.sign.getMobileNumber();

            boolean facebook;
            boolean phone;
            // A null or empty string counts as not linked, and any non-empty string counts as
            // linked. The same rule applies to the other two values.
            if (emailId == null || emailId.length() == 0) {
                email = false;
            }
            else {
                email = true;
            }

            if (faceboookId == null || faceboookId.length() == 0) {
                facebook = false;
            }
            else {
                facebook = true;
            }

            if (phoneNumber == null || phoneNumber.length() == 0) {
                phone = false;
            }
            else {
                phone = true;
            }

            // The raw id from getFacebookId() is passed along with its flag, while email and phone
            // pass only flags.
            this.listener.onCompleted(result, new UserLinkedState(buddyListCount, email, facebook, faceboookId, phone));

            // The log takes its flags in the order phone, email, facebook, unlike the
            // constructor's order of email, facebook, phone.
            ZalvovanLog.getUserLinkedState(this.activity, buddyListCount, phone, email, facebook);
        }
        else {
            this.listener.onCompleted(result, null);
        }

    }

}
