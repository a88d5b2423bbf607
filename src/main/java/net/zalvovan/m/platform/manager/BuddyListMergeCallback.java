/*
 * Final stage of a buddy-list fetch: merges the full community buddy list with the played list
 * already on the BuddyList model. Buddies whose cn is in the block set are skipped. A buddy whose
 * cn matches a played entry has a fresh Profile filled in on that entry, and any other buddy
 * becomes a new Buddy in the unplayed list. The model then goes to the listener with a success
 * Result, or a failure code goes with a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.Profile;

class BuddyListMergeCallback implements OnGetBuddyListCallback {

    final Manager manager;
    private final BuddyList buddyListModel;
    private final Set blockList;
    private final BuddyListListener listener;

    BuddyListMergeCallback(Manager manager, BuddyList buddyListModel, Set blockList, BuddyListListener listener) {

        this.manager = manager;
        this.buddyListModel = buddyListModel;
        this.blockList = blockList;
        this.listener = listener;

    }

    public void onReceive(int error, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {

        List<Buddy> unplayedBuddyList;
        if (error == 0) {
            unplayedBuddyList = new ArrayList<>();
            // Entries from getPlayedList() that match a buddy get their Profile replaced through
            // setProfile.
            List<Buddy> bb = this.buddyListModel.getPlayedList();
            Iterator<net.zalvovan.m.community.data.buddy.Buddy> ite = buddyList.infos.iterator();

            // The outer while(true) runs exactly once: the inner loop drains the iterator, and the
            // break after notifying the listener ends it.
            while(true) {
                while(ite.hasNext()) {

                    net.zalvovan.m.community.data.buddy.Buddy b = (net.zalvovan.m.community.data.buddy.Buddy)ite.next();
                    // A blocked user ends up in neither the played nor the unplayed list.
                    if (!this.blockList.contains(b.profile.cn)) {
                        boolean flag = false;

                        Buddy mBuddy;
                        // Linear search of the played entries for each buddy, so the work grows as
                        // played count times buddy count. Only the first entry with the same user
                        // key is updated.
                        for(Iterator iterator = bb.iterator(); iterator.hasNext(); ) {
                            mBuddy = (Buddy)iterator.next();
                            if (!b.profile.cn.equals(mBuddy.getUserKey())) {
                                continue;
                            }

                            // A new Profile replaces any earlier one, so a played buddy's profile
                            // fields come only from this list. The cn is also set as the message
                            // user key.
                            mBuddy.setProfile(new Profile());
                            mBuddy.getProfile().setAboutMe(b.profile.introduceText);
                            mBuddy.getProfile().setNickname(b.profile.nickname);
                            mBuddy.getProfile().setProfileImageUrl(b.profile.profileImage);
                            mBuddy.getProfile().setProfileThumbnailImageUrl(b.profile.profileThumbnailImage);
                            mBuddy.getProfile().setMessageUserKey(b.profile.cn);

                            flag = true;
                            break;
                        }

                        // A buddy with no played match goes to the unplayed list with the same
                        // profile fields. For example, 2 played matches out of 5 unblocked buddies
                        // leave 3 unplayed.
                        if (!flag) {

                            mBuddy = new Buddy(b.profile.cn, new Profile());
                            mBuddy.getProfile().setAboutMe(b.profile.introduceText);
                            mBuddy.getProfile().setNickname(b.profile.nickname);
                            mBuddy.getProfile().setProfileImageUrl(b.profile.profileImage);
                            mBuddy.getProfile().setProfileThumbnailImageUrl(b.profile.profileThumbnailImage);
                            mBuddy.getProfile().setMessageUserKey(b.profile.cn);

                            unplayedBuddyList.add(mBuddy);
                        }
                    }
                }

                this.buddyListModel.setUnplayedList(unplayedBuddyList);

                Result result = new Result("NETMARBLES_SDK", 0, "Success");
                this.listener.onReceiveBuddyList(result, this.buddyListModel);

                break;
            }

        } else {

            // Same mapping as the other stages: error 5377 gives 69633, and any other error gives
            // 65537.
            int resultCode = 65537;
            if(5377 == error) {
                resultCode = 69633;
            }

            Result failResult = new Result("NETMARBLES_SDK", resultCode, Integer.toString(error));
            this.listener.onReceiveBuddyList(failResult, null);

        }

    }

}
