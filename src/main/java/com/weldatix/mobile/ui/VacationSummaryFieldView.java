package com.weldatix.mobile.ui;

import android.app.Activity;
import android.widget.TextView;

import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 休假汇总：本控件类型的初始数据（服务端按申请人给出）中各假期的年度、已休、预计、剩余天数，只显示；作为表格提交
 */
public class VacationSummaryFieldView extends FormFieldView {
	static final String[] HEADER = { "假期", "年度", "已休", "预计", "剩余" };

	private final List<String[]> rows = new ArrayList<String[]>();

	public VacationSummaryFieldView(Activity activity, WFFieldsEntity field, Map<String, WFDataSource> dataSources,
			Map<String, WFAppInitData> initData, Activity host) {
		super(activity, field);
		WFAppInitData data = initData == null ? null : initData.get(field.getFieldType() + "");
		WFAppInitDataVacation vacation = data == null ? null : data.getM_Item2();
		String unit = vacation == null || vacation.getUnit() == null ? "" : vacation.getUnit();
		if (vacation != null && vacation.getVacationList() != null)
			for (WFAppInitDataVacation.WFAppInitDataVacationValue v : vacation.getVacationList())
				rows.add(new String[] { v.getVacationName(), String.valueOf(v.getYear()), number(v.getActual()) + unit,
						number(v.getForecast()) + unit, number(v.getSurplus()) + unit });
		for (String[] row : rows) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < HEADER.length; i++)
				line.append(i == 0 ? "" : "  ").append(HEADER[i]).append(":").append(row[i]);
			TextView text = new TextView(activity);
			text.setText(line);
			addContent(text);
		}
	}

	private static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO vo = super.getSubmitVO();
		vo.setRowHeader(HEADER.clone());
		vo.setRowItems(rows.toArray(new String[0][]));
		return vo;
	}
}
