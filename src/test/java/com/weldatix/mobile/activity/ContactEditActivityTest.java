/*
 * Drives the new-mail recipient editor end to end. The picker's confirm starts the new-mail
 * screen, and that screen's contacts button starts the editor. The editor's grid is read back
 * through grid after each step. The editor asks the picker for more people through a result
 * request that carries its current picks, takes the picker's "result" list back, drops a person
 * with a delete button and hands ids and names to its caller. A second editor built from the same
 * intent is then cleared through a confirm dialog.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ContactEditActivityTest extends AppTestBase {

	static final String LINA = ContactListCheckableTest.LINA;
	static final String WANG = ContactListCheckableTest.WANG;

	/** The names shown in the grid, in order (the add button's slot has none). */
	static List<String> grid(ContactEditActivity edit) {
		TableLayout table = edit.findViewById(R.id.operate_add_people_table);
		// Only these five name slots are read in each table row, so the grid is taken as at most
		// five people per row.
		int[] names = { R.id.people_name1, R.id.people_name2, R.id.people_name3, R.id.people_name4, R.id.people_name5 };
		List<String> shown = new ArrayList<>();
		for (int r = 0; r < table.getChildCount(); r++)
			for (int id : names) {
				TextView name = table.getChildAt(r).findViewById(id);
				// A name counts only when its TextView is visible, has text and sits in a visible
				// cell, so empty slots and the add tile are skipped.
				if (name.getVisibility() == View.VISIBLE && name.getText().length() > 0
						&& ((View) name.getParent()).getVisibility() == View.VISIBLE)
					shown.add(name.getText().toString());
			}
		return shown;
	}

	@Test
	public void newMailRecipientsAreAddedThroughThePickerRemovedAndCleared() throws Exception {
		ContactListCheckableTest.logIn("zhangwei@weldatix.example");
		// The mail tab's new-mail button: the picker, then the new mail with the picks.
		ContactListCheckable picker = ContactListCheckableTest.open(new Intent().putExtra("1", 2).putExtra("2", false)
				.putExtra("4", "new"));
		ContactListCheckableTest.tap(picker, "李娜");
		picker.findViewById(R.id.makesureBtn).performClick();
		Intent mail = shadowOf(picker).getNextStartedActivity();
		MicroMailNew newMail = Robolectric.buildActivity(MicroMailNew.class, mail).setup().get();
		newMail.findViewById(R.id.btn_contacts).performClick();
		Intent edited = shadowOf(newMail).getNextStartedActivity();
		// The editor is built from the intent the new-mail screen started, so it opens with the
		// single person picked in the first picker.
		ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class, edited).setup().get();
		assertEquals(List.of("李娜"), grid(edit));

		edit.findViewById(R.id.people_touxiang2).performClick(); // the add button after 李娜
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// The request for more people preselects the current pick, so the second picker opens with
		// LINA already ticked.
		assertEquals(List.of(LINA), pick.intent.getStringArrayListExtra(ContactListCheckable.PARAM_SELECTED));
		picker = ContactListCheckableTest.open(pick.intent);
		ContactListCheckableTest.tap(picker, "王强");
		ArrayList<String> picked = ContactListCheckableTest.confirm(picker);
		// The two activities are built separately, so the picker's confirmed rows are handed to
		// the editor by hand as its activity result.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
		assertEquals(List.of("李娜", "王强"), grid(edit));

		edit.findViewById(R.id.people_delete1).performClick();
		assertEquals(List.of("王强"), grid(edit));
		edit.findViewById(R.id.btn_return).performClick();
		assertTrue(edit.isFinishing());
		Intent back = shadowOf(edit).getResultIntent();
		// The editor returns ids under "contactsId" and display names under "cnNames", and the
		// test expects both lists in the same order.
		assertEquals(List.of(WANG), back.getStringArrayListExtra("contactsId"));
		assertEquals(List.of("王强"), back.getStringArrayListExtra("cnNames"));

		// A fresh editor from the same started intent begins again from the original single pick,
		// unaffected by the removal above.
		edit = Robolectric.buildActivity(ContactEditActivity.class, edited).setup().get();
		edit.findViewById(R.id.btn_cancelall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		// The grid is read only after settle(100), once the dialog's confirm has been handled.
		settle(100);
		assertEquals(List.of(), grid(edit));
		edit.findViewById(R.id.btn_return).performClick();
		assertEquals(false, edit.isFinishing()); // a mail needs a recipient
	}
}
