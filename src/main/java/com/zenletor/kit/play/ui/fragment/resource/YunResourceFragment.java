/*
 * Runs a screen with a left drawer and an add button, turning user picks into new live sources and
 * channels. Taps on the add button, or an incoming task with code 97, show a list dialog. Its item
 * picks open a form dialog, a batch-import prompt or a text-file picker. Form results come back
 * through onButtonClick. There they are checked and stored through LiveSourceManager or
 * LiveChannelManager, then announced with sendTask. dispatchTask and isChecked both close the
 * drawer first where it is open; otherwise isChecked defers to the child page.
 */
package com.zenletor.kit.play.ui.fragment.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.mvcs.aidl.Task;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.others.LiveChannel;
import com.zenletor.kit.play.domain.others.LiveSource;
import com.zenletor.kit.play.domain.store.LiveChannelManager;
import com.zenletor.kit.play.domain.store.LiveSourceManager;
import com.zenletor.kit.play.ui.fragment.BaseFragment;
import com.zenletor.kit.play.ui.view.ClickImageView;
import com.zenletor.kit.play.ui.view.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.util.DisplayMetricsConfig;

/**
 * The same instance is passed as callback to every dialog and list it opens, so each event is
 * routed by its string tag rather than by listener object.
 */
public class YunResourceFragment extends BaseFragment implements View.OnClickListener, DialogHelper.DialogItemListener, BaseDialog.DialogCallback {

    /**
     * Used through openDrawer and closeDrawer, which both tolerate it being null.
     */
    private DrawerLayout drawerLayout;
    /**
     * Its alpha follows the drawer slide in setupDrawer, and its clicks are ignored while the left
     * drawer is open.
     */
    private ClickImageView addSourceButton;

    /**
     * Left empty; all view binding happens in initViews(Bundle, View).
     */
    @Override
    protected void initViews() {

    }

    /**
     * Returns null when no fragment sits in that container; a child of any other type than
     * BaseFragment would throw ClassCastException on the cast.
     */
    private BaseFragment findChildFragment(int resId) {
        Fragment f = getChildFragmentManager().findFragmentById(resId);
        if (f != null) {
            return (BaseFragment) f;
        }
        return null;
    }

    private void setupDrawer(View rootView) {
        int width = DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width;
        // The left menu is sized to two thirds of the screen width in integer math, e.g. 1080 px
        // gives 720 px.
        rootView.findViewById(R.id.id_fragment_main_video_left_menu).getLayoutParams().width = width * 2 / 3;
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // For the drawer tagged "LEFT" the button fades out as it opens (offset 0.25 gives
                // alpha 0.75). Any other drawer makes it fade in instead.
                if ("LEFT".equals(drawerView.getTag())) {
                    addSourceButton.setAlpha(1 - slideOffset);
                } else {
                    addSourceButton.setAlpha(slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int state) {
            }
        });
    }

    // Task message codes that concern the drawer content
    private boolean isDrawerActionCode(int actionCode) {
        // Only dispatchTask calls this, and there only code 81 leads to an action.
        return 33 == actionCode || 49 == actionCode
                || 65 == actionCode || 81 == actionCode;
    }

    /**
     * Returns true only when it actually started opening; false if there is no drawer layout or
     * the drawer is already open.
     */
    private boolean openDrawer(int gravity) {
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.openDrawer(gravity);
            return true;
        }
        return false;
    }

    /**
     * The boolean result lets onClick toggle the drawer and lets isChecked tell whether a close
     * happened.
     */
    private boolean closeDrawer(int gravity) {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.closeDrawer(gravity);
            return true;
        }
        return false;
    }

    private void openFilePicker(int requestCode) {
        // Asks any app that can open plain-text content; the result goes to the activity's
        // onActivityResult under requestCode.
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("text/plain");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            getBaseActivity().startActivityForResult(Intent.createChooser(target,
                    getString(R.string.lable_intent_fragment_video_online_live_select_file)), requestCode);
        } catch (Exception e) {
            ToastUtil.show(R.string.toast_error_open_file_explore_fail);
        }
    }

    /**
     * Clicks route back to onButtonClick under tag "add_single_ls". The window is the screen
     * width minus 100 px, and touches outside do not dismiss it.
     */
    private void showAddLiveSourceDialog() {
        List<BaseDialog.FormField> formFields = new ArrayList<>();
        // The keys "name" and "uri" are the map keys onButtonClick reads back from the dialog
        // result.
        formFields.add(new BaseDialog.FormField("name", null, getString(R.string.label_tv_fragment_video_online_add_live_source_name_hint), null, 1, false));
        formFields.add(new BaseDialog.FormField("uri", null, getString(R.string.label_tv_fragment_video_online_add_live_source_uri_hint), null, 1, false));
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),
                0,
                0,
                getString(R.string.label_tv_fragment_video_online_add_live_source_dialog_title),
                formFields,
                new String[]{getString(R.string.dialog_btn_info_add), getString(R.string.dialog_btn_info_cancel)},
                this,
                "add_single_ls");
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same sizing and outside-touch rule as the source dialog, but with only a "name" field and
     * results tagged "add_single_lc".
     */
    private void showAddLiveChannelDialog() {
        List<BaseDialog.FormField> formFields = new ArrayList<>();
        formFields.add(new BaseDialog.FormField("name", null, getString(R.string.label_tv_fragment_video_online_add_live_channel_name_hint), null, 1, false));
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),
                0,
                0,
                getString(R.string.label_tv_fragment_video_online_add_live_channel_dialog_title),
                formFields,
                new String[]{getString(R.string.dialog_btn_info_add), getString(R.string.dialog_btn_info_cancel)},
                this,
                "add_single_lc");
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A message-only prompt; unlike the form dialogs it can be dismissed by touching outside. Its
     * first button leads to the file picker.
     */
    private void showBatchImportDialog() {
        BaseDialog dialog = DialogFactory.create(getBaseActivity(),
                0, 0,
                getString(R.string.dialog_title_tips),
                getString(R.string.dialog_content_batch_import_live_source),
                new String[]{getString(R.string.dialog_btn_info_import), getString(R.string.dialog_btn_info_cancel)},
                this,
                "add_batch_ls");
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_video_online;
    }

    @Override
    public View createCustomView() {
        return null;
    }

    /**
     * Button index 0 is the first button (Add or Import). A nonzero messageId marks a failed
     * check: a toast is shown and the dialog stays open so the input can be fixed. Otherwise the
     * dialog is dismissed, which includes any other button on the two form dialogs.
     */
    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which) {
        int messageId = 0;

        // Checks run in order: name, then uri, then a selected channel, then duplicates, then
        // storing; the first failure sets the message.
        if ("add_single_ls".equals(tag)) {
            if (which == 0 && result != null && result instanceof Map) {
                Map<String, String> values = (Map<String, String>) result;
                String name = values.get("name");
                if (TextUtils.isEmpty(name)) {
                    messageId = R.string.toast_warn_fragment_video_online_add_live_source_name_empty;
                } else {
                    String uri = values.get("uri");
                    if (TextUtils.isEmpty(uri)) {
                        messageId = R.string.toast_warn_fragment_video_online_add_live_source_uri_empty;
                    } else {
                        LiveChannel selectedChannel = LiveChannelManager.getInstance().getSelectedChannel();
                        if (selectedChannel == null) {
                            messageId = R.string.toast_warn_fragment_video_online_add_live_source_channel_empty;
                        } else {
                            // The new source belongs to the currently selected channel; its id and
                            // update time both come from the current time in milliseconds.
                            LiveSource liveSource = new LiveSource(name, uri);
                            liveSource.setChannelId(selectedChannel.getId());
                            liveSource.setId(System.currentTimeMillis());
                            liveSource.setUpdateTime(System.currentTimeMillis());
                            if (LiveSourceManager.getInstance().containsSource(liveSource)) {
                                messageId = R.string.toast_warn_fragment_video_online_add_live_source_has_contain;
                            } else {
                                if (!LiveSourceManager.getInstance().addSource(liveSource)) {
                                    messageId = R.string.toast_error_fragment_video_online_add_single_live_source_fail;
                                } else {
                                    // Only after a successful add is code 33 sent, carrying the
                                    // page-content container id and the new source.
                                    sendTask("action_message",
                                            33,
                                            new Object[]{R.id.id_fragment_main_video_page_content, liveSource});
                                }
                            }
                        }
                    }
                }
            }
        } else if ("add_batch_ls".equals(tag)) {
            if (which == 0) {
                openFilePicker(Constants.RequestCode.IMPORT_LIVE_SOURCE);
            }
            return;
        } else if ("add_single_lc".equals(tag)) {
            if (which == 0 && result != null && result instanceof Map) {
                Map<String, String> values = (Map<String, String>) result;
                String name = values.get("name");
                if (TextUtils.isEmpty(name)) {
                    messageId = R.string.toast_warn_fragment_video_online_add_live_channel_name_empty;
                } else {
                    Random random = new Random();
                    LiveChannel channel = new LiveChannel();
                    channel.setName(name);
                    // The new channel goes after the last one, e.g. a last order of 4 gives 5.
                    channel.setOrder(LiveChannelManager.getInstance().getLastOrder() + 1);
                    do {
                        // Draws ids in 0..999999998 and redraws until the manager reports no
                        // channel with that id.
                        channel.setId(random.nextInt(999999999));
                    } while (LiveChannelManager.getInstance().containsChannel(channel));
                    if (!LiveChannelManager.getInstance().addChannel(channel)) {
                        messageId = R.string.toast_error_fragment_video_online_add_live_channel_fail;
                    } else {
                        // On success code 65 is sent with the left-menu container id and the
                        // channel.
                        sendTask("action_message",
                                65,
                                new Object[]{R.id.id_fragment_main_video_left_menu, channel});
                    }
                }
            }
        } else {
            // Unknown tags neither toast nor dismiss.
            return;
        }

        if (messageId != 0) {
            ToastUtil.show(messageId);
            return;
        }

        dialog.dismiss();
    }

    @Override
    public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which) {

    }

    @Override
    public void onClickItem(View view, int position, Object tag) {
        // Item 0 opens the single-entry dialog and item 1 the batch path; any other position does
        // nothing.
        if ("add_live_source".equals(tag)) {
            if (position == 0) {
                showAddLiveSourceDialog();
            } else if (1 == position) {
                showBatchImportDialog();
            }
        } else if ("add_live_channel".equals(tag)) {
            if (position == 0) {
                showAddLiveChannelDialog();
            } else if (1 == position) {
                openFilePicker(Constants.RequestCode.IMPORT_LIVE_CHANNEL);
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // Both fields must be bound before setupDrawer, which registers on drawerLayout and
        // changes addSourceButton's alpha.
        drawerLayout = findViewOrDefault(drawerLayout, rootView, R.id.id_fragment_main_video_drawer_Layout);
        addSourceButton = findViewOrDefault(addSourceButton, rootView, R.id.id_fragment_main_video_online_add_live_source_civ);

        setupDrawer(rootView);

        addSourceButton.setOnClickListener(this);
        rootView.findViewById(R.id.id_fragment_main_video_online_menu_civ).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // While the left drawer is open the add button does nothing, matching its faded alpha.
        if (R.id.id_fragment_main_video_online_add_live_source_civ == viewId) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                return;
            }
            DialogHelper.showSimpleList(
                    getResources().getStringArray(R.array.arr_fragment_online_add_live_source),
                    getResources().getString(R.string.dialog_btn_info_cancel),
                    this,
                    "add_live_source",
                    -1);
        } else if (R.id.id_fragment_main_video_online_menu_civ == viewId) {
            // Toggles: closes the drawer if open, otherwise opens it.
            if (!closeDrawer(Gravity.LEFT)) {
                openDrawer(Gravity.LEFT);
            }
        }
    }

    @Override
    public void dispatchTask(Task task) {
        if ("action_message".equals(task.getAction())) {
            // Code 97 opens the add-channel choice list, whose picks come back to onClickItem
            // under "add_live_channel".
            if (97 == task.getCode()) {
                DialogHelper.showSimpleList(
                        getResources().getStringArray(R.array.arr_fragment_online_add_live_channel),
                        getResources().getString(R.string.dialog_btn_info_cancel),
                        this,
                        "add_live_channel",
                        -1);
            }

            if (isDrawerActionCode(task.getCode())) {
                // Of the drawer-related codes, only 81 changes anything here: it closes the left
                // drawer.
                if (81 == task.getCode()) {
                    closeDrawer(Gravity.LEFT);
                }
            }
        }
        // Every task, handled here or not, is still passed to the base class.
        super.dispatchTask(task);
    }

    @Override
    public boolean isChecked() {
        // An open drawer is closed and true is returned. Only with the drawer already closed is
        // the answer taken from the page-content child, or from the base class when there is none.
        if (!closeDrawer(Gravity.LEFT)) {
            BaseFragment page = findChildFragment(R.id.id_fragment_main_video_page_content);
            if (page != null) {
                return page.isChecked();
            }
            return super.isChecked();
        }
        return true;
    }
}
