/*
 * Sends one invitation request for a list of people and interprets the nested reply. The outer
 * result says whether the call worked, and its entity holds one inner result per person. run
 * stores the reply on the activity and sends MSG_INVITED. describe turns a reply into user-facing
 * text and anyInvited into a flag.
 */
package com.weldatix.mobile.activity;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 发出邀请：每个被邀请人一条结果
 */
class InviteTask implements Runnable {
	private final InvitationByContactsActivity activity;
	private final List<InvitationPersonEntity> persons;

	InviteTask(InvitationByContactsActivity activity, List<InvitationPersonEntity> persons) {
		this.activity = activity;
		this.persons = persons;
	}

	/**
	 * Each person becomes an object with name, number, department, posOrOrgID and isPosition,
	 * gathered under Persons; the TypeToken keeps the generic nested list type for parsing the
	 * reply.
	 */
	static CommonResult<List<CommonResult<InviteResultEntity>>> invite(List<InvitationPersonEntity> persons) {
		JSONObject params = new JSONObject();
		try {
			JSONArray list = new JSONArray();
			for (InvitationPersonEntity person : persons) {
				JSONObject p = new JSONObject();
				p.put("name", person.getName());
				p.put("number", person.getNumber());
				p.put("department", person.getDepartment());
				p.put("posOrOrgID", person.getPosOrOrgID());
				p.put("isPosition", person.isPosition());
				list.put(p);
			}
			params.put("Persons", list);
		} catch (Exception e) {
		}
		return ApiProcess.callCommon(Service.AccountHttpService, Method.Invite, params,
				new TypeToken<List<CommonResult<InviteResultEntity>>>() {
				}.getType());
	}

	/** 邀请结果的提示：全部成功，或失败的各条原因 */
	static String describe(CommonResult<List<CommonResult<InviteResultEntity>>> result) {
		// When the call itself fails, its description is returned and the per-person results are
		// not read.
		if (!result.isResult()) {
			return result.getDescription();
		}
		StringBuilder failed = new StringBuilder();
		for (CommonResult<InviteResultEntity> one : result.getEntity()) {
			if (!one.isResult()) {
				// A newline goes only between failures: with two failed entries A and B the text
				// is A, newline, B; with none the success text is returned.
				failed.append(failed.length() == 0 ? "" : "\n").append(one.getDescription());
			}
		}
		return failed.length() == 0 ? "邀请已发送" : failed.toString();
	}

	/** 是否至少邀请成功了一人 */
	static boolean anyInvited(CommonResult<List<CommonResult<InviteResultEntity>>> result) {
		// Returns true at the first inner success; an outer failure or an empty list returns
		// false.
		if (result.isResult()) {
			for (CommonResult<InviteResultEntity> one : result.getEntity()) {
				if (one.isResult()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void run() {
		activity.inviteResult = invite(persons);
		activity.handler.sendEmptyMessage(ContactsHandler.MSG_INVITED);
	}
}
