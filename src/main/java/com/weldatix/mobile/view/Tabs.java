/*
 * Builds a row of equal-width text tabs inside the layout's tabs_container and reports taps as tab
 * indexes. initTabs inflates one view per title, tags it with its index, and routes clicks through
 * a single shared listener to the registered onTabClickListener. With isNewMail set it also
 * appends a new-mail button that opens ContactListCheckable and enables the return button;
 * otherwise the return button is hidden. setItemSelected marks one tab by showing its bottom bar,
 * and it needs initTabs to have run first because it walks mTabs.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.logutil.LogUtil;

import java.io.IOException;

public class Tabs extends LinearLayout {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mTabContainer;
    /**
     * May stay null, in which case taps are ignored.
     */
    private onTabClickListener mOnTabClickListener;
    /**
     * Holds tabs in the same order as the titles array, so index i here, the view tag i and the
     * index passed to onTabClick all refer to the same tab.
     */
    private Tab[] mTabs;
    private View.OnClickListener mOnClickListener;

    /**
     * @param context
     * @param attrs
     */
    public Tabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mOnClickListener = new OnClickListener() {
            // Reads back the Integer index stored in each tab's tag, so one listener serves every
            // tab without per-tab state.
            public void onClick(View v) {
                // 获得item的索引
                int _index = (Integer) (v.getTag());
                if (mOnTabClickListener != null) {
                    // 调用接口方法
                    mOnTabClickListener.onTabClick(_index);
                }
            }
        };
    }

    /**
     * @param listener
     * @Description 监听tabs
     */
    public void setOnTabClickListener(onTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * @param array
     * @Description 每个选项卡对象封装成一个一维数组
     */
    public void initTabs(String[] array, boolean isNewMail) {
        int _length = array.length;
        // 新建选项卡一维数组对象
        mTabs = new Tab[_length];
        // 选项卡容器
        mTabContainer = (ViewGroup) findViewById(R.id.tabs_container);
        // Like the container lookup above, this searches this layout's own children, so the XML
        // that inflates Tabs must contain both tabs_container and btn_return.
        Button btn_return = (Button) findViewById(R.id.btn_return);
        for (int i = 0; i < _length; i++) {
            Tab _tab = new Tab();
            _tab.layoutContent = mLayoutInflater.inflate(R.layout.tab, null);
            _tab.layoutContent.setBackgroundResource(R.drawable.btn_tab);
            _tab.layoutContent.setTag(i);
            // A single tab has nothing to switch to, so it gets no click listener and never
            // reports taps.
            if (_length == 1) {
                _tab.layoutContent.setClickable(false);
            } else {
                _tab.layoutContent.setOnClickListener(mOnClickListener);
            }
            _tab.name = (TextView) _tab.layoutContent.findViewById(R.id.text);
            _tab.barBottom = _tab.layoutContent.findViewById(R.id.bar);
            _tab.name.setText(array[i]);
            //往选项卡中添加布局
            mTabContainer.addView(_tab.layoutContent);
            mTabs[i] = _tab;
        }
        // Inflated in both branches because its button gets a listener below; it is added to the
        // container only when isNewMail is true.
        View newMail = mLayoutInflater.inflate(R.layout.newmail, null);
        //往选项卡中添加布局
        if (isNewMail) {
            mTabContainer.addView(newMail);
            // 定义返回按钮监听事件
            btn_return.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        // Runs the shell input command with key event 4, Android's back key code,
                        // so the return button behaves like pressing back; a failure to start the
                        // command is only printed.
                        runtime.exec("input keyevent 4");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            //  隐藏返回图标
            btn_return.setVisibility(View.GONE);
            newMail.setVisibility(View.GONE);
        }
        for (int i = 0; i < mTabs.length; i++) {
            // These params exist only because addView above attached each tab, and they come from
            // the container. Height MATCH_PARENT with weight 1 gives every tab an equal share of
            // the spare width; three tabs each take a third, for example.
            LayoutParams layoutParams = (LayoutParams) mTabs[i].layoutContent.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 1.0f;
            }
            mTabs[i].layoutContent.setLayoutParams(layoutParams);
        }
        ImageButton imageButton = (ImageButton) newMail
                .findViewById(R.id.new_mail);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日志记录
                LogUtil.w("点击 新建微邮按钮!!");
                Intent localIntent = new Intent(mContext,
                        ContactListCheckable.class);
                // Extras are keyed "1", "2" and "4", and ContactListCheckable must read the same
                // keys.
                localIntent.putExtra("1", 2);
                //是否从邮件新建
                localIntent.putExtra("2", false);
                //邮件新建还是函件转发
                localIntent.putExtra("4", "new");
                //打开列表
                mContext.startActivity(localIntent);
            }
        });
    }

    /**
     * @param array
     * @param isNewMail
     */
    public void initTabs(int[] array, boolean isNewMail) {
        // Resolves each string resource id to its text and delegates, then selects tab 0; the
        // String[] version on its own leaves no tab marked.
        int _length = array.length;
        String[] _array = new String[_length];
        for (int i = 0; i < _length; i++) {
            _array[i] = mContext.getString(array[i]);
        }
        initTabs(_array, isNewMail);
        setItemSelected(0);
    }

    /**
     * Both branches set the same white 18 sp text, so the chosen tab differs only by its bar, and
     * INVISIBLE keeps the bar's space so all tabs stay the same height. A position outside 0 to
     * length−1 leaves every bar hidden.
     */
    public void setItemSelected(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            if (position == i) {
                mTabs[i].barBottom.setVisibility(View.VISIBLE);
                mTabs[i].name.setTextColor(Color.WHITE);
                mTabs[i].name.setTextSize(18.0f);
            } else {
                mTabs[i].barBottom.setVisibility(View.INVISIBLE);
                mTabs[i].name.setTextColor(Color.WHITE);
                mTabs[i].name.setTextSize(18.0f);
            }
        }
    }

    /**
     * Keeps each tab's view references so selection can restyle a tab without searching its layout
     * again.
     */
    private class Tab {
        private View layoutContent;
        private View barBottom;
        private TextView name;
    }

    public interface onTabClickListener {
        public void onTabClick(int index);
    }
}
