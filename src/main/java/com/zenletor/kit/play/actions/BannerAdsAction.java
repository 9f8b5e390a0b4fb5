/*
 * Queries the "ads" table for banner ads matching this app's package and reports them back as a
 * result Task. process starts the query only for code 8193. queryAds tags the call with that code,
 * and the single shared AdsCallback reads the code back to build the result, set its status and
 * dispatch it remotely.
 */
package com.zenletor.kit.play.actions;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.entity.Ads;
import com.zenletor.kit.play.domain.entity.bmob.BmobRawData;
import com.zenletor.kit.play.domain.store.GsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerAdsAction extends BaseHttpAction {

	private AdsCallback adsCallback = new AdsCallback(this);

	@Override
	public String getName() {
		return "action_banner_ads";
	}

	@Override
	public boolean process(Task task) {
		// Other codes are ignored, but process still returns true.
		switch (task.getCode()) {
		case 8193: {
			queryAds(task);
		}
			break;
		}
		return true;
	}

	private Call queryAds(Task task) {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("pkg", BoboApplication.getInstance().getPackageName());
		criteria.put("type", "1");
		criteria.put("visible", true);
		// Serialized into a JSON object with keys pkg, type and visible, and passed to the service
		// as the query filter.
		String where = GsonHelper.getInstance().getGson().toJson(criteria);

		Call<BmobRawData<Ads>> call = getBmobService().queryAds("ads", where, 1000, 0, null,
				null);
		// Stores the task code in the call's tag map before enqueueing, so the callback can build
		// a result with the same key.
		setKeyId(task.getCode(), call);
		call.enqueue(adsCallback);

		return call;
	}

	static class AdsCallback implements Callback<BmobRawData<Ads>> {

		BannerAdsAction owner;

		AdsCallback(BannerAdsAction owner) {
			this.owner = owner;
		}

		@Override
		public void onResponse(Call<BmobRawData<Ads>> call, Response<BmobRawData<Ads>> response) {
			Task task = Task.newResult(owner.getName(), owner.getKeyId(call));
			// Status 1 carries a non-empty ad list. An empty or missing list, an HTTP error or a
			// network failure all give status 2.
			if (response.isSuccessful()) {
				BmobRawData<Ads> data = response.body();
				if (data != null && data.getData() != null
						&& data.getData().size() > 0) {
					List<Ads> ads = data.getData();
					task.setStatus(1);
					task.data = ads;
				} else {
					task.setStatus(2);
					task.setMessage(BoboApplication.getInstance()
							.getString(R.string.toast_error_user_username_not_exist));
				}
			} else {
				task.setStatus(2);
			}
			task.setResponseCode(response.code());
			owner.dispatchRemote(task);
		}

		@Override
		public void onFailure(Call<BmobRawData<Ads>> call, Throwable throwable) {
			Task task = Task.newResult(owner.getName(), owner.getKeyId(call));
			task.setStatus(2);
			task.setMessage(throwable.getMessage());
			owner.dispatchRemote(task);
		}
	}
}
