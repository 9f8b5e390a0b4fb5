package com.zenletor.kit.play.inter;

/**
 * Marker interface.
 */
public interface NotConfuseInterface {

}
