/*
 * Gives static access to whichever SessionProvider was built most recently and offers helpers that
 * parse JSON responses. newInstance creates a subclass by reflection and passes the response
 * through init(String, String), which parses it and hands the JSONObject to the subclass's init.
 * Parse and instantiation failures are logged and swallowed.
 */
package com.zallarix.ccplayer.base;

import com.zallarix.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SessionManager
{
    protected abstract void init(JSONObject jsonObject) throws JSONException;

    public static void clear()
    {
        if (instance != null)
        {
            // instance is a SessionProvider, so this calls its abstract clear, not this static
            // method.
            instance.clear();
        }
    }

    public static int getAccountId()
    {
        return instance == null ? 0 : instance.getAccountId();
    }

    public static int getInt(String key, String response)
    {
        // -1 comes back when the response is not valid JSON, or when the key is missing or not an
        // int.
        int val = -1;
        try
        {
            JSONObject object = new JSONObject(response);
            val = object.getInt(key);
        } catch (JSONException e)
        {
            if (AppLogger.isLogEnabled())
            {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return val;
    }

    public static SessionManager newInstance(String response, Class<? extends SessionManager> cls)
    {
        SessionManager provider = null;
        try
        {
            // Needs an accessible no-argument constructor; if creation fails, null is returned and
            // init is skipped.
            provider = cls.newInstance();
        } catch (Exception e)
        {
            if (AppLogger.isLogEnabled())
            {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        if (provider != null)
        {
            provider.init("", response);
        }
        return provider;
    }

    public void init(String tag, String data)
    {
        if (data != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(data);
                init(jsonObject);
            } catch (JSONException e)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logDebug(tag, e);
                }
            }
        }
    }

    /**
     * Written only by the SessionProvider constructor.
     */
    static transient SessionProvider instance = null;
}
