/*
 * Listener for one avatar in a row of five; all of its click behaviour comes from
 * PersonnelOneOfOneListener.
 */
package com.weldatix.mobile.activity;

import android.widget.ImageView;
import com.weldatix.mobile.entity.ReportShareEntity;

/**
 * 人员头像行中的一个：同PersonnelOneOfOneListener
 */
public class PersonnelOneOfFiveListener extends PersonnelOneOfOneListener {
	public PersonnelOneOfFiveListener(ReportActivity activity, ImageView marker, ReportShareEntity user) {
		super(activity, marker, user);
	}
}
