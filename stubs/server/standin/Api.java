/*
 * Part of the server stand-in: POST app/index.php. It checks the request's sign, then answers the
 * operation its "action" field names with {code, description, data}: "1000" success, "1002" log in
 * again, "1001" any other refusal, "1003" a bad sign.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Api {
    /** Actions that act for the logged-in user: they need a known auth_token. */
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList("user_subject_add", "user_subject_del",
            "user_photo_add", "user_photo_del", "user_get_info", "user_update_nickname", "user_update_sex",
            "user_update_img", "user_update_area", "user_update_pwd", "user_update_phone", "user_login_out",
            "user_unbind", "user_get_subject_list", "user_get_photo_list"));
    final Store store;

    Api(Store store) {
        this.store = store;
    }

    private static Map<String, Object> reply(String code, String description, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("description", description);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> ok(Object data) {
        return reply("1000", "成功", data);
    }

    private static Map<String, Object> refuse(String description) {
        return reply("1001", description, null);
    }

    Map<String, Object> handle(Map<String, String> f) {
        if (!signOk(f)) {
            return reply("1003", "签名错误", null);
        }
        String action = f.containsKey("action") ? f.get("action") : f.containsKey("baidu_city_id") ? "city_by_baidu_id" : "";
        String token = f.get("auth_token");
        Store.User user = token == null ? null : store.users.get(String.valueOf(store.tokens.get(token)));
        if (action.equals("user_chk_relogin")) {
            Map<String, Integer> relogin = new LinkedHashMap<>();
            relogin.put("is_relogin", token != null && user == null ? 1 : 0);
            return ok(relogin);
        }
        if ((token != null && user == null) || (user == null && NEED_LOGIN.contains(action))) {
            return reply("1002", "请重新登录", null);
        }
        switch (action) {
            case "get_subject_list":
                return ok(page(subjects(f, null), f));
            case "search_subject":
                return ok(page(subjects(f, f.get("q")), f));
            case "get_subject_info": {
                JsonObject source = store.casesById.get(f.get("subject_id"));
                return source == null ? refuse("案例不存在") : ok(store.subject(source, true));
            }
            case "get_subject_filter_condition_list":
                return ok(store.data.get("subject_filters"));
            case "get_photo_filter_condition_list":
                return ok(store.data.get("photo_filters"));
            case "get_subject_hot_word_list":
                return ok(store.data.get("subject_hot_words"));
            case "get_photo_hot_word_list":
                return ok(store.data.get("photo_hot_words"));
            case "user_subject_add":
            case "user_subject_del":
            case "user_photo_add":
            case "user_photo_del":
                return favourite(user, action, f);
            case "get_subject_favorite_list":
                return ok(page(favouritedSubjects(), f));
            case "get_subject_user_list":
                return ok(page(usersWho(f.get("subject_id")), f));
            case "get_user_subject_list": {
                Store.User other = store.users.get(String.valueOf(f.get("user_base_id")));
                return other == null ? refuse("用户不存在") : ok(page(subjectsOf(other), f));
            }
            case "user_get_subject_list":
                return ok(subjectsOf(user));
            case "user_get_photo_list":
                return ok(photosOf(user));
            case "get_photo_list":
                return ok(page(photos(null), f));
            case "search_photo":
                return ok(page(photos(f.get("q")), f));
            case "get_designer_info":
                return designer(f.get("designer_id"));
            case "get_app_info":
                return ok(store.data.get("app_info"));
            case "get_starting_ad_list":
                return ok(startingAd());
            case "user_reg_h5_url":
                return ok(store.data.get("reg_note"));
            case "get_service_h5_url":
                return ok(store.data.get("service_pages"));
            case "get_area_list":
                return ok(store.data.get("areas"));
            case "get_budget_list":
                return ok(store.data.get("budgets"));
            case "get_province_city_list":
                return ok(store.data.get("provinces"));
            case "city_by_baidu_id":
                return city(f.get("baidu_city_id"));
            case "get_calculator":
                return calculator(f.get("area"));
            case "apply_free_design":
                return keep(store.applications, f, "phone", "name", "city");
            case "feedback":
                return keep(store.feedback, f, "content");
            case "push":
                return ok(null);
            default:
                return account(action, f, user);
        }
    }

    private Map<String, Object> account(String action, Map<String, String> f, Store.User user) {
        switch (action) {
            case "user_login": {
                Store.User found = store.userByPhone(f.get("username"));
                if (found == null || !found.password.equals(f.get("password"))) {
                    return refuse("手机号或密码错误");
                }
                return ok(login(found));
            }
            case "user_login_qq":
            case "user_login_weixin":
            case "user_login_weibo":
                return ok(login(byOpenid(action.substring(11) + ":" + f.get("openid"), f.get("nickname"))));
            case "user_login_out":
                store.tokens.remove(f.get("auth_token"));
                return ok(null);
            case "user_get_info":
                return ok(info(user));
            case "user_update_nickname":
                return update(f.get("nickname"), () -> user.nickname = f.get("nickname"));
            case "user_update_sex":
                return "1".equals(f.get("sex")) || "2".equals(f.get("sex")) ? update(f.get("sex"), () -> user.sex = f.get("sex")) : refuse("性别错误");
            case "user_update_area":
                return update(f.get("city"), () -> user.area = f.get("city"));
            case "user_update_img":
                return f.containsKey("file:imgfile") ? ok(store.avatar(user)) : refuse("没有图片");
            case "get_tel_code": {
                String code = String.valueOf(100000 + (int) (Math.random() * 900000));
                store.telCodes.put(String.valueOf(f.get("phone")), code);
                System.out.println("tel code for " + f.get("phone") + ": " + code);
                return ok(null);
            }
            case "user_register": {
                if (!codeOk(f) || store.userByPhone(f.get("phone")) != null || isEmpty(f.get("password"))) {
                    return refuse("验证码错误或手机号已注册");
                }
                Store.User created = newUser(f.get("phone"), f.get("phone"));
                created.password = f.get("password");
                return ok(login(created));
            }
            case "user_update_pwd":
                if (!user.password.equals(f.get("old_password")) || isEmpty(f.get("password"))) {
                    return refuse("原密码错误");
                }
                user.password = f.get("password");
                return ok(null);
            case "user_update_pwd_by_find": {
                Store.User found = store.userByPhone(f.get("phone"));
                if (found == null || !codeOk(f) || isEmpty(f.get("password"))) {
                    return refuse("验证码错误");
                }
                found.password = f.get("password");
                return ok(null);
            }
            case "user_update_phone":
                if (!codeOk(f) || store.userByPhone(f.get("phone")) != null) {
                    return refuse("验证码错误或手机号已绑定");
                }
                user.phone = f.get("phone");
                return ok(null);
            case "user_unbind":
                user.openid = null;
                return ok(null);
            default:
                return refuse("未知操作: " + action);
        }
    }

    /** The sign: 8 characters of the MD5 of "key&time&sorted fields", then the time. */
    private static boolean signOk(Map<String, String> f) {
        String sign = f.get("sign");
        if (sign == null || sign.length() <= 8) {
            return false;
        }
        String time = sign.substring(8);
        String text = uriDecode(StandInServer.SIGN_KEY + "&" + time + "&" + String.join("&", StandInServer.signedPairs(f)));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(12, 20).equals(sign.substring(0, 8));
        } catch (Exception e) {
            return false;
        }
    }

    /** Percent-decoding as the app's Uri.decode does it: "+" stays. */
    private static String uriDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private boolean codeOk(Map<String, String> f) {
        String code = store.telCodes.get(String.valueOf(f.get("phone")));
        return code != null && code.equals(f.get("code"));
    }

    /** page (from 1) and page_size (24 when not given) of items: {count, list}. */
    private static Map<String, Object> page(List<JsonObject> items, Map<String, String> f) {
        int page = Math.max(1, parse(f.get("page"), 1));
        int size = Math.max(1, parse(f.get("page_size"), 24));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", items.size());
        int from = Math.min(items.size(), (page - 1) * size);
        data.put("list", items.subList(from, Math.min(items.size(), from + size)));
        return data;
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The cases passing the filters the request sets (style_id, house_type_id, price_id) and q. */
    private List<JsonObject> subjects(Map<String, String> f, String q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject source : store.cases) {
            boolean match = true;
            for (String key : new String[]{"style_id", "house_type_id", "price_id"}) {
                String wanted = f.get(key);
                match &= isEmpty(wanted) || wanted.equals(source.get(key).getAsString());
            }
            if (q != null) {
                match &= (source.get("subject_name").getAsString() + source.get("subject_description").getAsString()
                        + source.get("style_name").getAsString() + source.get("house_type_name").getAsString()).contains(q.trim());
            }
            if (match) {
                list.add(store.subject(source, false));
            }
        }
        return list;
    }

    private List<JsonObject> photos(String q) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> photo : store.photos.entrySet()) {
            if (q == null || photo.getValue().get("keywords").toString().contains(q.trim())
                    || photo.getValue().get("photo_des").getAsString().contains(q.trim())) {
                list.add(store.photo(photo.getKey()));
            }
        }
        return list;
    }

    /** A user's favourited cases, newest first, each with when. */
    private List<JsonObject> subjectsOf(Store.User user) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (user.subjects) {
            for (Map.Entry<String, String> fav : user.subjects.entrySet()) {
                list.add(0, store.favourite(store.subject(store.casesById.get(fav.getKey()), false), user, fav.getValue()));
            }
        }
        return list;
    }

    private List<JsonObject> photosOf(Store.User user) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (user.photos) {
            for (Map.Entry<String, String> fav : user.photos.entrySet()) {
                list.add(0, store.favourite(store.photo(fav.getKey()), user, fav.getValue()));
            }
        }
        return list;
    }

    /** Every favourite of every user, newest first: the found-cases list. */
    private List<JsonObject> favouritedSubjects() {
        List<JsonObject> list = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            list.addAll(subjectsOf(user));
        }
        list.sort((a, b) -> b.get("favorite_time").getAsString().compareTo(a.get("favorite_time").getAsString()));
        return list;
    }

    private List<JsonObject> usersWho(String subjectId) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            String time = user.subjects.get(subjectId);
            if (time != null) {
                list.add(store.favourite(new JsonObject(), user, time));
            }
        }
        list.sort((a, b) -> b.get("favorite_time").getAsString().compareTo(a.get("favorite_time").getAsString()));
        return list;
    }

    private Map<String, Object> favourite(Store.User user, String action, Map<String, String> f) {
        boolean subject = action.startsWith("user_subject");
        String id = f.get(subject ? "subject_id" : "photo_id");
        if (id == null || !(subject ? store.casesById.containsKey(id) : store.photos.containsKey(id))) {
            return refuse(subject ? "案例不存在" : "图片不存在");
        }
        Map<String, String> favourites = subject ? user.subjects : user.photos;
        if (action.endsWith("_add")) {
            if (favourites.containsKey(id)) {
                return refuse("已收藏");
            }
            favourites.put(id, Store.now());
        } else if (favourites.remove(id) == null) {
            return refuse("没有收藏");
        }
        return ok(null);
    }

    private Map<String, Object> designer(String designerId) {
        JsonObject source = store.designers.get(String.valueOf(designerId));
        if (source == null) {
            return refuse("设计师不存在");
        }
        JsonObject designer = source.deepCopy();
        designer.addProperty("designer_logo", store.host + "img/designer_" + designerId + ".png");
        JsonArray list = new JsonArray();
        for (JsonObject c : store.cases) {
            if (designerId.equals(c.get("designer_id").getAsString())) {
                list.add(store.subject(c, false));
            }
        }
        designer.add("subject_list", list);
        return ok(designer);
    }

    /** The launch ad, valid from begin_offset_days to end_offset_days around now, in Unix seconds. */
    private JsonObject startingAd() {
        JsonObject source = store.data.getAsJsonObject("starting_ad");
        JsonObject ad = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        ad.addProperty("begin", String.valueOf(now + source.get("begin_offset_days").getAsLong() * 86400));
        ad.addProperty("end", String.valueOf(now + source.get("end_offset_days").getAsLong() * 86400));
        ad.add("h5_url", source.get("h5_url"));
        ad.add("time_length", source.get("time_length"));
        return ad;
    }

    private Map<String, Object> city(String baiduCityId) {
        for (JsonElement province : store.data.getAsJsonArray("provinces")) {
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("city_list")) {
                if (city.getAsJsonObject().get("baidu_city_id").getAsString().equals(baiduCityId)) {
                    return ok(city);
                }
            }
        }
        return refuse("城市不存在");
    }

    private Map<String, Object> calculator(String area) {
        double squareMeters;
        try {
            squareMeters = Double.parseDouble(area);
        } catch (RuntimeException e) {
            return refuse("面积错误");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("area", area);
        result.put("total_price", Math.round(squareMeters * store.data.get("unit_price_per_square_meter").getAsDouble()));
        return ok(result);
    }

    /** Keeps the request's own fields when each required one is there. */
    private static Map<String, Object> keep(List<Map<String, String>> into, Map<String, String> f, String... required) {
        for (String name : required) {
            if (isEmpty(f.get(name))) {
                return refuse("缺少 " + name);
            }
        }
        into.add(new LinkedHashMap<>(f));
        return ok(null);
    }

    private Map<String, Object> update(String value, Runnable change) {
        if (isEmpty(value)) {
            return refuse("不能为空");
        }
        change.run();
        return ok(null);
    }

    private Map<String, String> login(Store.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, user.id);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("user_base_id", user.id);
        result.put("auth_token", token);
        return result;
    }

    private Store.User newUser(String phone, String nickname) {
        Store.User user = new Store.User();
        user.id = "u" + (store.users.size() + 1);
        user.phone = phone;
        user.password = "";
        user.nickname = nickname;
        user.sex = "1";
        store.users.put(user.id, user);
        return user;
    }

    private Store.User byOpenid(String openid, String nickname) {
        for (Store.User user : store.users.values()) {
            if (openid.equals(user.openid)) {
                return user;
            }
        }
        Store.User user = newUser(null, isEmpty(nickname) ? openid : nickname);
        user.openid = openid;
        return user;
    }

    private Map<String, String> info(Store.User user) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("user_base_id", user.id);
        info.put("nickname", user.nickname);
        info.put("sex", user.sex);
        info.put("imgfile", store.avatar(user));
        return info;
    }
}
