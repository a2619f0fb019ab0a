/*
 * Builds a comment input bar with a text field, a send button, a paged face picker and an
 * @-contact picker. A host calls init first, which stores the context and host, inflates the
 * layout and builds the pages, dots and pager; the other methods rely on the fields it sets.
 * Clicks change the status, and setStatus shows or hides the keyboard, face panel, option panel
 * and overlay to match. Face taps go through insertText or deleteLast. Contact picks come back
 * through handleActivityResult, which extends both the text and the atContacts list.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewPagerAdapter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.tool.ActivityResultHandler;
import com.weldatix.mobile.tool.FaceUtil;
import com.weldatix.mobile.tool.HtmlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyInputDialogView extends RelativeLayout implements
		OnPageChangeListener, OnClickListener, OnItemClickListener,
		 ActivityResultHandler{

	// 五个状态表态
	private static final int TAB_HIDDEN = 0;
	private static final int TAB_INPUT = 1;
	private static final int TAB_OPTION = 2;
	private static final int TAB_VOICE = 3;
	private static final int TAB_FACE = 4;
	// 当前状态
	private int status = TAB_INPUT;
	/**
	 * Toggle flags set by onClick: a second tap on the face button or the text field finds its
	 * flag true and hides everything, and each tap clears the other flag.
	 */
	private boolean faceShown = false;
	private boolean keyboardShown = false;

	private InputMethodManager inputMethodManager;
	private LayoutInflater inflater;
	private Context context;

	private ViewPager faceViewPager;
	private LinearLayout dotContainer;

	private RelativeLayout faceChooseLayout;
	private RelativeLayout otherOptionLayout;
	private RelativeLayout transportLayout;
	private EditText editText;
	private Button sendButton;
	private Button faceButton;
	private Button atContactsButton;
	/**
	 * Holds one transparent padding view, then one GridView per face page, then a second padding
	 * view, so its size is the face page count plus 2; dots has the same size.
	 */
	private ArrayList<View> pages;
	private ArrayList<ImageView> dots;
	/**
	 * One adapter per face page in pager order, without the padding pages, so pager index i maps
	 * to faceAdapters index i - 1.
	 */
	private List<FaceAdapter> faceAdapters;

	/**
	 * Index into faceAdapters of the visible face page, kept equal to the pager index minus 1 by
	 * onPageSelected.
	 */
	private int currentPage = 0;
	private BaseActivity host;
	/**
	 * Contacts picked for @-mentions, stored as {field 0, field 2} pairs from the picker's result;
	 * null until the @ button is first tapped.
	 */
	private ArrayList<String[]> atContacts;
	private SendListener sendButtonListener;

	public MyInputDialogView(Context context) {
		super(context);

	}

	public MyInputDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyInputDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needs context and inflater from init. Pages are built before dots because initDots sizes its
	 * list from pages, and both come before the pager. The closing setStatus(0) starts with
	 * everything hidden, overriding the TAB_INPUT default of the status field.
	 */
	private void initViews() {
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inflater.inflate(R.layout.myinputdialogview, this);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		faceButton = (Button) findViewById(R.id.btn_face);
		faceButton.setOnClickListener(this);
		atContactsButton = (Button) findViewById(R.id.btn_atcontacts);
		atContactsButton.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.ed_input);
		editText.setOnClickListener(this);
		transportLayout = (RelativeLayout) findViewById(R.id.rl_transport_view);
		transportLayout.setOnClickListener(this);
		dotContainer = (LinearLayout) findViewById(R.id.llytFaceImage);
		faceViewPager = (ViewPager) findViewById(R.id.vpFaceContains);

		faceChooseLayout = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		otherOptionLayout = (RelativeLayout) findViewById(R.id.rl_other_option);

		initPages();

		initDots();

		initViewPager();
		setStatus(0);

	}

	/**
	 * Inserts at the cursor in the plain text, then rebuilds the whole field through
	 * HtmlUtils.convertFaces. The cursor is put at the raw string's length, not after the inserted
	 * text; for example, inserting "[a]" at index 2 of "xyz" gives "xy[a]z" with the cursor set to
	 * 6.
	 */
	private void insertText(String text) {
		int index = editText.getSelectionStart();
		StringBuilder sb = new StringBuilder(editText.getText());
		sb.insert(index, text);
		editText.setText(HtmlUtils.convertFaces(sb.toString(), context));
		editText.setSelection(sb.length());

	}

	/**
	 * Makes one dot per page, sized in pixels at 8 by 8 with a 10 margin on each side. The dots
	 * for the two padding pages are GONE, and dot 1, the first face page, starts highlighted to
	 * match the pager's starting item.
	 */
	private void initDots() {
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < pages.size(); i++) {
			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutparams.leftMargin = 10;
			layoutparams.rightMargin = 10;
			layoutparams.width = 8;
			layoutparams.height = 8;
			dotContainer.addView(img, layoutparams);
			if (i == 0 || i == pages.size() - 1) {
				img.setVisibility(View.GONE);
			}
			if (i == 1) {
				img.setBackgroundResource(R.drawable.on_butten);
			}
			dots.add(img);
		}
	}

	private void initPages() {
		pages = new ArrayList<View>();
		// Transparent padding page at pager index 0; onPageSelected bounces off it back to index
		// 1.
		View viewleft = new View(context);
		viewleft.setBackgroundColor(Color.TRANSPARENT);
		pages.add(viewleft);
		faceAdapters = new ArrayList<FaceAdapter>();
		// 初始化显示表情的GriddView
		int pageCount = FaceUtil.getPageCount();
		initFaceGrids(pageCount);
		View viewright = new View(context);
		viewright.setBackgroundColor(Color.TRANSPARENT);
		pages.add(viewright);
	}

	private void initFaceGrids(int pageCount) {
		for (int i = 0; i < pageCount; i++) {
			GridView gridView = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context,
					FaceUtil.getPageFaces(i));
			gridView.setAdapter(adapter);
			faceAdapters.add(adapter);
			gridView.setOnItemClickListener(this);
			// Each grid shows FaceUtil.getPageFaces(i) in 8 columns, and taps reach onItemClick
			// with the cell position within that page.
			gridView.setNumColumns(8);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER);
			pages.add(gridView);
		}
	}

	private void initViewPager() {
		faceViewPager.setAdapter(new ViewPagerAdapter(pages));
		// Starts on pager index 1, the first face page, which is faceAdapters index 0.
		faceViewPager.setCurrentItem(1);
		currentPage = 0;
		faceViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Highlights only the dot whose index equals the pager position and dims the rest; because the
	 * loop starts at 1, dot 0 is never restyled here.
	 */
	private void updateDots(int pagerPosition) {

		for (int i = 1; i < dots.size(); i++) {
			if (pagerPosition == i) {
				dots.get(i).setBackgroundResource(R.drawable.on_butten);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	/**
	 * Works only when the cursor is past the start. If the text before the cursor ends with "]"
	 * and the part from the last "[" is a known face code, that whole code is cut up to the
	 * cursor. If it ends with "]" but is no known code, nothing is removed. Otherwise the
	 * character before the cursor goes.
	 * Example: for "ab[xy]" with "[xy]" known, the 4 characters from index 2 are removed.
	 */
	private void deleteLast() {
		int index = editText.getSelectionStart();
		if (index > 0) {
			SpannableStringBuilder sb = new SpannableStringBuilder(
					editText.getText());
			StringBuilder sb2 = new StringBuilder(editText.getText().subSequence(0, index));
			if (sb2.lastIndexOf("]") == sb2.length() - 1) {
				int start = sb2.lastIndexOf("[");
				if (start >= 0) {
					String string = sb2.substring(start); // 取得表情
					Integer faceInt = FaceUtil.getFaceId(string);
					if (faceInt != null) {
						sb.delete(start, index); // 按表情长度删除

					}
				}
			} else {

				sb.delete(index - 1, index); // 普通的删除
			}
			// The rebuilt text replaces the field, and the cursor moves to the end wherever it was
			// before.
			editText.setText(sb);
			editText.setSelection(sb.length());
		}

	}

	private void showKeyboard() {
		inputMethodManager.showSoftInput(editText,
				InputMethodManager.SHOW_FORCED);
	}

	private void hideKeyboard() {
		// Hides the keyboard using the window token of atContactsButton; nothing happens if the
		// input method is not active.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					atContactsButton.getApplicationWindowToken(), 0);
		}
	}
	@Override
	public void onPageSelected(int index) {
		// Converts the pager index to a faceAdapters index, then redraws the dots. Reaching a
		// padding page steps back one page: with 3 face pages (indices 0 to 4), selecting 4 sets
		// the pager to 3 and lights dot 3, and selecting 0 sets it to 1 and lights dot 1.
		currentPage = index - 1;
		updateDots(index);
		if (index == dots.size() - 1 || index == 0) {
			if (index == 0) {
				faceViewPager.setCurrentItem(index + 1);
				dots.get(1).setBackgroundResource(R.drawable.on_butten);
			} else {
				faceViewPager.setCurrentItem(index - 1);
				dots.get(index - 1).setBackgroundResource(R.drawable.on_butten);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled, the code the @ button passes to startActivityForResult
		// in onClick.
		switch (requestCode) {
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				String str = "";
				Bundle extras = data.getExtras();
				ArrayList<String> retList = extras
						.getStringArrayList("result");
				// Each result entry is split on ";" and fields 0 and 2 are kept. For "u1;x;Ann"
				// the pair is {"u1","Ann"}, "@Ann " is added to the text, and the pair joins
				// atContacts unless an equal pair is already there.
				for (String sTmp : retList) {
					String[] tmpAtUserInfo = { sTmp.split(";")[0],
							sTmp.split(";")[2] };
					str = str + "@" + tmpAtUserInfo[1] + " ";
					boolean known = false;
					for (String[] contact : atContacts) {
						if (Arrays.equals(contact, tmpAtUserInfo)) {
							known = true;
							break;
						}
					}
					if (!known) {
						atContacts.add(tmpAtUserInfo);
					}
				}
				// All mentions are inserted at the cursor in one call once the loop ends.
				insertText(str);

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Must run before any other call: it stores the context and host, registers this view for the
	 * host's activity results, and builds all child views.
	 */
	public void init(Context context, BaseActivity host) {
		this.context = context;
		this.host = host;
		host.setActivityResultHandler(this);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public List<String[]> getAtContacts() {
		return atContacts;
	}

	public String getEdStr() {
		String str = editText.getText().toString();
		return str == null ? "" : str;
	}

	public SendListener getSendButtonListener() {
		return sendButtonListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendButtonListener.sendComment();
			break;
		case R.id.btn_face:

			// The face button toggles the face panel, moving to TAB_HIDDEN when it is shown and to
			// TAB_FACE otherwise; either way the keyboard flag is cleared.
			if (faceShown) {
				faceShown = false;
				keyboardShown = false;
				status = TAB_HIDDEN;
			} else {
				status = TAB_FACE;
				keyboardShown = false;
				faceShown=true;
			}
			
			setStatus(status);

			break;
		case R.id.ed_input:	
			// Tapping the text field toggles the keyboard the same way, between TAB_HIDDEN and
			// TAB_INPUT.
			if (keyboardShown) {
				keyboardShown=false;
				faceShown = false;
				status = TAB_HIDDEN;
			}else{
				faceShown = false;
				keyboardShown=true;
				status = TAB_INPUT;
			}
			
			setStatus(status);
			
			break;
		case R.id.rl_transport_view:
			// Tapping the overlay hides the keyboard and the panels and clears both flags.
			faceShown = false;
			keyboardShown = false;
			status = TAB_HIDDEN;
			setStatus(status);
			break;
		case R.id.btn_atcontacts:
			// The list is created here so handleActivityResult has one to add to; its entries
			// persist across picks.
			if (atContacts == null) {
				atContacts = new ArrayList<String[]>();
			}
			// Registers this view so the host hands the picker's result to handleActivityResult.
			host.setActivityResultHandler(this);
			// Opens the contact picker with an empty list under key "3", 2 under "1" and false
			// under "2"; request code 2 routes the result back through the host.
			Intent intent = new Intent(host, ContactListCheckable.class);
			ArrayList<String> tmpArrayList = new ArrayList<String>();
			intent.putStringArrayListExtra("3", tmpArrayList);
			intent.putExtra("1", 2);
			intent.putExtra("2", false);
			
			host.startActivityForResult(intent, 2);

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Cell 23 of a page calls deleteLast; any other cell inserts that face from the adapter of
		// the current page, chosen through currentPage.
		if (position == 23) {
			deleteLast();
		} else {
			insertText((String) faceAdapters.get(currentPage).getItem(position));
		}

	}

	public void setEdStr(String edstr) {
		// Null becomes empty text, so the field is never given null.
		if (edstr == null) {
			editText.setText("");
		} else {
			editText.setText(edstr);
		}
	}

	public void setEditHint(String hint) {
		editText.setHint(hint == null ? "" : hint);
	}

	public void setSendButtonListener(SendListener sendButtonListener) {
		this.sendButtonListener = sendButtonListener;
	}

	/**
	 * 显示或隐藏相应区域
	 * 
	 * @param status 状态
	 */
	public void setStatus(int status) {
		this.status = status;

		// TAB_HIDDEN and TAB_VOICE hide the keyboard and all three panels. TAB_INPUT shows the
		// keyboard and the overlay, TAB_FACE shows the face panel and the overlay, and TAB_OPTION
		// shows the option panel and the overlay. Any other value is only stored.
		if (this.status == TAB_HIDDEN) {
			hideKeyboard();
			faceChooseLayout.setVisibility(View.GONE);
			otherOptionLayout.setVisibility(View.GONE);
			transportLayout.setVisibility(View.GONE);
		} else if (this.status == TAB_INPUT) {
			showKeyboard();
			faceChooseLayout.setVisibility(View.GONE);
			otherOptionLayout.setVisibility(View.GONE);
			transportLayout.setVisibility(View.VISIBLE);
		} else if (this.status == TAB_VOICE) {
			hideKeyboard();
			faceChooseLayout.setVisibility(View.GONE);
			otherOptionLayout.setVisibility(View.GONE);
			transportLayout.setVisibility(View.GONE);
		} else if (this.status == TAB_FACE) {
			hideKeyboard();
			faceChooseLayout.setVisibility(View.VISIBLE);
			otherOptionLayout.setVisibility(View.GONE);
			transportLayout.setVisibility(View.VISIBLE);
		} else if (this.status == TAB_OPTION) {
			hideKeyboard();
			faceChooseLayout.setVisibility(View.GONE);
			otherOptionLayout.setVisibility(View.VISIBLE);
			transportLayout.setVisibility(View.VISIBLE);
		}

	}

}
