/*
 * Lists playback devices found by PlaybackManager in a dialog and starts casting a chosen file to
 * the tapped device. startDiscovery inflates the list, wires an ItemAdapter over the devices list,
 * configures PlaybackManager and connects. show must come after it, since show places contentView
 * in the dialog and only then starts the search. onEvent rebuilds the devices list on each
 * device-list event, and a tap on a device name creates a Transport, plays fileUri from
 * startPosition, keeps the Transport for getCastController and dismisses the dialog. stopDiscovery
 * unregisters this listener and calls destroy on the manager.
 */
package com.zenletor.kit.play.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.melsabex.assistant.dadapter.recyclerview.ItemAdapter;
import com.melsabex.assistant.dadapter.recyclerview.ListDividerDecoration;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.util.ToastUtil;
import com.zenletor.kit.play.domain.device.ContentItem;
import com.zenletor.kit.play.ui.holder.RemoteDeviceViewHolder;
import com.zenletor.kit.play.ui.view.TBRecyclerView;
import com.zenletor.kit.play.ui.view.StatusView;

import java.util.LinkedList;
import java.util.List;

import org.dorlerio.android.dialog.BaseDialog;
import org.dorlerio.android.dialog.DialogFactory;
import org.ixrotor.android.kit.playback.Config;
import org.ixrotor.android.kit.playback.EventListener;
import org.ixrotor.android.kit.playback.MediaItem;
import org.ixrotor.android.kit.playback.PlaybackManager;
import org.ixrotor.android.kit.playback.Transport;
import org.ixrotor.util.DisplayMetricsConfig;

public class ProjectScreenDialog implements BaseDialog.DialogCallback, EventListener {
    private Context context;
    private BaseDialog dialog;
    private View contentView;
    private TBRecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Backing list handed to the adapter; onEvent refills it in place rather than replacing it.
     */
    private List<ContentItem> devices;
    /**
     * Set by a device-name tap and returned by getCastController; it is null until the first such
     * tap.
     */
    private Transport castController;
    private String fileUri;
    /**
     * Position passed to play, which is 0 unless setStartPosition is called first.
     */
    private int startPosition;

    public ProjectScreenDialog(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A null recycler view is skipped. Otherwise the list becomes a fixed-size vertical list with
     * a light gray divider.
     */
    private void setupRecyclerView(final TRecyclerView recyclerView, ItemAdapter adapter) {
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(BoboApplication.getInstance());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL, 0, 1, Color.LTGRAY));
        }
    }


    public void startDiscovery() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_project_screen_remote_device, null);
        recyclerView = (TBRecyclerView) contentView.findViewById(R.id.id_dialog_ps_rd_lv);
        devices = new LinkedList<>();
        // A single holder type is registered, under key 0.
        SparseArray viewHolderTypes = new SparseArray<>();
        viewHolderTypes.put(0, RemoteDeviceViewHolder.class);
        adapter = new ItemAdapter(BoboApplication.getInstance(), devices, viewHolderTypes, new ItemViewHolder.ItemClickListener<ContentItem>() {
            @Override
            public boolean onItemClick(View view, ContentItem item, int position) {
                // Only taps on the name view start casting; taps elsewhere in the row do nothing
                // here.
                if (R.id.id_viewholder_remote_device_name_tv == view.getId()) {
                    // A new Transport is created on each tap from the tapped device's source.
                    Transport castController = PlaybackManager.getInstance(context).createTransport(item.getSource());
                    Uri uri = Uri.parse(fileUri);
                    if (uri != null) {
                        castController.play(uri, startPosition, null);
                    } else {
                        ToastUtil.show("文件名包含非法字符~");
                    }
                    // Keeping the Transport in the field lets getCastController return it after
                    // the dialog is dismissed.
                    ProjectScreenDialog.this.castController = castController;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(View view, ContentItem item, int position) {
                // Long clicks return true and take no action.
                return true;
            }
        });

        // The StatusView attached to the list shows a message while the search for devices
        // continues.
        final StatusView statusView = new StatusView(context);
        statusView.setLoadingText("还未找到设备，正在持续搜索...");
        statusView.attachTo(recyclerView);
        setupRecyclerView(recyclerView, adapter);
        Config config = new Config.Builder()
                .setServerType(PlaybackManager.ServerType.NanoHTTPD)
                .setCoreType(PlaybackManager.CoreType.CLING)
                .build();
        // The config is applied before this dialog registers as a listener and before connect is
        // called.
        PlaybackManager.getInstance(context).setConfig(config);
        PlaybackManager.getInstance(context).addListener(this);

        PlaybackManager.getInstance(context).connect();
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void stopDiscovery() {
        PlaybackManager.getInstance(context).removeListener(this);
        // The listener is removed first, so this dialog no longer receives onEvent calls once
        // teardown starts.
        PlaybackManager.getInstance(context).destroy();
    }

    @Override
    public void onEvent(int code, int status, Object subject, String hint) {
        switch (code) {
            // Device list changed: the second element of subject holds the current devices
            case 1:
            case 2:
                // This is an unchecked cast. subject must be an Object[] with at least two elements
                // whose index 1 is a List<MediaItem>; otherwise it throws.
                List<MediaItem> list = (List<MediaItem>) ((Object[]) subject)[1];
                // Clearing first makes the list mirror the latest event exactly: an event with 3
                // devices after one with 5 leaves 3 rows.
                devices.clear();
                for (MediaItem item : list) {
                    // Each MediaItem is wrapped in a ContentItem, the type the click listener
                    // receives.
                    devices.add(new ContentItem(item));
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public void show(Activity activity) {
        // A null or finishing activity makes show return without building the dialog or starting
        // the search.
        if(activity == null)return;
        if(activity.isFinishing()) return;
        // Only a cancel button is offered, and onButtonClick takes no action for it.
        BaseDialog dialog = DialogFactory.create(activity,
                0,
                0, "可投屏设备", contentView,
                new String[]{BoboApplication.getInstance().getString(R.string.dialog_btn_info_cancel)},
                this, null);
        // The dialog is 100px narrower than the screen and wraps its content in height.
        dialog.setSize(DisplayMetricsConfig.getInstance(BoboApplication.getInstance()).width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        this.dialog = dialog;

        // The search happens after the dialog is on screen. The earlier startDiscovery setup is
        // left as is.
        PlaybackManager.getInstance(context).search();
    }

    @Override
    public void onButtonClick(BaseDialog dialog, Object tag, Object result, int which) {
    }

    @Override
    public void onDialogCancel(BaseDialog dialog, Object tag, Object result, int which) {

    }


    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public Transport getCastController() {
        return castController;
    }
}
