package com.zenletor.kit.play.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsabex.assistant.mvcs.common.ActivityStack;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.ui.activity.common.TBoboTitleBaseActivity;

import org.ixrotor.util.TextReader;

public class CopyRightActivity extends TBoboTitleBaseActivity {
    /**
     * Package-private, and looked up in onContentCreated before loadCopyrightText uses it.
     */
    TextView copyrightText;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_copyright_layout;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        setTitleText("版权说明");
        setLeftButton(R.drawable.ic_back, View.VISIBLE);
        copyrightText = optView(copyrightText, R.id.id_content_copyright_tv);
        loadCopyrightText();
    }

    private void loadCopyrightText() {
        // The path is Constants.UriPrefix.assetsPrefix plus the resource value. TextReader reads
        // it synchronously on the UI thread during onContentCreated, and whatever string it
        // returns is shown as is.
        String cache = TextReader.readText(BoboApplication.getInstance(), Constants.UriPrefix.assetsPrefix + BoboApplication.getInstance().getResources().getString(R.string.copyright_file));
        copyrightText.setText(cache);
    }

    public static void start(boolean finishCurrent) {
        ActivityStack.getInstance().startActivityFromTop(CopyRightActivity.class, finishCurrent);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

}
