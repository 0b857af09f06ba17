package com.solrebex.media.manager.ruler;

/**
 * Play rule: picks the track that follows or precedes the current one in a list of size tracks.
 */
public interface Rule {

    /**
     * fromUser is true for the next button and false when a track has completed.
     */
    int next(int size, int position, boolean fromUser);

    int previous(int size, int position);
}
