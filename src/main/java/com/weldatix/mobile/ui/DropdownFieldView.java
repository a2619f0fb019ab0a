/*
 * Single-choice field backed by a data source. Items come from the source named by the field's
 * SourceID, sorted by SortIndex, and the default Value preselects an item. When the field is
 * editable, a tap shows a single-choice dialog of item texts, and picking one stores it and shows
 * its Text. CheckBoxFieldView reuses the static item lookup.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 下拉（及单选）字段：在字段的数据源（SourceID）的各项中选一项，值为该项的Value，显示其Text；默认值按Value选好
 */
public class DropdownFieldView extends FormFieldView implements View.OnClickListener {
	protected final List<WFDataSourceValue> items = new ArrayList<WFDataSourceValue>();
	private final TextView choiceText;
	private WFDataSourceValue chosen;

	public DropdownFieldView(Activity activity, WFFieldsEntity field, Map<String, WFDataSource> dataSources) {
		super(activity, field);
		items.addAll(items(field, dataSources));
		choiceText = new TextView(activity);
		choiceText.setTextSize(15);
		choiceText.setHint("请选择");
		choiceText.setPadding(0, dip(8), 0, dip(8));
		// If several items match the default, the last one wins; a null default matches nothing.
		for (WFDataSourceValue item : items)
			if (item.getValue() != null && item.getValue().equals(field.getDefaultValue()))
				choose(item);
		if (editable())
			choiceText.setOnClickListener(this);
		addContent(choiceText);
	}

	/** 字段的数据源的各项，按SortIndex排 */
	static List<WFDataSourceValue> items(WFFieldsEntity field, Map<String, WFDataSource> dataSources) {
		List<WFDataSourceValue> items = new ArrayList<WFDataSourceValue>();
		// A null map, an unknown SourceID or a null item list all give an empty list.
		WFDataSource source = dataSources == null ? null : dataSources.get(field.getSourceID());
		if (source != null && source.getM_Item3() != null)
			items.addAll(source.getM_Item3());
		Collections.sort(items, new Comparator<WFDataSourceValue>() {
			public int compare(WFDataSourceValue a, WFDataSourceValue b) {
				// Ascending SortIndex; Collections.sort is stable, so items with equal indices
				// keep their source order.
				return a.getSortIndex() - b.getSortIndex();
			}
		});
		return items;
	}

	public void onClick(View v) {
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = items.get(i).getText();
		new AlertDialog.Builder(activity).setTitle(field.getFieldName())
				.setSingleChoiceItems(texts, items.indexOf(chosen), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						choose(items.get(which));
						dialog.dismiss();
					}
				}).show();
	}

	void choose(WFDataSourceValue item) {
		chosen = item;
		choiceText.setText(item.getText());
	}

	@Override
	public String getValue() {
		// The empty string stands for no choice, which check() then treats as blank.
		return chosen == null ? "" : chosen.getValue();
	}

	@Override
	protected String getDisplayValue() {
		return chosen == null ? null : chosen.getText();
	}
}
