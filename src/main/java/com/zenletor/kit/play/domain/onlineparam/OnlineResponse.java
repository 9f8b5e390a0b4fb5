/*
 * Holds the results string of an online response; isSuccess is true only when that string is
 * neither null nor empty.
 */
package com.zenletor.kit.play.domain.onlineparam;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.zenletor.kit.play.inter.NotConfuseInterface;

public class OnlineResponse implements NotConfuseInterface {
    @Expose
    private String results;

    public String getResults() {
        return results;
    }

    public boolean isSuccess(){
        return(!TextUtils.isEmpty(results));
    }

    public void setResults(String results) {
        this.results = results;
    }
}
