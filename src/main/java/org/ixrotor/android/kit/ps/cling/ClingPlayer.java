/*
 * Drives a UPnP renderer's AVTransport service through the Cling control point: play() stops the
 * renderer, sets the new URI with DIDL-Lite metadata, then sends Play, with each step chained
 * through PlaybackCallback. Each action reports to listeners with an event code and 1 or -1, and
 * to an optional callback. After Play succeeds, the transport state is polled through the handler
 * about every 500 ms until stopMedia turns polling off. Each PLAYING reply lets updateState run
 * one deferred action from messageQueue, which is how a start position is applied. With no device
 * set, every action returns without reporting.
 */
package org.ixrotor.android.kit.ps.cling;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.Protocol;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.item.VideoItem;
import org.ixrotor.android.kit.playback.BaseTransport;
import org.ixrotor.android.kit.playback.MediaUtils;
import org.ixrotor.android.kit.playback.PlaybackCallback;

class ClingPlayer extends BaseTransport<MediaRendererDevice, AndroidUpnpService> {
    /**
     * Looked up on the current renderer for every action; a renderer without it makes the action
     * report -1 to listeners.
     */
    public static final ServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    public static final ServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

    /**
     * Doubles as the handler message that drives the poll loop and as the listener code for failed
     * state queries; successful ones are reported as PLAYBACK_STATE.
     */
    private static final int TAG_GET_POSITION = 16;
    // what of a queued seek that runs once the renderer is playing
    private static final int PENDING_SEEK = 1;

    /**
     * Listener codes for each action, passed with 1 on success and -1 on failure.
     */
    private static final int PLAYBACK_START = 10;
    private static final int PLAYBACK_STOP = 11;
    private static final int PLAYBACK_PREPARE = 12;
    private static final int PLAYBACK_SEEK = 14;
    private static final int PLAYBACK_POSITION = 17;
    private static final int PLAYBACK_STATE = 30;

    private MediaRendererDevice renderer;

    /**
     * Set by play() for a new URI and attached to start, state and position reports; a stop made
     * through stop() reports it too.
     */
    private Uri currentUri;

    /**
     * Deferred actions that wait until a state poll sees PLAYING; it is filled on the caller's
     * thread and drained from Cling response callbacks, hence the concurrent queue.
     */
    private Queue<Message> messageQueue = new ConcurrentLinkedQueue<Message>();

    // the state is polled from Play on until the next stop; a poll answered after the stop is dropped
    private volatile boolean polling;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the player; each
     * TAG_GET_POSITION message triggers one looping state query.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (TAG_GET_POSITION == msg.what) {
                fetchState(true, null);
            }
        }
    };

    /**
     * Sends SetAVTransportURI for uri; play() calls it after the stop and, on success, goes on to
     * Play.
     */
    private void setUri(final Uri uri, final PlaybackCallback callback) {
        if (null == renderer) return;

        Service service = renderer.getDevice().findService(AV_TRANSPORT);
        if (null == service) {
            notifyListeners(PLAYBACK_PREPARE, -1, null, "AVTransport service is null,data is null");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        ControlPoint controlPoint = requireService().getControlPoint();
        if (null == controlPoint) {
            notifyListeners(PLAYBACK_PREPARE, -1, null, "ControlPoint is null,data is null");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        Uri urlHack = resolveUri(uri);
        String urlHackStr = urlHack.toString();
        int idx = urlHackStr.lastIndexOf("/");
        String title = null;
        if (-1 != idx) {
            int max = urlHackStr.length();
            while (-1 != idx && ((idx + 1) >= max)) {
                idx = urlHackStr.lastIndexOf("/", idx - 1);
            }
            if (-1 != idx) title = urlHackStr.substring(idx+1);
        }

        if (null == title) title = urlHackStr;

        // Schemes are compared ignoring case; any scheme other than http, https, rtsp, rtp or udp,
        // including a missing one, is advertised as Protocol.ALL.
        Protocol protocol = Protocol.ALL;
        if ("http".equalsIgnoreCase(urlHack.getScheme())
                || "https".equalsIgnoreCase(urlHack.getScheme())) {
            protocol = Protocol.HTTP_GET;
        } else if ("rtsp".equalsIgnoreCase(urlHack.getScheme())
                || "rtp".equalsIgnoreCase(urlHack.getScheme())
                || "udp".equalsIgnoreCase(urlHack.getScheme())) {
            protocol = Protocol.RTSP_RTP_UDP;
        }

        DIDLParser dc = new DIDLParser();
        DIDLContent didl = new DIDLContent();
        Res res = new Res();
        res.setValue(urlHackStr);

        // The MIME type in the advertised protocol info is always video/mp4, whatever the file
        // actually holds.
        res.setProtocolInfo(new ProtocolInfo(protocol, "*", "video/mp4", "*"));

        didl.addItem(new VideoItem("1", "-1", title, "creator", res));

        // If DIDL generation throws, the error is only logged and SetAVTransportURI still goes out
        // with empty metadata.
        String metadata = "";
        try {
            metadata = dc.generate(didl);
        } catch (Exception e) {
            MediaUtils.log(e.getMessage());
        }
        controlPoint.execute(new SetAVTransportURI(service, urlHackStr, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                notifyListeners(PLAYBACK_PREPARE, 1, invocation, "prepare media success,data is instance of ActionInvocation");
                if (null != callback) callback.onSuccess("success", null);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyListeners(PLAYBACK_PREPARE, -1, new Object[]{invocation, operation, defaultMsg}, "prepare media failed,datais instance of Object[3],object[0] instance of ActionInvocation,object[1] instance of UpnpResponse,object[2] instance String");
                if (null != callback) callback.onFailure("failed", operation);
            }
        });
    }

    /**
     * Only play() adds to the queue, and only a PENDING_SEEK carrying the start position in arg1.
     */
    private synchronized void enqueue(Message message) {
        messageQueue.offer(message);
    }

    /**
     * Runs on each successful state reply. A PLAYING state takes at most one queued message, so
     * several deferred actions would run one per poll. A polled message whose what is not
     * PENDING_SEEK is discarded.
     */
    private void updateState(TransportInfo transportInfo) {
        if (transportInfo.getCurrentTransportState() == TransportState.PLAYING) {
            Message message = messageQueue.poll();
            if (null != message) {
                switch (message.what) {
                    case PENDING_SEEK:
                        seek(message.arg1, null);
                        break;
                }
            }
        }
    }

    /**
     * Sends Stop and reports uri with the outcome; play() goes on to setUri whichever way its stop
     * ends.
     */
    private void stopMedia(final PlaybackCallback callback, final Uri uri) {
        if (null == renderer) return;

        Service service = renderer.getDevice().findService(AV_TRANSPORT);
        if (null == service) {
            notifyListeners(PLAYBACK_STOP, -1, uri, "AVTransport service is null,data is current uri instance of URI");
            if (null != callback) callback.onSuccess("success", null);
            return;
        }

        ControlPoint controlPoint = requireService().getControlPoint();
        if (null == controlPoint) {
            notifyListeners(PLAYBACK_STOP, -1, uri, "ControlPoint is null,data is null");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        // Polling is switched off, and pending poll messages and deferred seeks are dropped,
        // before Stop is sent. This way the stopped state that follows cannot start a new loop or
        // trigger a stale seek.
        polling = false;
        handler.removeMessages(TAG_GET_POSITION);
        messageQueue.clear();
        controlPoint.execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                notifyListeners(PLAYBACK_STOP, 1, uri, "stop media success,data is current uri instance of URI");
                if (null != callback) callback.onSuccess("success", null);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyListeners(PLAYBACK_STOP, -1, uri, "stop media failed,data is current uri instance of URI");
                if (null != callback) callback.onFailure("failed", operation);
            }
        });
    }

    /**
     * Queries GetTransportInfo once. With loopback true it is a poll-loop step: replies are
     * ignored once polling is off, and otherwise the next step is scheduled 500 ms after the
     * reply, so the period is 500 ms plus the round trip.
     */
    private void fetchState(final boolean loopback, final PlaybackCallback callback) {
        if (null == renderer) return;

        Service service = renderer.getDevice().findService(AV_TRANSPORT);
        if (null == service) {
            notifyListeners(TAG_GET_POSITION, -1, currentUri, "AVTransport service is null,data is current uri instance of URI");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        ControlPoint controlPoint = requireService().getControlPoint();
        if (null == controlPoint) {
            notifyListeners(TAG_GET_POSITION, -1, currentUri, "ControlPoint is null,data is current uri instance of URI");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        controlPoint.execute(new GetTransportInfo(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyListeners(TAG_GET_POSITION, -1, currentUri, "get state failed,data is current uri instance of URI");
                if (null != callback) callback.onFailure("failed", operation);
            }

            @Override
            public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                if (loopback && !polling) return;
                // Listeners hear the state before any deferred seek is started.
                notifyListeners(PLAYBACK_STATE, 1, new Object[]{currentUri, transportInfo}, "get state success,data is instance of Object[2].object[0] is current uri instance of URIobject[1] instance TransportInfo");
                updateState(transportInfo);
                if (null != callback) callback.onSuccess("success", null);
                // The hasMessages check keeps a loop from doubling when a step is already
                // scheduled, for example by a later Play success.
                if (loopback && !handler.hasMessages(TAG_GET_POSITION)) {
                    handler.sendEmptyMessageDelayed(TAG_GET_POSITION, 500);
                }
            }
        });
    }

    /**
     * Sends Play for whatever URI the renderer already holds; play(null, ...) reaches here
     * directly, resuming without a stop or a new URI.
     */
    private void startPlay(final PlaybackCallback callback) {
        if (null == renderer) return;

        Service service = renderer.getDevice().findService(AV_TRANSPORT);
        if (null == service) {
            notifyListeners(PLAYBACK_START, -1, currentUri, "AVTransport service is null,data is current uri instance of URI");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        ControlPoint controlPoint = requireService().getControlPoint();
        if (null == controlPoint) {
            notifyListeners(PLAYBACK_START, -1, currentUri, "ControlPoint is null,data is current uri instance of URI");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        controlPoint.execute(new Play(service) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                // the state is polled once the renderer plays, so the stopped state between
                // SetAVTransportURI and Play is not taken for the end of the cast
                polling = true;
                handler.sendEmptyMessageDelayed(TAG_GET_POSITION, 500);
                notifyListeners(PLAYBACK_START, 1, currentUri, "start play media success,data is current uri instance of URI");
                if (null != callback) callback.onSuccess("success", null);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyListeners(PLAYBACK_START, -1, currentUri, "start play media failed,data is current uri instance of URI");
                if (null != callback) callback.onFailure("failed", operation);
            }
        });
    }

    /**
     * Seeks at once without waiting for PLAYING; MediaUtils.formatTime turns the int position into
     * the time string that Seek expects. updateState calls it with a null callback for the
     * deferred start position.
     */
    public void seek(int position, final PlaybackCallback callback) {
        if (null == renderer) return;

        Service service = renderer.getDevice().findService(AV_TRANSPORT);
        if (null == service) {
            notifyListeners(PLAYBACK_SEEK, -1, null, "AVTransport service is null,data is null");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        ControlPoint controlPoint = requireService().getControlPoint();
        if (null == controlPoint) {
            notifyListeners(PLAYBACK_SEEK, -1, null, "ControlPoint is null,data is null");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        String progress = MediaUtils.formatTime(position);
        controlPoint.execute(new Seek(service, progress) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                notifyListeners(PLAYBACK_SEEK, 1, invocation, "seek media success,data is instance of ActionInvocation");
                if (null != callback) callback.onSuccess("success", null);
            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
                notifyListeners(PLAYBACK_SEEK, -1, new Object[]{actionInvocation, operation, defaultMsg}, "seek media failed,datais instance of Object[3],object[0] instance of ActionInvocation,object[1] instance of UpnpResponse,object[2] instance String");
                if (null != callback) callback.onFailure("failed", operation);
            }
        });
    }

    /**
     * A positive position is queued as a PENDING_SEEK rather than sent, so it is applied only once
     * a poll reports PLAYING.
     */
    @Override
    public void play(final Uri uri, final int position, final PlaybackCallback callback) {
        if (null == renderer) return;
        if (position > 0) {
            Message seek = Message.obtain();
            seek.what = PENDING_SEEK;
            seek.arg1 = position;
            enqueue(seek);
        }

        // A null uri skips the stop and SetAVTransportURI and only sends Play; the chain below
        // ends by calling play(null, ...) this way.
        if (null == uri) {
            startPlay(callback);
            return;
        }
        currentUri = uri;
        // Trace for play(u, 30): stopMedia clears the seek queued above, then setUri succeeds and
        // play(null, 30) queues it again before Play, leaving one PENDING_SEEK of 30 for the first
        // PLAYING poll. A failed stop still goes on to setUri. The stop reports carry the fixed
        // content uri given below, not u.
        stopMedia(new PlaybackCallback() {
            @Override
            public void onSuccess(String response, Object data) {
                setUri(uri, new PlaybackCallback() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        play(null, position, callback);
                    }

                    @Override
                    public void onFailure(String response, Object data) {
                        notifyListeners(PLAYBACK_START, -1, currentUri, "AVTransport service is null,data is current uri instance of URI");
                        if (null != callback) callback.onFailure(response, data);
                    }
                });
            }

            @Override
            public void onFailure(String response, Object data) {
                setUri(uri, new PlaybackCallback() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        play(null, position, callback);
                    }

                    @Override
                    public void onFailure(String response, Object data) {
                        notifyListeners(PLAYBACK_START, -1, currentUri, "AVTransport service is null,data is current uri instance of URI");
                        if (null != callback) callback.onFailure(response, data);
                    }
                });
            }
        }, Uri.parse("content://nothing"));

    }

    @Override
    public void stop(PlaybackCallback callback) {
        stopMedia(callback, currentUri);
    }

    /**
     * Only swaps the target; polling, queued seeks and currentUri are left as they are, so the
     * next poll goes to the new device.
     */
    public void setDevice(MediaRendererDevice renderer) {
        this.renderer = renderer;
    }

    /**
     * One-shot GetPositionInfo with no polling; its success data is {PositionInfo, uri}, the
     * reverse order of the state report's {uri, TransportInfo}.
     */
    @Override
    public void requestPosition(final PlaybackCallback callback) {
        if (null == renderer) return;

        Service service = renderer.getDevice().findService(AV_TRANSPORT);
        if (null == service) {
            notifyListeners(PLAYBACK_POSITION, -1, currentUri, "AVTransport service is null,data is current uri instance of URI");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        ControlPoint controlPoint = requireService().getControlPoint();
        if (null == controlPoint) {
            notifyListeners(PLAYBACK_POSITION, -1, currentUri, "ControlPoint is null,data is current uri instance of URI");
            if (null != callback) callback.onFailure("failed", null);
            return;
        }

        controlPoint.execute(new GetPositionInfo(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyListeners(PLAYBACK_POSITION, -1, currentUri, "get position failed,data is current uri instance of URI");
                if (null != callback) callback.onFailure("failed", operation);
            }

            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                notifyListeners(PLAYBACK_POSITION, 1, new Object[]{positionInfo,currentUri}, "get position success,data is object[2]object[0] is instance of PositionInfo,object[1] is current uri instance of URI");
                if (null != callback) callback.onSuccess("success", null);
            }
        });
    }
}
