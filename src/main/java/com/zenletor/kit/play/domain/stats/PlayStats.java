/*
 * Sends analytics events through EventAgent with the application as context, and does nothing when
 * Constants.VideoConfig.enabled is false.
 */
package com.zenletor.kit.play.domain.stats;

import com.analytics.agent.EventAgent;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.Constants;

import java.util.HashMap;
import java.util.Map;

public class PlayStats {
    public static void logEvent(String eventName){
        if (Constants.VideoConfig.enabled) {
            EventAgent.onEvent(BoboApplication.getInstance(), eventName);
        }
    }

    public static void logVideoEvent(String name , String uri){
        if (Constants.VideoConfig.enabled) {
            // The video name and uri are sent as parameters of one fixed event id.
            Map<String ,String > map = new HashMap<String, String>();
            map.put("video_name",name);
            map.put("video_uri",uri);
            EventAgent.onEvent(BoboApplication.getInstance(), "B_B_00000" , map);
        }
    }
}
