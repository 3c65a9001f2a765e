package com.zallarix.ccplayer.servicemodules.login.models;

import java.io.Serializable;

/**
 * The body of a send-bind-code reply; the callers only need its status and description, which
 * the response wrapper carries.
 */
public class BindCodeModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
