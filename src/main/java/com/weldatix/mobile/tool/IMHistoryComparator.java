/*
 * Orders IM history entries newest first by last message time, placing entries without a time
 * after those that have one.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.entity.IMHistoryEntity;

import java.util.Comparator;

// 按最后消息时间倒序排列，无时间的排在后面
class IMHistoryComparator implements Comparator<IMHistoryEntity> {
    @Override
    public int compare(IMHistoryEntity c1, IMHistoryEntity c2) {
        int ret = 0;
        // When neither entry has a time, the default 0 is returned.
        if (c1.getLastMessageTime() != null || c2.getLastMessageTime() != null) {
            // An entry without a time sorts after one with a time, in either argument position.
            if (c1.getLastMessageTime() == null && c2.getLastMessageTime() != null) {
                ret = 1;
            }else {
                if (c1.getLastMessageTime() != null && c2.getLastMessageTime() == null) {
                    ret = -1;
                } else if (c1.getLastMessageTime().after(
                        c2.getLastMessageTime())) {
                    // With c1 at 10:00 and c2 at 09:00 this gives -1, so c1 comes first; equal
                    // times return 0.
                    ret = -1;
                } else if (c2.getLastMessageTime().after(
                        c1.getLastMessageTime())) {
                    ret = 1;
                }
            }
        }
        return ret;
    }
}
