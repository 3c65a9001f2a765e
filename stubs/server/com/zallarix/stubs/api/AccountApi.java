// HTTP-backend stand-in: device codes, login (device/visitor, password, WeChat code), the login
// server's addresses, SMS-style codes, registration of a visitor, passwords, binding, profile edits.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallarix.stubs.api.ApiServer.Fail;
import com.zallarix.stubs.api.ApiServer.Req;

/**
 * Registers each route on the shared ApiServer and keeps all account state in its Store; users are
 * JSON objects that the handlers edit in place. Login answers set a token from the Store and a
 * last-connect time, then pass the user to syncChat. Codes sent by sms_code or bind_code are
 * checked by later calls. check_phone and auth_code add a passed account to the verified
 * collection, and a set_password reset for a named account needs that entry and removes it.
 * bind_account and register_visitor check the code themselves and then drop it. Failures throw
 * Fail with a code and a message.
 */
class AccountApi {
    private final ApiServer server;
    private final Store st;
    private int deviceSeq = 1;

    AccountApi(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register() {
        // "serial,device code", as text
        server.on("/device/code", r -> (deviceSeq++) + "," + st.token());
        server.on("/device/report", r -> log(r, "device"));
        server.on("/stat/startup", r -> log(r, "startup"));
        server.on("/push/token", r -> log(r, "push"));
        server.on("/push/sync", r -> log(r, "sync"));
        server.on("/push/refresh", r -> log(r, "refresh"));
        server.on("/user/login", this::login);
        server.on("/user/login_wechat", this::loginWeChat);
        server.on("/user/logout", r -> {
            JsonObject me = r.me();
            me.addProperty("token", st.token());
            st.syncChat(me);
            return ApiServer.ok();
        });
        server.on("/ls/query", r -> Json.obj("ls_version", 1, "ls_addrs", addrs("127.0.0.1", server.port())));
        server.on("/ls/check_login", this::checkLogin);
        server.on("/user/sms_code", r -> {
            if (r.str("phone").length() != 11) throw new Fail(1005, "请输入11位的手机号");
            st.sendCode(r.str("phone"));
            return ApiServer.ok();
        });
        server.on("/user/check_phone", this::checkPhone);
        server.on("/user/bind_code", this::bindCode);
        server.on("/user/auth_code", this::authCode);
        server.on("/user/set_password", this::setPassword);
        server.on("/user/verify_password", r -> {
            if (!Json.str(r.me(), "password").equals(r.str("password"))) throw new Fail(1103, "密码错误");
            return ApiServer.ok();
        });
        server.on("/user/bind_account", this::bindAccount);
        server.on("/user/update", this::update);
        server.on("/user/register_visitor", this::registerVisitor);
    }

    private JsonObject log(Req r, String kind) {
        JsonObject entry = Json.obj("kind", kind, "time", Store.now());
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("token")) entry.addProperty(e.getKey(), e.getValue());
        }
        st.logs.add(entry);
        return ApiServer.ok();
    }

    private static JsonArray addrs(String host, Object port) {
        JsonArray one = new JsonArray();
        one.add(host);
        one.add(String.valueOf(port));
        JsonArray all = new JsonArray();
        all.add(one);
        return all;
    }

    private JsonObject loggedIn(JsonObject u) {
        u.addProperty("token", st.token());
        u.addProperty("lastCntTime", Store.now());
        st.syncChat(u);
        return ApiServer.ok(st.account(u));
    }

    /** level 1: the device's visitor account (made on first use); level 2: account and password. */
    private Object login(Req r) {
        if (r.num("level") == 1) {
            String device = r.str("deviceCode");
            if (device.isEmpty()) throw new Fail(101, "参数错误");
            JsonObject u = st.userByField("deviceCode", device);
            if (u == null) {
                u = st.newUser("游客");
                u.addProperty("nickname", "游客" + Json.num(u, "uid"));
                u.addProperty("visitor", 1);
                u.addProperty("wjacct", "yx" + Json.num(u, "uid"));
                u.addProperty("deviceCode", device);
            }
            return loggedIn(u);
        }
        JsonObject u = st.userByName(r.str("account"));
        if (u == null || Json.num(u, "visitor") == 1) throw new Fail(1001, "账号不存在");
        if (Json.num(u, "haspass") == 0 || !Json.str(u, "password").equals(r.str("password"))) {
            throw new Fail(1002, "帐号或密码错误");
        }
        if (!r.str("deviceCode").isEmpty()) u.addProperty("deviceCode", r.str("deviceCode"));
        return loggedIn(u);
    }

    /** The WeChat code names the WeChat user; the first login makes the account. */
    private Object loginWeChat(Req r) {
        String code = r.str("code");
        if (code.isEmpty()) throw new Fail(101, "参数错误");
        JsonObject u = st.userByField("wechat", code);
        if (u == null) {
            u = st.newUser("微信用户");
            u.addProperty("nickname", "微信用户" + Json.num(u, "uid"));
            u.addProperty("wjacct", "wx" + Json.num(u, "uid"));
            u.addProperty("wechat", code);
        }
        return loggedIn(u);
    }

    /** account is the login server's address, password the user's account name (or token): answers the node server. */
    private Object checkLogin(Req r) {
        if (st.userByToken(0, r.str("password")) == null && st.userByName(r.str("password")) == null) return 401;
        int chatPort = st.chatPort;
        JsonObject o = Json.obj("ls_version", 1, "ip", "127.0.0.1", "port", chatPort);
        if (chatPort > 0) {
            JsonArray ns = new JsonArray();
            JsonArray one = new JsonArray();
            one.add(1);
            one.add("127.0.0.1:" + chatPort);
            ns.add(one);
            o.add("NS_ser", ns);
        }
        return o;
    }

    private Object checkPhone(Req r) {
        String phone = r.str("phone");
        JsonObject o;
        if (st.userByField("phone", phone) != null) {
            o = Json.obj("code", 1006, "Desc", "该手机号已注册");
        } else if (!st.checkCode(phone, r.str("code"))) {
            o = Json.obj("code", 1004, "Desc", "验证码错误");
        } else {
            st.verified.add(phone);
            o = Json.obj("code", 200, "Desc", "", "msg", "验证码正确");
        }
        return o;
    }

    /** Sends a code to account (a phone); step 3 is the forgotten-password reset of that account. */
    private Object bindCode(Req r) {
        String account = r.str("account");
        if (r.num("step") == 3 && st.userByName(account) == null) throw new Fail(1001, "账号不存在");
        if (r.num("step") != 3 && r.num("step") != 1 && st.userByField("phone", account) != null) {
            throw new Fail(1006, "该手机号已绑定其他账号");
        }
        st.sendCode(account);
        return ApiServer.ok(new JsonObject());
    }

    private Object authCode(Req r) {
        String account = r.str("account");
        JsonObject u = st.userByName(account);
        if (u == null) throw new Fail(1001, "账号不存在");
        boolean ok = st.checkCode(account, r.str("code"));
        if (ok) st.verified.add(account);
        return ApiServer.ok(Json.obj("type", Json.str(u, "phone").equals(account) ? 1 : 2, "check", ok ? 1 : 0));
    }

    /** Without an account: the caller's own password; with one: a reset after its code was checked. */
    private Object setPassword(Req r) {
        JsonObject u;
        String account = r.str("account");
        if (account.isEmpty()) {
            u = r.me();
        } else {
            u = st.userByName(account);
            if (u == null) throw new Fail(1001, "账号不存在");
            if (!st.verified.remove(account)) throw new Fail(1004, "请先验证手机");
        }
        if (r.str("password").length() < 6) throw new Fail(1007, "密码至少6位");
        u.addProperty("password", r.str("password"));
        u.addProperty("haspass", 1);
        return ApiServer.ok();
    }

    /** Binds a phone after its code; sets the password too when one is sent. */
    private Object bindAccount(Req r) {
        JsonObject me = r.me();
        String phone = r.str("phone");
        if (!st.checkCode(phone, r.str("code"))) throw new Fail(1004, "验证码错误");
        JsonObject other = st.userByField("phone", phone);
        if (other != null && other != me) throw new Fail(1006, "该手机号已绑定其他账号");
        if (r.has("password")) {
            if (!r.str("password").equals(r.str("repassword"))) throw new Fail(1008, "两次密码不一致");
            me.addProperty("password", r.str("password"));
            me.addProperty("haspass", 1);
        }
        me.addProperty("phone", phone);
        st.codes.remove(phone);
        return ApiServer.ok();
    }

    private static final String[] EDITABLE = {"nickname", "sex", "manifesto", "province", "city", "wjacct"};

    private Object update(Req r) {
        JsonObject me = r.me();
        for (String key : EDITABLE) {
            if (!r.has(key)) continue;
            String v = r.str(key);
            if (key.equals("nickname") && v.trim().isEmpty()) throw new Fail(1009, "昵称不能为空");
            if (key.equals("wjacct")) {
                if (Json.num(me, "changewjacct") == 1) throw new Fail(1010, "账号只能修改一次");
                JsonObject other = st.userByName(v);
                if (other != null && other != me) throw new Fail(1011, "该账号已存在");
                me.addProperty("changewjacct", 1);
            }
            if (key.equals("sex")) me.addProperty(key, r.num(key));
            else me.addProperty(key, v);
        }
        if (r.has("photo")) me.addProperty("avatar", r.str("photo"));
        st.syncChat(me);
        return ApiServer.ok(st.account(me));
    }

    /** A visitor becomes a full account: phone (with its code), nickname, password, avatar. */
    private Object registerVisitor(Req r) {
        JsonObject me = r.me();
        if (Json.num(me, "visitor") != 1) throw new Fail(1012, "已经注册过了");
        String phone = r.str("phone");
        if (!st.checkCode(phone, r.str("code"))) throw new Fail(1004, "验证码错误");
        if (st.userByField("phone", phone) != null) throw new Fail(1006, "该手机号已注册");
        // the app sends no repassword here (it checks the two fields itself); one that is sent must match
        if (r.str("password").isEmpty() || (r.has("repassword") && !r.str("password").equals(r.str("repassword")))) {
            throw new Fail(1008, "两次密码不一致");
        }
        if (r.str("nickname").trim().isEmpty()) throw new Fail(1009, "昵称不能为空");
        me.addProperty("visitor", 0);
        me.addProperty("phone", phone);
        me.addProperty("acct", phone);
        me.addProperty("nickname", r.str("nickname"));
        me.addProperty("sex", r.num("sex"));
        me.addProperty("password", r.str("password"));
        me.addProperty("haspass", 1);
        if (!r.str("avatar").isEmpty()) me.addProperty("avatar", r.str("avatar"));
        st.codes.remove(phone);
        st.verified.remove(phone);
        st.syncChat(me);
        JsonObject o = ApiServer.okMsg(st.account(me));
        o.addProperty("Desc", "注册成功");
        return o;
    }
}
