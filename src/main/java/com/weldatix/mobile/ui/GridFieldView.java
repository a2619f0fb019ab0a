/*
 * Builds an editable table inside a form field: a header of column titles, one row of EditText
 * cells per row, an optional add-row button, and one TextFieldView total per summed column. Every
 * cell registers this view as its TextWatcher, so any edit runs afterTextChanged, which recomputes
 * every total from the current rows. The constructor must create rowsLayout before the first
 * addRow and must build the totals before its final afterTextChanged call, which fills them in at
 * the start. On submit, getSubmitVO sends the column titles and a snapshot of all cell texts.
 * check enforces required columns on every row.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表格字段：列来自字段配置（GridConfig），先有InitRowNum行（至少一行），可再加行。求和的列各有一个合计字段
 * （字段的sumFields，依次对应），随填写更新，作为单独的字段提交。必填的列的格子不能为空
 */
public class GridFieldView extends FormFieldView implements View.OnClickListener, TextWatcher {

	/** 表格加了一行 */
	public interface GridListener {
		void onRowAdded(View firstCell);
	}

	/**
	 * Column configs in display order; index c here is index c of every row's cell array and of
	 * the header.
	 */
	private final List<WFFieldsConfigEntity.GridConfig> columns = new ArrayList<WFFieldsConfigEntity.GridConfig>();
	/**
	 * One array per row, each sized columns.size() when the row was added; rows are only appended,
	 * never removed.
	 */
	private final List<EditText[]> rows = new ArrayList<EditText[]>();
	private final LinearLayout rowsLayout;
	/**
	 * Parallel to sumColumns: sumList.get(i) shows the total of column sumColumns.get(i).
	 */
	private final List<FormFieldView> sumList = new ArrayList<FormFieldView>();
	private final List<Integer> sumColumns = new ArrayList<Integer>();
	private final boolean readOnly;
	private final GridListener listener;

	public GridFieldView(Activity activity, WFFieldsEntity field, Map<String, WFDataSource> dataSources,
			Map<String, WFAppInitData> initData, Activity host, boolean readOnly, GridListener listener) {
		super(activity, field);
		this.readOnly = readOnly;
		this.listener = listener;
		WFFieldsConfigEntity config = field.getConfig();
		if (config != null && config.getGridConfig() != null)
			columns.addAll(config.getGridConfig());
		LinearLayout header = new LinearLayout(activity);
		for (WFFieldsConfigEntity.GridConfig column : columns) {
			TextView text = new TextView(activity);
			text.setText(column.getColText());
			header.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addContent(header);
		rowsLayout = new LinearLayout(activity);
		rowsLayout.setOrientation(VERTICAL);
		addContent(rowsLayout);
		// Always at least one row: a missing config or an InitRowNum of 0 still gives one row, and
		// InitRowNum 3 gives three.
		for (int i = 0; i < Math.max(1, config == null ? 0 : config.getInitRowNum()); i++)
			addRow();
		// Rows can only be added by hand when the field is editable and the form is not read-only.
		if (editable() && !readOnly) {
			Button add = new Button(activity);
			add.setText("添加一行");
			add.setOnClickListener(this);
			addContent(add);
		}
		List<WFFieldsEntity> sums = field.getSumFields() == null ? new ArrayList<WFFieldsEntity>() : field.getSumFields();
		// Summed columns take sum fields in order and pairing stops when either runs out, e.g.
		// summed columns 1 and 3 with one sum field give only column 1 a total; extra sum fields
		// get no view.
		for (int c = 0, s = 0; c < columns.size() && s < sums.size(); c++)
			if (columns.get(c).isIscolsum()) {
				TextFieldView sum = new TextFieldView(activity, sums.get(s++));
				sumList.add(sum);
				sumColumns.add(c);
				addContent(sum);
			}
		// Empty cells fail BigDecimal parsing and are skipped, so every total starts at "0".
		afterTextChanged(null);
	}

	/**
	 * Creates one cell per column, disabled unless editable and not read-only, with decimal input
	 * for summed columns, and returns the cells so onClick can hand the first one to the listener.
	 */
	private EditText[] addRow() {
		LinearLayout line = new LinearLayout(getContext());
		EditText[] cells = new EditText[columns.size()];
		for (int c = 0; c < cells.length; c++) {
			cells[c] = new EditText(getContext());
			cells[c].setEnabled(editable() && !readOnly);
			if (columns.get(c).isIscolsum())
				cells[c].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			cells[c].addTextChangedListener(this);
			line.addView(cells[c], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		rows.add(cells);
		rowsLayout.addView(line);
		return cells;
	}

	public void onClick(View v) {
		EditText[] cells = addRow();
		// A grid with no columns yields an empty row array, so there is no first cell to report.
		if (listener != null && cells.length > 0)
			listener.onRowAdded(cells[0]);
	}

	public List<FormFieldView> getSumList() {
		return sumList;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 重算各合计 */
	public void afterTextChanged(Editable s) {
		// Recomputes all totals from scratch on each keystroke in any cell, whichever cell
		// changed.
		for (int i = 0; i < sumList.size(); i++) {
			BigDecimal total = BigDecimal.ZERO;
			for (EditText[] cells : rows)
				try {
					// Text is trimmed before parsing; blank or non-numeric cells throw
					// NumberFormatException and add nothing.
					total = total.add(new BigDecimal(cells[sumColumns.get(i)].getText().toString().trim()));
				} catch (NumberFormatException e) {
					// 空的或不是数字的格子不计
				}
			((TextFieldView) sumList.get(i)).setValue(total.stripTrailingZeros().toPlainString());
		}
	}

	/**
	 * Snapshot of raw, untrimmed cell texts as [row][column].
	 */
	private String[][] cells() {
		String[][] values = new String[rows.size()][columns.size()];
		for (int r = 0; r < rows.size(); r++)
			for (int c = 0; c < columns.size(); c++)
				values[r][c] = rows.get(r)[c].getText().toString();
		return values;
	}

	@Override
	public String getValue() {
		// The grid content is submitted through getSubmitVO's row header and row items, not
		// through this value.
		return "";
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO vo = super.getSubmitVO();
		// Header titles follow column order, so header[c] labels values[r][c] in the submitted
		// items.
		String[] header = new String[columns.size()];
		for (int c = 0; c < header.length; c++)
			header[c] = columns.get(c).getColText();
		vo.setRowHeader(header);
		vo.setRowItems(cells());
		return vo;
	}

	@Override
	protected String check() {
		// Read-only or non-editable grids are never validated.
		if (!editable() || readOnly)
			return null;
		// Scans row by row, then column by column, and reports only the first empty required cell,
		// e.g. row index 1 is reported as 第2行.
		String[][] values = cells();
		for (int r = 0; r < values.length; r++)
			for (int c = 0; c < columns.size(); c++)
				if (columns.get(c).isMustInput() && values[r][c].trim().length() == 0)
					return field.getFieldName() + "第" + (r + 1) + "行的" + columns.get(c).getColText() + "不能为空!";
		return null;
	}
}
