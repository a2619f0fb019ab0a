/*
 * Resolves the filler once in the constructor, falling back to the current user when no ID is
 * given. It shows "name(org)", or only the formatted name when no person info is found. It submits
 * the ID as the value plus userid and division tags.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.widget.TextView;

import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;

/**
 * 填写人信息：填写人（没有给出时即当前用户）的姓名和部门，只显示；提交其ID，并以userid、division两项附带
 */
public class UserInfoFieldView extends FormFieldView {
	private final String userId;
	private final PersonSimpleInfo person;

	public UserInfoFieldView(Activity activity, WFFieldsEntity field, Activity host, String userId) {
		super(activity, field);
		this.userId = userId != null ? userId : MyApplication.getInstance().getCurrentUserId();
		person = NameFormatter.getPersonInfo(this.userId, MyApplication.getInstance().getAccountId(), this.userId);
		TextView info = new TextView(activity);
		info.setTextSize(15);
		// Without person info the org part is left out rather than shown empty.
		info.setText(person == null ? NameFormatter.getName(this.userId, false) : person.getCnName() + "(" + person.getOrgName() + ")");
		addContent(info);
	}

	@Override
	public String getValue() {
		return userId;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO vo = super.getSubmitVO();
		WFFieldsSubmitVO.KeyValuePairItem user = vo.new KeyValuePairItem();
		user.setKey("userid");
		user.setValue(userId);
		WFFieldsSubmitVO.KeyValuePairItem division = vo.new KeyValuePairItem();
		division.setKey("division");
		// The division tag is an empty string when no person info was found.
		division.setValue(person == null ? "" : person.getOrgName());
		vo.setTags(new WFFieldsSubmitVO.KeyValuePairItem[] { user, division });
		return vo;
	}
}
