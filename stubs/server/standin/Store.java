/*
 * Part of the server stand-in: the data read from data.json and what users change while it runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Store {
    final String host;
    final JsonObject data;
    final List<JsonObject> cases = new ArrayList<>();
    final Map<String, JsonObject> casesById = new LinkedHashMap<>();
    final Map<String, JsonObject> photos = new LinkedHashMap<>();
    final Map<String, JsonObject> designers = new LinkedHashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> telCodes = new ConcurrentHashMap<>();
    final List<Map<String, String>> applications = new CopyOnWriteArrayList<>();
    final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    static class User {
        String id;
        String phone;
        String password;
        String nickname;
        String sex;
        String area;
        String openid;
        /** Favourited subject or photo id to the time it was favourited, oldest first. */
        final Map<String, String> subjects = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        final Map<String, String> photos = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    }

    Store(Reader reader, String host) {
        this.host = host;
        data = new JsonParser().parse(readAll(reader).replace("${host}", host)).getAsJsonObject();
        for (JsonElement designer : data.getAsJsonArray("designers")) {
            designers.put(designer.getAsJsonObject().get("designer_id").getAsString(), designer.getAsJsonObject());
        }
        for (JsonElement photo : data.getAsJsonArray("photos")) {
            photos.put(photo.getAsJsonObject().get("photo_id").getAsString(), photo.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("cases")) {
            cases.add(element.getAsJsonObject());
            casesById.put(element.getAsJsonObject().get("subject_id").getAsString(), element.getAsJsonObject());
        }
        int minute = 0;
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject json = element.getAsJsonObject();
            User user = new User();
            user.id = json.get("user_base_id").getAsString();
            user.phone = json.get("phone").getAsString();
            user.password = json.get("password").getAsString();
            user.nickname = json.get("nickname").getAsString();
            user.sex = json.get("sex").getAsString();
            for (JsonElement id : json.getAsJsonArray("favorite_subjects")) {
                user.subjects.put(id.getAsString(), String.format("2026-12-01 09:%02d:00", minute++));
            }
            for (JsonElement id : json.getAsJsonArray("favorite_photos")) {
                user.photos.put(id.getAsString(), String.format("2026-12-01 09:%02d:00", minute++));
            }
            users.put(user.id, user);
        }
    }

    private static String readAll(Reader reader) {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        try {
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    String avatar(User user) {
        return host + "img/avatar_" + user.id + ".png";
    }

    int subjectFavNums(String subjectId) {
        int n = 0;
        for (User user : users.values()) {
            n += user.subjects.containsKey(subjectId) ? 1 : 0;
        }
        return n;
    }

    int photoFavNums(String photoId) {
        int n = 0;
        for (User user : users.values()) {
            n += user.photos.containsKey(photoId) ? 1 : 0;
        }
        return n;
    }

    JsonObject photo(String photoId) {
        JsonObject source = photos.get(photoId);
        JsonObject photo = new JsonObject();
        photo.addProperty("photo_id", photoId);
        photo.addProperty("subject_id", source.get("subject_id").getAsString());
        photo.addProperty("photo_des", source.get("photo_des").getAsString());
        for (String size : new String[]{"l", "m", "s"}) {
            photo.addProperty("photo_img_" + size, host + "img/photo_" + photoId + "_" + size + ".png");
        }
        photo.addProperty("photo_fav_nums", String.valueOf(photoFavNums(photoId)));
        return photo;
    }

    /** A case as the lists show it; withPhotos adds its photos and house maps, as the detail does. */
    JsonObject subject(JsonObject source, boolean withPhotos) {
        JsonObject subject = new JsonObject();
        for (String key : new String[]{"subject_id", "subject_name", "subject_description", "style_id", "style_name",
                "house_type_id", "house_type_name", "designer_id", "subject_add_date"}) {
            subject.add(key, source.get(key));
        }
        subject.add("subject_cost", source.get("subject_cost"));
        String id = source.get("subject_id").getAsString();
        JsonObject designer = designers.get(source.get("designer_id").getAsString());
        subject.add("designer_name", designer.get("designer_name"));
        subject.addProperty("designer_logo", host + "img/designer_" + designer.get("designer_id").getAsString() + ".png");
        JsonArray photoIds = source.getAsJsonArray("photo_ids");
        String cover = photoIds.get(0).getAsString();
        for (String size : new String[]{"l", "m", "s"}) {
            subject.addProperty("subject_title_img_" + size, host + "img/photo_" + cover + "_" + size + ".png");
        }
        subject.addProperty("subject_nums", String.valueOf(photoIds.size()));
        subject.addProperty("subject_fav_nums", String.valueOf(subjectFavNums(id)));
        subject.addProperty("h5_page_url", host + "h5/subject_" + id + ".html");
        if (withPhotos) {
            JsonArray list = new JsonArray();
            for (JsonElement photoId : photoIds) {
                list.add(photo(photoId.getAsString()));
            }
            subject.add("subject_photo_list", list);
            subject.add("subject_housemap_list", source.get("subject_housemap_list"));
        }
        return subject;
    }

    /** Adds who favourited and when, as the favourite lists show it. */
    JsonObject favourite(JsonObject item, User user, String time) {
        item.addProperty("user_base_id", user.id);
        item.addProperty("user_nickname", user.nickname);
        item.addProperty("user_imgfile", avatar(user));
        item.addProperty("favorite_time", time);
        item.addProperty("favorite_id", user.id + "_" + time);
        return item;
    }
}
