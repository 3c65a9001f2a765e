/*
 * Carries an id, an int success flag and a tId for a submitted post.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

public class EBTieziPosted {

    public int id;
    public int success;
    public int tId;
}
