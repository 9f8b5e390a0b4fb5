/*
 * Profile page made of fixed rows. initViews hooks each row to onClick and fills the version
 * label, and onClick opens the matching screen, the app market, an upgrade check or a feedback
 * chooser. The feedback chooser is a list dialog tagged feedback whose choice comes back through
 * onClickItem, which starts a chat URI or an email composer and shows a toast when the launch
 * throws.
 */
package com.zenletor.kit.play.ui.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.ui.activity.mine.AboutActivity;
import com.zenletor.kit.play.ui.activity.mine.CopyRightActivity;
import com.zenletor.kit.play.ui.activity.mine.DisplayHistoryActivity;
import com.zenletor.kit.play.ui.activity.mine.HelpActivity;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.view.dialog.DialogHelper;
import com.tencent.bugly.beta.Beta;

import org.ixrotor.util.Logger;

public class MineFragment extends BaseFragment implements View.OnClickListener,DialogHelper.DialogItemListener {
    private TextView versionView;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_mine;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean shouldRegisterWithActivity() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        versionView = (TextView) contentView.findViewById(R.id.version);
        contentView.findViewById(R.id.id_fragment_mine_about).setOnClickListener(this);
        contentView.findViewById(R.id.id_fragment_mine_copyRight).setOnClickListener(this);
        contentView.findViewById(R.id.id_fragment_mine_suggestion_praise).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_layout).setOnClickListener(this);
        contentView.findViewById(R.id.id_fragment_mine_help).setOnClickListener(this);
        contentView.findViewById(R.id.id_fragment_mine_video_history).setOnClickListener(this);
        contentView.findViewById(R.id.version_layout).setOnClickListener(this);


        String versionInApp = BoboApplication.getInstance().getVersionName();
        String curVersion = AppConfig.getCurVersionName();
        // When the installed version name differs from AppConfig's current one, the label reads
        // installed->current with only the current part colored: for installed A and current B the
        // text is A->B, and the span runs from the prefix length, 3, to the end.
        if(!curVersion.equals(versionInApp)){
            String installedPrefix = BoboApplication.getInstance().getVersionName()+"->";
            SpannableString versionText = new SpannableString(installedPrefix + curVersion);
            versionText.setSpan(new ForegroundColorSpan(BoboApplication.getInstance().getResources().getColor(R.color.gc_main_color)),installedPrefix.length(),versionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            versionView.setText(versionText);
        }else{
            versionView.setText(versionInApp);
        }
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(R.id.id_fragment_mine_about == viewId){
            AboutActivity.start(false);
        }else if(R.id.id_fragment_mine_copyRight == viewId){
            CopyRightActivity.start(false);
        }else if(R.id.feedback_layout == viewId){
            String[] items = new String[]{"在线QQ反馈","邮件反馈"};
            // The tag feedback links the dialog's answer to onClickItem, where positions 0 and 1
            // follow the order of items.
            DialogHelper.showSimpleList(items,"取消",this,"feedback",-1);
        }else if(R.id.id_fragment_mine_help == viewId){
            HelpActivity.start(false);
        }else if(R.id.id_fragment_mine_video_history == viewId){
            DisplayHistoryActivity.start(false);
        }else if(R.id.version_layout == view.getId()){
            // Asks the Bugly Beta SDK for an upgrade check.
            Beta.checkUpgrade(true,false);
        }else if(R.id.id_fragment_mine_suggestion_praise == view.getId()) {
            BoboApplication.getInstance().openMarket();
        }
    }

    @Override
    public void onClickItem(View view, int position, Object tag) {
        if("feedback".equals(tag)){
            String errorMessage;
            // Each launch returns on success; a throw, such as when no app handles the intent,
            // falls through to the toast with the reason for that choice.
            if(0 == position){
                try{
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If the target activity is already in the current task, the activities above
                    // it are closed instead of a new instance being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                    return;
                }catch (Exception e){
                    Logger.printException(e);
                    errorMessage = "打开QQ失败，可能原因：没有安装手机QQ软件~";
                }
            }else if(1 == position){
                try{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});   //收件人
                    intent.putExtra(Intent.EXTRA_SUBJECT, "吐槽/意见反馈");   //主题
                    intent.putExtra(Intent.EXTRA_TEXT, "我想说：");   //正文
                    intent.setType("text/plain");
                    // A chooser lets the user pick the mail client rather than relying on a
                    // default one.
                    startActivity(Intent.createChooser(intent, "请选择电子邮件客户端"));
                    return;
                }catch (Exception e){
                    Logger.printException(e);
                    errorMessage = "跳转邮箱失败，可能原因：没有安装电子邮件客户端~";
                }
            }else{
                return;
            }
            ToastUtil.show(errorMessage);
        }
    }
}
