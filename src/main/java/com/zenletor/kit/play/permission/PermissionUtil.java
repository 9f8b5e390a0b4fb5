package com.zenletor.kit.play.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;

public class PermissionUtil {

	/**
	 * The permission that the "permission" dialog asks for, handed to its callback as the result.
	 */
	public static class PermissionRequest {
		public String permission;
		public int requestCode;
	}

	/**
	 * Returns 1 when the permission is granted. Otherwise asks for it and returns 0; where the user
	 * refused it before, the activity's "permission" dialog first tells what it is for, with
	 * buttons 0 refuse and 1 allow.
	 */
	public static int checkPermission(Activity activity, String permission, String purpose, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return 1;
		}
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			PermissionRequest request = new PermissionRequest();
			request.permission = permission;
			request.requestCode = requestCode;
			BaseDialog dialog = DialogFactory.create(activity, 0, 0, "权限申请", "需要您允许本应用" + purpose + "，否则无法正常使用",
					new String[]{"拒绝", "允许"}, (BaseDialog.DialogCallback) activity, "permission");
			dialog.setExtra(request);
			dialog.setAutoDismiss(true);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		}
		return 0;
	}
}
