/*
 * Offers three actions for one person: save their details as a new device contact, start a new
 * post that mentions them, or close. Saving runs on a background thread. It creates a raw contact
 * with aggregation disabled, then one ContactsContract data row for each non-empty field, and
 * tells the caller's Handler when it is done. Each insert helper builds ContentValues with the raw
 * contact id and the row's MIME type and writes them through the ContentResolver, which needs the
 * contacts write permission. The mention action passes the person's id and name to
 * CommunityNewKankan.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.CommunityNewKankan;
import com.weldatix.mobile.activity.ContactDetailActivity;
import com.weldatix.mobile.logutil.LogUtil;

public class ContactsDialog {
	private View mView;

	private Dialog mDialog;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * The person's values from the constructor; null or empty ones are skipped when saving.
	 */
	private String mName;
	private String mShouji;
	private String mZuoji;
	private String mBumen;
	private String mYouxiang;
	private String mId;

	private Button mBtn_baocun;
	private Button mBtn_simi;
	private Button mBtn_cancel;

	/**
	 * Receives ContactDetailActivity.MSG_CONTACTS_DONE after a save's inserts have run.
	 */
	private Handler mHandler;

	public ContactsDialog(Context context, String id, String shouji,
			String zuoji, String bumen, String youxiang, String name,
			Handler handler) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mName = name;
		mShouji = shouji;
		mZuoji = zuoji;
		mBumen = bumen;
		mYouxiang = youxiang;
		mId = id;
		mHandler = handler;
		initView();
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.phonedialog, null);

		if (mView != null) {
			mBtn_baocun = (Button) mView.findViewById(R.id.phone_call);
			mBtn_simi = (Button) mView.findViewById(R.id.phone_sendMSM);
			mBtn_cancel = (Button) mView.findViewById(R.id.phone_cancel);

			// The layout's first two captions are replaced: the first button becomes save and the
			// second becomes the mention action.
			mBtn_baocun.setText(mContext.getString(R.string.contacts_save));
			mBtn_simi.setText("@ta");

			mBtn_baocun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Provider inserts run on a separate thread. The dialog closes at once without
					// waiting, and completion is signalled only through mHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The raw contact must exist first, since every data row below refers
							// to its id.
							String contactid = getRawContactId();

							if (null != mName && !"".equals(mName)) {
								insertStructuredName(contactid, "", "", "",
										mName);
							}
							if (null != mShouji && !"".equals(mShouji)) {
								// Both numbers are stored as primary with an empty label; they
								// differ only in the TYPE string passed.
								insertPhoneNumber(contactid, mShouji, true, "2",
										"");
							}
							if (null != mZuoji && !"".equals(mZuoji)) {
								insertPhoneNumber(contactid, mZuoji, true, "1",
										"");
							}
							if (null != mYouxiang && !"".equals(mYouxiang)) {
								insertEmail(contactid, mYouxiang, true, "2", "");
							}
							if (null != mBumen && !"".equals(mBumen)) {
								// The department goes into the organization's title column, and
								// the company is left empty.
								insertOrganization(contactid, "", mBumen, true,
										"1", "");
							}
							// Reached only if no helper above throws. insertPhoneNumber catches
							// its own errors, but an error in the other helpers ends the thread
							// before this message is sent.
							mHandler.sendEmptyMessage(ContactDetailActivity.MSG_CONTACTS_DONE);
						}
					}).start();
					
					mDialog.dismiss();
				}
			});

			mBtn_simi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CommunityNewKankan.class);
					intent.putExtra("groupId",
							"00000000-0000-0000-0000-000000000000");
					// The mention target joins id and name with a semicolon; for example, id "42"
					// and name "Li" give "42;Li".
					intent.putExtra("atId", mId + ";" + mName);
					mContext.startActivity(intent);
					mDialog.dismiss();
				}
			});

			mBtn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

		}
	}

	/**
	 * Inserts an empty raw contact and returns its new row id as a decimal string, parsed from the
	 * returned URI. For example, a URI ending in /57 gives "57".
	 */
	public String getRawContactId() {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.SEND_TO_VOICEMAIL, 1);
		values.put(ContactsContract.RawContacts.STARRED, 0);
		// Disabled aggregation keeps the provider from merging this raw contact into an existing
		// contact.
		values.put(ContactsContract.RawContacts.AGGREGATION_MODE,
				ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

		Uri uri = mContext.getContentResolver().insert(
				ContactsContract.RawContacts.CONTENT_URI, values);

		values.clear();

		long id = ContentUris.parseId(uri);
		return String.valueOf(id);
	}

	public Uri insertStructuredName(String rawId, String familyName,
			String midName, String givenName, String displayName) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
				displayName);
		values.put(
				ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				givenName);
		values.put(
				ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
				midName);
		values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
				familyName);
		return insertStructuredName(rawId, values);
	}

	/**
	 * Adds RAW_CONTACT_ID and MIMETYPE to the caller's values in place. MIMETYPE tells the
	 * provider which kind of data row this is.
	 */
	public Uri insertStructuredName(String rawId, ContentValues values) {
		values.put(
				ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
				rawId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		Uri resultUri = mContext.getContentResolver().insert(
				ContactsContract.Data.CONTENT_URI, values);
		return resultUri;
	}

	public String insertPhoneNumber(String newId, String phoneNumber,
			boolean primary, String type, String customStr) {
		ContentValues values = new ContentValues();
		values.put(Phone.RAW_CONTACT_ID, newId);
		values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phoneNumber);
		values.put(Phone.LABEL, customStr);
		values.put(Phone.TYPE, type);
		if (primary) {
			values.put(Phone.IS_PRIMARY, 1);
		}

		// A failed insert is logged and returns "0" instead of throwing.
		long id = 0;
		try {
			Uri uri = mContext.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values);
			id = ContentUris.parseId(uri);
		} catch (Exception e) {
			LogUtil.e("TAG", "插入联系人电话号码 ERROR :" + e.getMessage());
		}

		return String.valueOf(id);
	}

	public String insertEmail(String rawId, String email, boolean primary,
			String emails, String customStr) {
		ContentValues values = new ContentValues();
		values.put(Email.RAW_CONTACT_ID, rawId);
		values.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, email);
		values.put(Email.LABEL, customStr);
		values.put(Email.TYPE, emails);

		if (primary) {
			values.put(Email.IS_PRIMARY, 1);
		}
		Uri resultUri = mContext.getContentResolver().insert(
				ContactsContract.Data.CONTENT_URI, values);
		// Provider errors are not caught here, so they reach the caller.
		return String.valueOf(ContentUris.parseId(resultUri));
	}

	public Uri insertOrganization(String rawId, String orgCompany,
			String orgTitle, boolean primary, String orgType, String customStr) {
		ContentValues values = new ContentValues();
		values.put(Organization.RAW_CONTACT_ID, rawId);
		values.put(Organization.TITLE, orgTitle);
		values.put(Organization.COMPANY, orgCompany);
		values.put(Organization.LABEL, customStr);
		values.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);

		values.put(Organization.TYPE, orgType);
		if (primary) {
			values.put(Organization.IS_PRIMARY, 1);
		}
		Uri resultUri = mContext.getContentResolver().insert(
				ContactsContract.Data.CONTENT_URI, values);
		return resultUri;
	}

	public void show() {
		// The Dialog is built on the first show and reused; the back key only logs.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.Theme_dialog);
			mDialog.setContentView(mView);

			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogUtil.w("TAG", "点击返回按钮");
				}
			});
		}

		mDialog.show();
	}

}
