/*
 * Static wrappers for the schedule API. Each wrapper builds its parameters as a JSON string. call
 * parses that string back into a JSONObject and passes it to ApiProcess.callCommon on
 * ScheduleServiceHttp with the target type. Any exception there becomes a CommonResult marked
 * ErrorType.LOCAL with the exception's message, so callers check the result instead of catching. A
 * fixed pool of three threads, reached through getExecutor or the singleton's execute, is shared
 * by every caller.
 */
package com.weldatix.mobile.service;

import android.content.Context;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.error.ErrorType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleList;
import com.weldatix.mobile.entity.ScheduleNewVO;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 日程服务：日程界面的加载任务在这里的线程池里执行，日程接口经ApiProcess调用，结果为CommonResult
 */
public class ScheduleService {

	private static final ScheduleService instance = new ScheduleService();

	/**
	 * At most three tasks run at once; further ones wait in the pool's unbounded queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static Executor getExecutor() {
		return executor;
	}

	public static ScheduleService getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	/** 当前用户从startDate(yyyy-MM-dd)起的日程，按开始时间排序分页 */
	public static CommonResult<ScheduleList> getSchedules(Context context, String startDate, int pageIndex, int pageSize) {
		JSONObject params = new JSONObject();
		// put only throws for a null key or a non-finite number, which these literal keys, strings
		// and ints can't cause.
		try {
			params.put("startDate", startDate);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
		} catch (Exception e) {
		}
		return call(context, Method.GetScheduleList, params.toString(), ScheduleList.class);
	}

	/** 循环日程id的各次日程，分页 */
	public static CommonResult<ScheduleList> getCycleSchedules(Context context, String id, int pageIndex, int pageSize) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
		} catch (Exception e) {
		}
		// The same API method as getSchedules; only the id key replaces startDate.
		return call(context, Method.GetScheduleList, params.toString(), ScheduleList.class);
	}

	/** 日程详情 */
	public static CommonResult<ScheduleDetailEntity> getSchedule(Context context, String id) {
		return call(context, Method.GetSchedule, params("id", id), ScheduleDetailEntity.class);
	}

	/** 新建日程，返回新日程的id */
	public static CommonResult<String> addSchedule(Context context, ScheduleNewVO vo) {
		return call(context, Method.AddSchedule, JsonUtil.javaToJson(vo), String.class);
	}

	/** 修改日程(vo的ChangeType：1本次，2本次及以后，3全部)，返回日程的id */
	public static CommonResult<String> editSchedule(Context context, ScheduleNewVO vo) {
		return call(context, Method.EditSchedule, JsonUtil.javaToJson(vo), String.class);
	}

	/** 删除日程，deleteType：1本次，2本次及以后，3全部 */
	public static CommonResult<Boolean> deleteSchedule(Context context, String id, int deleteType) {
		return call(context, Method.DeleteSchedule, params("id", id, "deleteType", deleteType), Boolean.class);
	}

	/** 删除日程的附件 */
	public static CommonResult<Boolean> deleteScheduleFile(Context context, String id, String fileId) {
		return call(context, Method.DeleteScheduleFile, params("id", id, "fileId", fileId), Boolean.class);
	}

	/** 标记日程已读，ids以;分隔 */
	public static CommonResult<Boolean> updateReadState(Context context, String ids) {
		return call(context, Method.UpdateScheduleReadState, params("ids", ids), Boolean.class);
	}

	/**
	 * Takes alternating keys and values, e.g. params("id", "7", "deleteType", 2) →
	 * {"id":"7","deleteType":2}. A null value removes its key instead of storing null. With an odd
	 * count, the index error is swallowed and the unpaired last key is dropped.
	 */
	private static String params(Object... keysAndValues) {
		JSONObject params = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2)
				params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		} catch (Exception e) {
		}
		return params.toString();
	}

	/**
	 * Parameters come in as a string because addSchedule and editSchedule get theirs from
	 * javaToJson. A malformed string fails here and becomes a LOCAL error. type must match the T
	 * the caller expects, e.g. String.class for addSchedule.
	 */
	private static <T> CommonResult<T> call(Context context, Method method, String params, Type type) {
		try {
			return ApiProcess.callCommon(Service.ScheduleServiceHttp, method, new JSONObject(params), type);
		} catch (Exception e) {
			CommonResult<T> res = new CommonResult<T>();
			res.setError(ErrorType.LOCAL, e.getMessage());
			return res;
		}
	}
}
