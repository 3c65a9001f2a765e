/*
 * Performs a blocking account request and turns the JSON reply into a model whose server address
 * is taken from the "NS_ser" list and split into host and port. Any non-200 status, unparsable
 * body or malformed address yields null instead of an exception, so callers must check the result.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.lzy.okcallback.JsonUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;

public class CheckLoginModel implements Serializable {

    private static final long serialVersionUID = 7492972344795474928L;

    /**
     * Set from "port" if the JSON has it, but getLsModel overwrites it with the port parsed from
     * the NS_ser address.
     */
    @SerializedName("port")
    private int mPort;

    @SerializedName("NS_ser")
    private List<List<Object>> mNsSer;

    @SerializedName("ls_version")
    private int mLsVersion;

    @SerializedName("ip")
    private String mIp;

    public int getLsVersion() {
        return mLsVersion;
    }

    public int getPort() {
        return mPort;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        this.mIp = ip;
    }

    private void setPort(int mPort) {
        this.mPort = mPort;
    }

    /**
     * Runs the request synchronously on the calling thread. Any exception, including a missing
     * NS_ser entry, a non-string address or a non-numeric port, is caught and logged, and null is
     * returned.
     */
    public static CheckLoginModel getLsModel(String username, String password, String serverVersion) {
        try (Response res = ApiRequests.buildAccountRequest(username, password, serverVersion).execute()) {
            if (res.code() == HttpURLConnection.HTTP_OK) {

                JsonReader reader = new JsonReader(res.body().charStream());
                CheckLoginModel model = JsonUtils.fromJsonReader(reader, CheckLoginModel.class);
                res.close();
                if (model != null) {
                    // the server address is the second entry of the first NS_ser item, as "host:port"
                    List<Object> serConfig = model.mNsSer.get(0);
                    String addr = (String) serConfig.get(1);
                    String[] addrs = addr.split(":");
                    model.setIp(addrs[0]);
                    model.setPort(Integer.valueOf(addrs[1]));
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logInfo("HomeActivity", "CheckLoginModel getLsModel " + model.getIp() + ":" + model.getPort());
                    }
                    return model;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(LSModel.class.getSimpleName(), e);
            }
        }
        return null;
    }
}
