/*
 * Shows a captcha prompt inside a dialog built by DialogFactory, then forwards the typed code, or
 * a refresh request, to TencentImManager together with the stored login listener. initView must
 * run before show, setCaptchaImage or any button press, because those use the inflated content
 * view and its image and text fields. The listener given to setLoginListener is passed to both the
 * confirm call and the refresh call. setCaptchaImage decodes raw image bytes into the image view.
 */
package com.zenletor.kit.play.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.captcha.TencentImManager;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.dorlerio.android.dialog.ExpandEditText;
import org.ixrotor.util.DisplayMetricsConfig;

import tencent.tls.platform.TLSPwdLoginListener;

public class ImageCodeDialog implements View.OnClickListener, BaseDialog.DialogCallback {
    private Context context;
    private View contentView;
    private ImageView imageView;
    private ExpandEditText codeEditText;
    private TLSPwdLoginListener loginListener;
    private BaseDialog dialog;

    public ImageCodeDialog(Context context) {
        // Only the application context is kept, so this object holds no activity reference; show
        // takes the activity as a parameter instead.
        this.context = context.getApplicationContext();
    }


    public void initView() {
        // Inflated with no parent, so the view stays detached until DialogFactory places it in the
        // dialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_im_imagecode, null);

        codeEditText = (ExpandEditText) contentView.findViewById(R.id.id_dialog_image_code_et);
        imageView = (ImageView) contentView.findViewById(R.id.id_dialog_image_code_im);
        contentView.findViewById(R.id.id_dialog_image_code_refresh_tv).setOnClickListener(this);
    }

    public void show(Activity activity) {
        // The labels are listed confirm first, then cancel, and this object receives both the
        // button and the cancel callbacks.
        BaseDialog dialog = DialogFactory.create(activity,
                0,
                0, "输入验证码", contentView,
                new String[]{BoboApplication.getInstance().getString(R.string.dialog_btn_info_sure),
                        BoboApplication.getInstance().getString(R.string.dialog_btn_info_cancel)},
                this, null);
        // The width is 100px less than the screen width, and the height wraps the content.
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which) {
        // Button 0 is the confirm button
        if (0 == which) {
            String code = codeEditText.getText().toString();
            // An empty entry is sent as an empty string. The login listener is whatever
            // setLoginListener last stored and may still be null.
            TencentImManager.getInstance().sendVerifyCode(code, loginListener);
        }
    }

    @Override
    public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which) {

    }


    public void setLoginListener(TLSPwdLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setCaptchaImage(byte[] data) {
        // Null data is ignored, and the previous image stays in place.
        if (data == null) {
            return;
        }
        // decodeByteArray returns null for bytes it cannot decode, and passing null to
        // setImageBitmap clears the image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (R.id.id_dialog_image_code_refresh_tv == v.getId()) {
            // The refresh goes to the manager with the same listener that the confirm button uses.
            TencentImManager.getInstance().refreshImageCode(loginListener);
        }
    }
}
