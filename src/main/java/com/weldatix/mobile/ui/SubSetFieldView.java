/*
 * A checkbox field view built with its extra flag set to true; all behaviour comes from
 * CheckBoxFieldView.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;

import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;

import java.util.Map;

/**
 * 子集字段：在数据源的各项中勾选任意几项
 */
public class SubSetFieldView extends CheckBoxFieldView {

	public SubSetFieldView(Activity activity, WFFieldsEntity field, Map<String, WFDataSource> dataSources) {
		super(activity, field, dataSources, true);
	}
}
