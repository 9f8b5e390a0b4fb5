/*
 * Turns each catalogue task into one or more Retrofit calls to IqiyiApi and enqueues them without
 * waiting. Before enqueueing, request tags each call with the task's key id and category. One
 * ListCallback, shared by every call, reads those tags back from the finished call and builds the
 * result Task from them. It sends that Task back through dispatchRemote. Because the state travels
 * on the call rather than in the handler, requests can overlap and finish in any order.
 */
package com.zenletor.kit.play.actions;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.domain.api.IqiyiApi;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiListData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answers the catalogue requests through IqiyiApi: 273 the hot entries of each category given, 289
 * a category page by page, 257 a category's top list and 305 a keyword search, in one category or
 * (CATEGORY_ID_NULL) in all. Each result carries its request's category_id.
 */
public class IqiyiListHandler extends DataSourceAction {

	/**
	 * For 273, getTopList is called with this type and size for every category given, so each
	 * category yields a hot list of HOT_SIZE entries.
	 */
	private static final int HOT_TOP_TYPE = 4;
	private static final int HOT_SIZE = 4;

	/**
	 * This callback is shared by all calls and keeps no per-request state; it tells requests apart
	 * only by the tags that request puts on each call.
	 */
	private ListCallback listCallback = new ListCallback(this);

	@Override
	public boolean process(Task task) {
		Object[] args = task.getArgs();
		IqiyiApi api = getExpandService();
		String apiKey = AppConfig.getIqiyiApiKey();
		switch (task.getCode()) {
		case 273:
			// Each category in the int array gets its own request and its own result; an empty
			// array sends nothing, yet the task still returns true.
			for (int category : (int[]) args[0]) {
				request(task.getCode(), category, api.getTopList(apiKey, HOT_TOP_TYPE, category, HOT_SIZE));
			}
			break;
		case 289:
			request(task.getCode(), (Integer) args[0], api.getAlbumList(apiKey, (Integer) args[0], (Integer) args[1], (Integer) args[2]));
			break;
		case 257:
			// For 257, args[1] is the category, so it becomes the result's category_id, while
			// args[0] and args[2] go straight to getTopList.
			request(task.getCode(), (Integer) args[1], api.getTopList(apiKey, (Integer) args[0], (Integer) args[1], (Integer) args[2]));
			break;
		case 305: {
			int category = (Integer) args[1];
			// An empty header map goes with every search.
			HashMap<String, String> headers = new HashMap<>();
			request(task.getCode(), category, MediaItem.CATEGORY_ID_NULL == category
					? api.searchAlbums(headers, apiKey, (String) args[0], (Integer) args[2], (Integer) args[3])
					: api.searchAlbumsByCategory(headers, apiKey, (String) args[0], category, (Integer) args[2], (Integer) args[3]));
		}
			break;
		}
		return true;
	}

	private void request(int code, int category, Call<IqiyiListData> call) {
		// The tags must be on the call before enqueue, because the callback reads them to address
		// the result.
		setKeyId(code, call);
		putParam("category_id", category, call);
		call.enqueue(listCallback);
	}

	static class ListCallback implements Callback<IqiyiListData> {

		IqiyiListHandler owner;

		ListCallback(IqiyiListHandler owner) {
			this.owner = owner;
		}

		private Task newResult(Call<IqiyiListData> call) {
			Task task = Task.newResult(owner.getName(), owner.getKeyId(call));
			// A call without a category_id tag reports -1.
			task.getParams(true).putInt("category_id", owner.getParam("category_id", -1, call));
			return task;
		}

		@Override
		public void onResponse(Call<IqiyiListData> call, Response<IqiyiListData> response) {
			Task task = newResult(call);
			IqiyiListData data = response.body();
			// Status 1 needs a 2xx response, a body, and non-null data inside it; anything else is
			// status 2. The HTTP code is recorded in both cases.
			if (response.isSuccessful() && data != null && data.getData() != null) {
				task.setStatus(1);
				task.data = data;
			} else {
				task.setStatus(2);
			}
			task.setResponseCode(response.code());
			owner.dispatchRemote(task);
		}

		@Override
		public void onFailure(Call<IqiyiListData> call, Throwable throwable) {
			Task task = newResult(call);
			task.setStatus(2);
			task.setMessage(throwable.getMessage());
			owner.dispatchRemote(task);
		}
	}
}
