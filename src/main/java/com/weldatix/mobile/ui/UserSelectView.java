/*
 * Keeps an ordered list of selected IDs, seeded from the semicolon-separated default value. A tap
 * opens the contact picker with the current IDs pre-checked. handleActivityResult rebuilds the
 * list from the picker's result and redraws the names. getValue joins the IDs with ";".
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.ControlType;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.tool.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人（及部门）字段，也用作收文人：值为选中的ID，以";"分隔，显示其姓名。选人经通讯录的选人界面（单选或多选），
 * 选好的人在那里预先勾选；默认的人（默认值）不可去掉，除非允许修改默认联系人。部门字段在本界面中只显示其默认值
 */
public class UserSelectView extends FormFieldView implements View.OnClickListener, ActivityResultHandler {
	/**
	 * Checked in handleActivityResult; pickPeople takes the code as a parameter so other views in
	 * the package can call it with their own codes.
	 */
	static final int REQUEST_PICK = 31;

	private final BaseActivity host;
	private final boolean single, readOnly;
	private final TextView namesText;
	/**
	 * Empty parts are dropped, e.g. "a;;b" gives [a, b].
	 */
	private final List<String> defaults = new ArrayList<String>();
	private final List<String> ids = new ArrayList<String>();
	private boolean canEditDefaultContacts;

	public UserSelectView(WFFieldsEntity field, Context context, BaseActivity host, boolean single, boolean readOnly) {
		super(host, field);
		this.host = host;
		this.single = single;
		this.readOnly = readOnly;
		if (field.getDefaultValue() != null)
			for (String id : field.getDefaultValue().split(";"))
				if (id.length() > 0)
					defaults.add(id);
		ids.addAll(defaults);
		namesText = new TextView(context);
		namesText.setTextSize(15);
		namesText.setPadding(0, dip(8), 0, dip(8));
		// Department fields, non-editable fields and read-only forms get no click, so their IDs
		// never change.
		if (editable() && !readOnly && !ControlType.DepartmentKey.toString().equals(field.getFieldType() + "")) {
			namesText.setHint("点击选择");
			namesText.setOnClickListener(this);
		}
		addContent(namesText);
		showNames();
	}

	/** 收文人：标题即"收文人" */
	public void setRecipientMode(boolean recipientMode) {
		if (recipientMode)
			titleView.setText("收文人");
	}

	public void setCanEditDefaultContacts(boolean canEditDefaultContacts) {
		this.canEditDefaultContacts = canEditDefaultContacts;
	}

	public void onClick(View v) {
		// Passing ids makes the picker pre-check the people already chosen.
		pickPeople(host, this, REQUEST_PICK, single, ids);
	}

	/** 打开通讯录的流程选人界面，其结果交给handler */
	static void pickPeople(BaseActivity host, ActivityResultHandler handler, int requestCode, boolean single, List<String> selected) {
		Intent intent = new Intent(host, ContactListCheckable.class);
		intent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
		intent.putExtra(ContactListCheckable.PARAM_SINGLE, single);
		intent.putStringArrayListExtra(ContactListCheckable.PARAM_SELECTED, new ArrayList<String>(selected));
		// The handler is registered before the picker starts, so the host routes the result back
		// to it.
		host.setActivityResultHandler(handler);
		host.startActivityForResult(intent, requestCode);
	}

	/** 选人界面选中的人的ID（其结果每项为"ID;头像;姓名"） */
	static List<String> pickedIds(Intent data) {
		List<String> picked = new ArrayList<String>();
		ArrayList<String> result = data == null ? null : data.getStringArrayListExtra("result");
		if (result != null)
			for (String entry : result)
				picked.add(entry.split(";")[0]);
		return picked;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK)
			return;
		List<String> picked = pickedIds(data);
		// Rebuilds the list: defaults first unless they may be edited, then the picks without
		// duplicates; e.g. defaults [a] and picks [b, a] give [a, b], or [b, a] when defaults are
		// editable.
		ids.clear();
		if (!canEditDefaultContacts)
			ids.addAll(defaults);
		for (String id : picked)
			if (!ids.contains(id))
				ids.add(id);
		showNames();
	}

	private void showNames() {
		StringBuilder names = new StringBuilder();
		for (String id : ids)
			names.append(names.length() == 0 ? "" : "、").append(
					ControlType.DepartmentKey.toString().equals(field.getFieldType() + "") ? id : NameFormatter.getName(id, false));
		namesText.setText(names);
	}

	@Override
	public String getValue() {
		StringBuilder joined = new StringBuilder();
		for (String id : ids)
			joined.append(joined.length() == 0 ? "" : ";").append(id);
		return joined.toString();
	}

	@Override
	protected String getDisplayValue() {
		// The display value is the shown name text, not the IDs.
		return namesText.getText().toString();
	}
}
