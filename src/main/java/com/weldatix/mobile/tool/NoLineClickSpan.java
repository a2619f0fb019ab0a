/*
 * Link span for rich text that draws in a fixed blue without underline. On click it routes by a
 * prefix on its stored text: user mentions open ContactDetailActivity, links open a view intent,
 * and topics open CommunityTopic. StrUtil.fromHtmlWithImage creates one for each URL span, passing
 * the URL as the text.
 */
package com.weldatix.mobile.tool;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldatix.mobile.activity.CommunityTopic;
import com.weldatix.mobile.activity.ContactDetailActivity;

/**
 * 无下划线的可点击文字
 */
class NoLineClickSpan extends ClickableSpan {

    /**
     * Context used to start activities; when it is null, clicks do nothing.
     */
    Context ct = null;
    
    public NoLineClickSpan(String text, Context ct) {
        super();
        this.text = text;
        this.ct = ct;
    }

    String text;

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#176da9"));
        ds.setUnderlineText(false); // 去掉下划线
    }

    @Override
    public void onClick(View widget) {
        String text = this.text;
        // Blank or "null" text does nothing. Prefixes are checked with the overlapping ones first:
        // "$%$" before "$%" and "%$%" before "%$". A mention like "$%$42" also starts with "$%",
        // and checked the other way round it would be caught by a branch that opens nothing.
        if(!StrUtil.isNull(text)){
            
            //人员类型
            if (text.startsWith("$%$")) { // @用户
                // The stripped value is kept in a local copy, so the prefix is still present on the
                // next click.
                text = text.substring("$%$".length());
                //点击@用户 然后跳转到用户详情界面
                if(ct!=null){
                    Intent i = new Intent(ct,ContactDetailActivity.class);
                    // The text left after the prefix is sent as the contact id, so "$%$42" opens
                    // the contact with id "42".
                    i.putExtra("id",text);
                    ct.startActivity(i);
                }
            }
            
            //链接类型
            else if (text.startsWith("%$%")) { // 链接
                text = text.substring("%$%".length());
                //点击链接 链接跳转
                if(ct!=null){
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(text));

                    // The view intent prefers this browser component and lets the system choose
                    // when it is missing.
                    i.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));

                    try {
                        ct.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // Clearing the component lets any app that handles the URI take the
                        // intent.
                        i.setComponent(null);
                        ct.startActivity(i);
                    }
                }
            }
            
            else if (text.startsWith("$$")) {
                // These three prefixes are only stripped; nothing is opened for them.
                text = text.substring("$$".length());
            }
            
            else if (text.startsWith("%$")) {
                text = text.substring("%$".length());
            }
            
            else if (text.startsWith("$%")) {
                text = text.substring("$%".length());
            }
            
            //话题类型
            else if (text.startsWith("#")) { 
                
                // For example "#news" opens CommunityTopic with topic "news".
                text = text.substring("#".length());
                //点击话题 跳转到话题界面
                
                if(ct!=null){
                    Intent i = new Intent(ct,CommunityTopic.class);
                    i.putExtra("topic",text);
                    ct.startActivity(i);
                }

            }
        }
    }

}
