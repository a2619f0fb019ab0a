/*
 * Hosts two embedded screens, a checkable contact list and a group list, inside a ViewFlipper, and
 * switches between them through two tab areas or a horizontal fling. onCreate reads account and
 * passport from the default shared preferences, then initViews starts both child activities
 * through the LocalActivityManager and adds their decor views at flipper positions 0 and 1. Every
 * switch runs setFilter to restyle the tabs, then showView, then setCheckedIndex, so showView
 * compares against the previously shown index. The back key or back button finishes the activity,
 * and resume and pause report a page to MobclickAgent.
 */
package com.weldatix.mobile.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weldatix.mobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IMCreateDialog extends ActivityGroup implements GestureDetector.OnGestureListener {
	
    //Context
    private LocalActivityManager m_ActivityManager;
    /**
     * Index of the child last shown; showView skips flipping when asked for this same index.
     */
    private int checkedIndex;
    public static final String CHECKED_INDEX = "checkedIndex";
    
    //View
    private Button btnBack;
    private RelativeLayout rlytFilterContact;
    private RelativeLayout rlytFilterGroup;
    private ImageView ivContact;
    private ImageView ivGroup;
    private TextView tvContact;
    private TextView tvGroup;
    private ViewFlipper m_ViewFlipper;
    private GestureDetector detector;
    
    //Parameter
    private String account;
    private String passport;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.im_create_dialog);
	    
	    btnBack = (Button)findViewById(R.id.im_cd_back_btn);
	    // Code 99 makes the listener call finish(), while 0 and 1 select the contact and group
	    // children.
	    btnBack.setOnClickListener(onBtnClick(99));
	    rlytFilterContact = (RelativeLayout)this.findViewById(R.id.filter_contact);
	    rlytFilterContact.setOnClickListener(onBtnClick(0));
	    rlytFilterGroup = (RelativeLayout)this.findViewById(R.id.filter_group);
	    rlytFilterGroup.setOnClickListener(onBtnClick(1));
	    ivContact = (ImageView)this.findViewById(R.id.filter_contact_left);
	    ivGroup = (ImageView)this.findViewById(R.id.filter_group_right);
	    tvContact = (TextView)this.findViewById(R.id.filter_contact_text);
	    tvGroup = (TextView)this.findViewById(R.id.filter_group_text);

	    m_ViewFlipper = (ViewFlipper)this.findViewById(R.id.im_cd_vf);
	    m_ActivityManager = getLocalActivityManager();
	    
	    detector = new GestureDetector(this);
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    account = sp.getString("account", "");
	    // Must be read before initViews, which passes the passport to the contact list; a missing
	    // key yields an empty string.
	    passport = sp.getString("passport", "");
	    
	    initViews();
	    
	    // The field defaults to 0, which would make showView(0) skip the flip, so it is set to -1
	    // first to force the initial display of child 0.
	    checkedIndex = -1;
	    setFilter(0);
	    showView(0);
	    setCheckedIndex(0);
	    
    	m_ViewFlipper.setLongClickable(true);
	}
	
    @Override  
    protected void onResume() {  
        super.onResume();  
        MobclickAgent.onPageStart("新建对话");
        MobclickAgent.onResume(this);
    }
    @Override  
    protected void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd("新建对话");  
        MobclickAgent.onPause(this);
    }
    
    private void initViews() {
    	// Extras read by ContactListCheckable; the own passport goes into the PARAM_REMOVED list
    	Intent localIntent = new Intent(this, ContactListCheckable.class);
    	localIntent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_IM_CREATE);
    	localIntent.putExtra(ContactListCheckable.PARAM_SINGLE, false);
    	ArrayList<String> list = new ArrayList<String>();
    	list.add(passport);
    	localIntent.putStringArrayListExtra(ContactListCheckable.PARAM_REMOVED, list);
    	// The decor views are added at indices 0 and 1, which must match the indices used by
    	// setFilter, showView and the fling handling.
    	View contactListView = this.m_ActivityManager.startActivity("ContactListCheckable", localIntent).getDecorView();
    	m_ViewFlipper.addView(contactListView, 0);
    			
		Intent groupIntent = new Intent(this, IMGroupList.class);
		View groupView = this.m_ActivityManager.startActivity("IMGroupList", groupIntent).getDecorView();
		m_ViewFlipper.addView(groupView, 1);
    }
    
    public void showView(int index){    	
    	switch (index) {
    	case 0:
		    // Flips only when the requested child differs from the one already shown.
		    if (index != checkedIndex){
		    	m_ViewFlipper.setDisplayedChild(index);
		    }
			break;
    	case 1:
		    if (index != checkedIndex){
		    	m_ViewFlipper.setDisplayedChild(index);
		    }
			break;
		default:
			break;
		}
	}
	
    public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event finishes the activity; repeats from a held key and all other
		// keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			flag = true;
			finish();
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
    /**
     * Builds one listener per code; codes other than 0, 1 and 99 do nothing on click.
     */
    private View.OnClickListener onBtnClick(final int i) {
    	return new View.OnClickListener() {
    		public void onClick(View paramView) {
    			switch (i) {
				case 0:
					setFilter(0);
					showView(0);
					setCheckedIndex(0);
					break;
				case 1:
					setFilter(1);
					showView(1);
					setCheckedIndex(1);
					break;
				case 99:
					finish();
					break;
				default:
					break;
				}
    		}
    	};
    }

	/**
	 * Index 2 applies the same styling as index 1, and any other index leaves the current styling
	 * unchanged.
	 */
	private void setFilter(int i) {
    	switch (i) {
		case 0:
			ivContact.setBackgroundResource(R.drawable.yuanjiao_on);
			ivGroup.setBackgroundResource(R.drawable.yuanjiao_off_2);
			rlytFilterContact.setBackgroundResource(R.drawable.yuanjiao_2_on);
			rlytFilterGroup.setBackgroundResource(R.drawable.yuanjiao_2_off);
			tvContact.setTextColor(Color.WHITE);
			tvGroup.setTextColor(Color.BLACK);
			break;
		case 1:
			ivContact.setBackgroundResource(R.drawable.yuanjiao_off);
			ivGroup.setBackgroundResource(R.drawable.yuanjiao_on_2);
			rlytFilterContact.setBackgroundResource(R.drawable.yuanjiao_2_off);
			rlytFilterGroup.setBackgroundResource(R.drawable.yuanjiao_2_on);
			tvContact.setTextColor(Color.BLACK);
			tvGroup.setTextColor(Color.WHITE);
			break;
		case 2:
			ivContact.setBackgroundResource(R.drawable.yuanjiao_off);
			ivGroup.setBackgroundResource(R.drawable.yuanjiao_on_2);
			rlytFilterContact.setBackgroundResource(R.drawable.yuanjiao_2_off);
			rlytFilterGroup.setBackgroundResource(R.drawable.yuanjiao_2_on);
			tvContact.setTextColor(Color.BLACK);
			tvGroup.setTextColor(Color.WHITE);
			break;	
		default:
			break;
		}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Hands every touch to the detector, whose callbacks below act only on a fling.
    	return this.detector.onTouchEvent(ev);
    }
    
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1 != null&&e2 != null){
			// A swipe right of more than 50 pixels whose horizontal travel is over twice its
			// vertical travel shows contacts; for example dx=120 and dy=40 gives a ratio of 3 and
			// passes. When dy is 0 the float division gives infinity, so a purely horizontal swipe
			// also passes.
			if(e2.getX() - e1.getX() > 50 && (Math.abs((e2.getX() - e1.getX())/(e2.getY() - e1.getY())) > 2)){
				setFilter(0);
				showView(0);
				setCheckedIndex(0);
				return true;
			}else if(e1.getX() - e2.getX() > 50 && (Math.abs((e1.getX() - e2.getX())/(e1.getY() - e2.getY())) > 2)){
				setFilter(1);
				showView(1);
				setCheckedIndex(1);
				return true;
			}
		}
		// Returns false when either event is null or the swipe is too short or too steep.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
