/*
 * Makes init(JSONObject) abstract again, so every concrete subclass must implement it.
 */
package com.zallarix.ccplayer.base;

import org.json.JSONObject;

public abstract class AbstractJsonModel extends SessionManager {

	@Override
	protected abstract void init(JSONObject json);

}
