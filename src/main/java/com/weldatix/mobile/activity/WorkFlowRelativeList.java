/*
 * Shows a list of related workflow instances passed in by the caller and lets the user leave with
 * the back row or the Back key. onCreate builds the views and attaches an adapter and an item
 * listener that are each handed this activity. It then reads the list from the launching intent
 * and posts message 1 to a handler that is also given this activity. onPause and onResume report
 * this page to Umeng analytics as a matched start and end pair.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.WFInstRelationsEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowRelativeList extends BaseActivity
{
    private final int typeOne = 1;
    private final int typeTwo = 1;
    BaseAdapter adapter;
    private ListView listView;
    List<WFInstRelationsEntity> relations;
    private RelativeLayout returnLayout;

    private Handler handler = new WorkFlowRelativeListHandler(this);

    /**
     * Each call builds a new listener that holds this activity and the given message code.
     */
    private View.OnClickListener createBackListener(int what)
    {
        return new RelativeListReturnListener(this, what);
    }

    final void closePage()
    {
        finish();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflow_relative_list);
        returnLayout = (RelativeLayout)findViewById(R.id.rlyt_return);
        returnLayout.setOnClickListener(createBackListener(typeOne));
        listView = (ListView)findViewById(R.id.workflow_list_lv);
        listView.setDividerHeight(0);
        // This empty list is only a placeholder; it is replaced from the intent a few steps below.
        relations = new ArrayList<WFInstRelationsEntity>();
        adapter = new WorkFlowRelativeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WorkFlowRelativeItemClickListener(this));
        // getSerializableExtra returns null when the intent has no "paramList" extra, so relations
        // can be null after this line.
        relations = (List<WFInstRelationsEntity>)getIntent().getSerializableExtra("paramList");
        // Posted only after relations is assigned, so whatever the handler does with message 1
        // runs after the list is in place.
        handler.sendEmptyMessage(typeOne);
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean res = true;
        // Only the first Back event closes the page; repeats from a held key and every other key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0){
            closePage();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关联流程列表"); // 统计Activity
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("关联流程列表");
        MobclickAgent.onResume(this);
    }
}
