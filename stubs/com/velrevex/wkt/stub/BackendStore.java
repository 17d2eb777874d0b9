// Stand-in for the data side of the app's backend server (the real server is not rebuilt here).
// A small working replacement: an in-memory store seeded from backend-data.json that answers each
// /Weike/... API in the JSON shape the app's beans parse. BackendServer serves it over HTTP.
package com.velrevex.wkt.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The backend's data and the work of every API. All public methods lock the store. */
final class BackendStore {

    /** A file part of a multipart request. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    interface Render {
        JsonObject of(JsonObject item);
    }

    private final JsonObject categories;
    private final JsonObject banner;
    private final List<JsonObject> schools, users, courses, lessons, questions, answers, evaluations,
            notes, watches, attentions;
    private final Map<String, byte[]> files = new HashMap<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    /** "http://127.0.0.1:PORT/", the prefix of every absolute link the answers carry. */
    private final String base;

    /**
     * All data lives in memory: each start reseeds it from backend-data.json, so every edit, note,
     * answer and uploaded photo is gone once the server stops, unlike the real backend, which
     * keeps them.
     */
    BackendStore(InputStream data, String base) {
        this.base = base;
        JsonObject root = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
        categories = root.getAsJsonObject("categories");
        banner = root.getAsJsonObject("banner");
        schools = list(root, "schools");
        users = list(root, "users");
        courses = list(root, "courses");
        questions = list(root, "questions");
        answers = list(root, "answers");
        evaluations = list(root, "evaluations");
        notes = list(root, "notes");
        watches = list(root, "watches");
        attentions = list(root, "attentions");
        lessons = new ArrayList<>();
        for (JsonObject course : courses) {
            int order = 0;
            for (JsonElement e : course.getAsJsonArray("lessons")) {
                JsonObject lesson = e.getAsJsonObject();
                lesson.addProperty("cid", n(course, "id"));
                lesson.addProperty("order", order++);
                lessons.add(lesson);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** The answer of api (the path's last part, or "Praise/add"), or null for an unknown api. */
    synchronized JsonObject call(String api, Map<String, String> p, Map<String, Upload> uploads) {
        switch (api) {
            case "getTime": {
                JsonObject out = res(1, null);
                out.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                return out;
            }
            case "indexCourseDateAd": return index();
            case "getXueduanList": return categoryList();
            case "getScreenCourseList": return screenCourses(p);
            case "getCourseList": return teacherCourses(p);
            case "getSearchCourseList": return searchCourses(p);
            case "getMoreCourseList": return moreCourses(p);
            case "addWatchRecord": return addWatchRecord(p);
            case "getWatchRecord": return watchRecords(p);
            case "addCoursePV": return addCoursePV(p);
            case "courseInfo": return courseInfo(p);
            case "Praise/add": return praise(p);
            case "isCollect": return isCollect(p);
            case "submitCourseCollect": return submitCollect(p);
            case "addNote": return addNote(p);
            case "getCourseNote": return courseNotes(p);
            case "editNote": return editNote(p);
            case "getNoteList": return noteList(p);
            case "getHandouts": return handouts(p);
            case "getCourseTopic": return courseTopics(p);
            case "courseDiscussInfo": return courseQuestions(p);
            case "addQuestionBrowse": return addQuestionBrowse(p);
            case "submitQuestion": return submitQuestion(p);
            case "getAnswerAll": return answerAll(p);
            case "submitReplyQuestion": return submitReply(p);
            case "isAttention": return isAttention(p);
            case "addAttention": return addAttention(p);
            case "submitLike": return submitLike(p);
            case "getAccept": return accept(p);
            case "getCourseEvaluate": return courseEvaluations(p);
            case "submitCourseEvaluate": return submitEvaluation(p);
            case "getStudentQuery": return studentQuestions(p);
            case "getStudentAnswer": return studentAnswers(p);
            case "getStudentAttention": return studentAttentions(p);
            case "getSchool": return schoolList(p);
            case "getUserInfo": return userInfo(p);
            case "editUserInfo": return editUserInfo(p);
            case "editUserPic": return editUserPic(p, uploads);
            default: return null;
        }
    }

    /** The bytes uploaded under path ("files/..."), or null. */
    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The profile of the user with that platform account, every value a String; null if unknown. */
    synchronized JsonObject profile(String account) {
        JsonObject u = null;
        for (JsonObject user : users) {
            if (s(user, "account").equals(account)) u = user;
        }
        if (u == null) return null;
        JsonObject school = find(schools, s(u, "school"));
        JsonObject out = new JsonObject();
        out.addProperty("id", s(u, "id"));
        out.addProperty("account", s(u, "account"));
        out.addProperty("user_type", s(u, "type"));
        out.addProperty("name", s(u, "name"));
        out.addProperty("sex", s(u, "sex"));
        out.addProperty("personal_profile", s(u, "profile"));
        out.addProperty("school_id", school == null ? "" : s(school, "id"));
        out.addProperty("school_name", school == null ? "" : s(school, "name"));
        out.addProperty("province", school == null ? "" : s(school, "province"));
        out.addProperty("city", school == null ? "" : s(school, "city"));
        out.addProperty("discipline_id", subjectName(s(u, "xueke")).isEmpty() ? "" : s(u, "xueke"));
        out.addProperty("classname", subjectName(s(u, "xueke")));
        out.addProperty("icon", abs(s(u, "icon")));
        out.addProperty("icon_path", s(u, "icon"));
        return out;
    }

    // ---------------------------------------------------------------- courses

    private JsonObject index() {
        JsonObject out = res(1, null);
        JsonArray data = new JsonArray();
        String[][] kinds = {{"浏览", "browse"}, {"最新", "new"}, {"推荐", "mend"}};
        for (String[] kind : kinds) {
            JsonObject category = new JsonObject();
            category.addProperty("name", kind[0]);
            JsonArray items = new JsonArray();
            List<JsonObject> list = coursesOfType(kind[1]);
            for (int i = 0; i < list.size() && i < 4; i++) {
                JsonObject c = list.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", s(c, "id"));
                item.addProperty("course_id", s(c, "id"));
                item.addProperty("title", s(c, "title"));
                item.addProperty("content", s(c, "content"));
                item.addProperty("pic", abs(s(c, "pic")));
                item.addProperty("url", firstLessonUrl(c));
                item.addProperty("order", String.valueOf(i + 1));
                item.addProperty("count", n(c, "count"));
                item.addProperty("chapter_name", s(c, "title"));
                item.addProperty("classname", subjectName(s(c, "xueke")));
                items.add(item);
            }
            category.add("data", items);
            data.add(category);
        }
        out.add("data", data);
        JsonObject image = new JsonObject();
        image.addProperty("name", s(banner, "name"));
        image.addProperty("img", abs(s(banner, "img")));
        out.add("image", image);
        return out;
    }

    /** browse = most watched first, new = newest first, mend = the recommended ones; null if unknown. */
    private List<JsonObject> coursesOfType(String type) {
        List<JsonObject> list = new ArrayList<>();
        if ("browse".equals(type)) {
            list.addAll(courses);
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return n(b, "count") != n(a, "count") ? n(b, "count") - n(a, "count") : n(a, "id") - n(b, "id");
                }
            });
        } else if ("new".equals(type)) {
            list.addAll(newestFirst(courses, "create_time"));
        } else if ("mend".equals(type)) {
            for (JsonObject c : courses) {
                if (n(c, "mend") == 1) list.add(c);
            }
        } else {
            return null;
        }
        return list;
    }

    private JsonObject categoryList() {
        JsonObject out = res(1, null);
        JsonArray data = new JsonArray();
        String[][] kinds = {{"学段", "xueduan"}, {"年级", "nianji"}, {"学科", "xueke"}};
        for (String[] kind : kinds) {
            JsonObject category = new JsonObject();
            category.addProperty("name", kind[0]);
            category.add(kind[1], categories.getAsJsonArray(kind[1]).deepCopy());
            data.add(category);
        }
        out.add("data", data);
        return out;
    }

    private JsonObject screenCourses(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(courses, "create_time")) {
            if (matches(p, "xueduan", c) && matches(p, "nianji", c) && matches(p, "xueke", c)) list.add(c);
        }
        return page(res(1, null), list, p, "Result", searchItem);
    }

    /** An empty filter, or the app's "null" for one not chosen, matches every course. */
    private static boolean matches(Map<String, String> p, String key, JsonObject course) {
        String want = p(p, key);
        return want.isEmpty() || want.equals("null") || want.equals(s(course, key));
    }

    private JsonObject teacherCourses(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("用户不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(courses, "create_time")) {
            if (s(c, "teacher").equals(s(user, "id"))) list.add(c);
        }
        return page(res(1, null), list, p, "Result", searchItem);
    }

    private JsonObject searchCourses(Map<String, String> p) {
        String keyword = p(p, "keyword").toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) return fail("请输入搜索关键字");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(courses, "create_time")) {
            if (s(c, "title").toLowerCase(Locale.ROOT).contains(keyword)) list.add(c);
        }
        return page(res(1, null), list, p, "Result", searchItem);
    }

    private JsonObject moreCourses(Map<String, String> p) {
        List<JsonObject> list = coursesOfType(p(p, "type"));
        if (list == null) return fail("未知的类型");
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject c) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(c, "id"));
                o.addProperty("title", s(c, "title"));
                o.addProperty("content", s(c, "content"));
                o.addProperty("count", n(c, "count"));
                o.addProperty("subject_name", subjectName(s(c, "xueke")));
                o.addProperty("xueduan_name", categoryName("xueduan", s(c, "xueduan")));
                o.addProperty("sorce", score(c));
                o.addProperty("url", firstLessonUrl(c));
                o.addProperty("pic", abs(s(c, "pic")));
                return o;
            }
        });
    }

    /** VideoSearchBean.VideoSearch */
    private final Render searchItem = new Render() {
        @Override
        public JsonObject of(JsonObject c) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(c, "id"));
            o.addProperty("title", s(c, "title"));
            o.addProperty("subject_name", subjectName(s(c, "xueke")));
            o.addProperty("nianji_name", categoryName("nianji", s(c, "nianji")));
            o.addProperty("xueduan_name", categoryName("xueduan", s(c, "xueduan")));
            o.addProperty("sorce", score(c));
            o.addProperty("url", firstLessonUrl(c));
            o.addProperty("pic", abs(s(c, "pic")));
            JsonObject course = new JsonObject();
            course.addProperty("title", s(c, "title"));
            course.addProperty("content", s(c, "content"));
            o.add("Course", course);
            o.addProperty("create_time", s(c, "create_time"));
            o.addProperty("count", n(c, "count"));
            return o;
        }
    };

    private JsonObject courseInfo(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        if (c == null) return fail("课程不存在");
        JsonObject out = res(1, null);
        List<JsonObject> list = lessonsOf(c);
        out.addProperty("Count", String.valueOf(list.size()));
        JsonObject result = new JsonObject();
        result.addProperty("id", s(c, "id"));
        result.addProperty("title", s(c, "title"));
        result.addProperty("content", s(c, "content"));
        result.addProperty("praise_count", String.valueOf(c.getAsJsonArray("praise").size()));
        result.addProperty("praise_status", contains(c.getAsJsonArray("praise"), p(p, "account")) ? 1 : 0);
        result.addProperty("pic", abs(s(c, "pic")));
        result.addProperty("url", firstLessonUrl(c));
        out.add("Result", result);
        JsonArray correlation = new JsonArray();
        for (JsonObject lesson : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(lesson, "id"));
            o.addProperty("pic", abs(s(c, "pic")));
            o.addProperty("url", abs(s(lesson, "url")));
            o.addProperty("chapter_name", s(lesson, "title"));
            correlation.add(o);
        }
        out.add("Correlation", correlation);
        return out;
    }

    /** praise_id = course id, praised_id = account, status praise (add) or praised (take back). */
    private JsonObject praise(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "praise_id"));
        String account = p(p, "praised_id");
        String status = p(p, "status");
        String error = c == null ? "课程不存在" : userByAccount(account) == null ? "请先登录"
                : !status.equals("praise") && !status.equals("praised") ? "参数错误" : null;
        JsonObject out = new JsonObject();
        if (error != null) {
            out.addProperty("status", 0);
            out.addProperty("code", 0);
            out.addProperty("msg", error);
            out.addProperty("message", error);
            return out;
        }
        JsonArray praise = c.getAsJsonArray("praise");
        boolean has = contains(praise, account);
        if (status.equals("praise") && !has) praise.add(account);
        if (status.equals("praised") && has) remove(praise, account);
        out.addProperty("status", 1);
        out.addProperty("code", 1);
        out.addProperty("result", String.valueOf(praise.size()));
        out.addProperty("msg", status.equals("praise") ? "点赞成功" : "已取消点赞");
        return out;
    }

    private JsonObject isCollect(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        JsonObject user = find(users, p(p, "uid"));
        if (c == null) return fail("课程不存在");
        if (user == null) return fail("请先登录");
        boolean collected = contains(c.getAsJsonArray("collect"), s(user, "id"));
        return res(collected ? 1 : 0, collected ? "已收藏" : "未收藏");
    }

    /** type 1 = collect, 2 = take back, anything else toggles; status 1 collected, 0 not. */
    private JsonObject submitCollect(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        JsonObject user = find(users, p(p, "uid"));
        if (c == null) return fail("课程不存在");
        if (user == null) return fail("请先登录");
        JsonArray collect = c.getAsJsonArray("collect");
        String uid = s(user, "id");
        boolean collected = contains(collect, uid);
        String type = p(p, "type");
        boolean want = type.equals("1") || (!type.equals("2") && !collected);
        if (want && !collected) collect.add(uid);
        if (!want && collected) remove(collect, uid);
        JsonObject out = res(1, want ? "收藏成功" : "已取消收藏");
        out.addProperty("status", want ? 1 : 0);
        return out;
    }

    private JsonObject addWatchRecord(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        JsonObject user = find(users, p(p, "uid"));
        if (c == null) return fail("课程不存在");
        if (user == null) return fail("请先登录");
        String now = now();
        for (JsonObject w : watches) {
            // one record per user, course and day: watching again moves it to now
            if (s(w, "uid").equals(s(user, "id")) && s(w, "cid").equals(s(c, "id"))
                    && s(w, "addtime").substring(0, 10).equals(now.substring(0, 10))) {
                w.addProperty("addtime", now);
                return ok("添加成功");
            }
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId(watches));
        w.addProperty("uid", n(user, "id"));
        w.addProperty("cid", n(c, "id"));
        w.addProperty("addtime", now);
        watches.add(w);
        return ok("添加成功");
    }

    /** BrowseRecordBean: the user's records grouped by day, newest day (and record) first. */
    private JsonObject watchRecords(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("请先登录");
        LinkedHashMap<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject w : newestFirst(watches, "addtime")) {
            if (!s(w, "uid").equals(s(user, "id"))) continue;
            JsonObject c = find(courses, s(w, "cid"));
            if (c == null) continue;
            String day = s(w, "addtime").substring(0, 10);
            if (!days.containsKey(day)) days.put(day, new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("id", s(w, "id"));
            o.addProperty("uid", s(w, "uid"));
            o.addProperty("cid", s(w, "cid"));
            o.addProperty("status", "1");
            o.addProperty("addtime", s(w, "addtime"));
            o.add("User", smallUser(user));
            JsonObject course = new JsonObject();
            course.addProperty("id", s(c, "id"));
            course.addProperty("pic", abs(s(c, "pic")));
            course.addProperty("title", s(c, "title"));
            course.addProperty("url", firstLessonUrl(c));
            o.add("Course", course);
            days.get(day).add(o);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("time", day.getKey());
            group.add("Result", day.getValue());
            result.add(group);
        }
        JsonObject out = res(1, null);
        out.add("Result", result);
        return out;
    }

    /** ids or course_id: a course id, or a lesson id that counts for its course. Answers in Status. */
    private JsonObject addCoursePV(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "course_id"));
        if (c == null) c = find(courses, p(p, "ids"));
        if (c == null) {
            JsonObject lesson = find(lessons, p(p, "ids"));
            if (lesson != null) c = find(courses, s(lesson, "cid"));
        }
        if (c == null) return fail("课程不存在");
        c.addProperty("count", n(c, "count") + 1);
        JsonObject out = ok("添加成功");
        out.addProperty("Count", n(c, "count"));
        return out;
    }

    private JsonObject handouts(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        if (c == null) return fail("课程不存在");
        if (s(c, "handout").isEmpty()) return fail("暂无讲义");
        JsonObject out = res(1, null);
        JsonObject h = new JsonObject();
        h.addProperty("file_name", s(c, "title") + "讲义");
        h.addProperty("content", s(c, "handout"));
        h.addProperty("create_time", s(c, "create_time"));
        out.add("Result", h);
        return out;
    }

    /** VideoTopicBean: the course's quiz, TopicInfo shape. */
    private JsonObject courseTopics(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        if (c == null) return fail("课程不存在");
        JsonArray result = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("ischeck", "0");
            result.add(t);
        }
        JsonObject out = res(1, null);
        out.addProperty("Count", result.size());
        out.add("Result", result);
        return out;
    }

    // ---------------------------------------------------------------- notes

    /** cid is the lesson the note is written on. */
    private JsonObject addNote(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        JsonObject lesson = find(lessons, p(p, "cid"));
        if (user == null) return fail("请先登录");
        if (lesson == null) return fail("课时不存在");
        if (p(p, "content").isEmpty()) return fail("请输入内容");
        JsonObject note = new JsonObject();
        note.addProperty("id", nextId(notes));
        note.addProperty("uid", n(user, "id"));
        note.addProperty("lesson", n(lesson, "id"));
        note.addProperty("content", p.get("content"));
        note.addProperty("create_time", now());
        notes.add(note);
        JsonObject out = ok("添加课程笔记成功");
        out.addProperty("id", s(note, "id"));
        return out;
    }

    /** The user's notes on a lesson (cid = lesson id) or on all lessons of a course (cid = course id). */
    private JsonObject courseNotes(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("请先登录");
        JsonObject lesson = find(lessons, p(p, "cid"));
        JsonObject course = lesson == null ? find(courses, p(p, "cid")) : null;
        if (lesson == null && course == null) return fail("课时不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject note : newestFirst(notes, "create_time")) {
            JsonObject on = find(lessons, s(note, "lesson"));
            if (!s(note, "uid").equals(s(user, "id")) || on == null) continue;
            if (lesson != null ? s(on, "id").equals(s(lesson, "id")) : s(on, "cid").equals(s(course, "id"))) {
                list.add(note);
            }
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject note) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(note, "id"));
                o.addProperty("create_time", s(note, "create_time"));
                o.addProperty("content", s(note, "content"));
                return o;
            }
        });
    }

    private JsonObject editNote(Map<String, String> p) {
        JsonObject note = find(notes, p(p, "nid"));
        if (note == null) return fail("笔记不存在");
        if (p(p, "content").isEmpty()) return fail("请输入内容");
        note.addProperty("content", p.get("content"));
        return ok("修改笔记成功");
    }

    /** type 1 = by chapter (course, then lesson order, newest first inside), otherwise by time. */
    private JsonObject noteList(Map<String, String> p) {
        final JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("请先登录");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject note : newestFirst(notes, "create_time")) {
            if (s(note, "uid").equals(s(user, "id")) && find(lessons, s(note, "lesson")) != null) list.add(note);
        }
        if (p(p, "type").equals("1")) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    JsonObject la = find(lessons, s(a, "lesson")), lb = find(lessons, s(b, "lesson"));
                    if (n(la, "cid") != n(lb, "cid")) return n(la, "cid") - n(lb, "cid");
                    return n(la, "order") - n(lb, "order"); // stable: keeps newest first inside a lesson
                }
            });
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject note) {
                JsonObject lesson = find(lessons, s(note, "lesson"));
                JsonObject course = find(courses, s(lesson, "cid"));
                JsonObject o = new JsonObject();
                o.addProperty("id", s(note, "id"));
                o.addProperty("user_id", s(note, "uid"));
                o.addProperty("chapter_id", s(lesson, "id"));
                o.addProperty("create_time", s(note, "create_time"));
                o.addProperty("content", s(note, "content"));
                o.addProperty("zan", "0");
                o.addProperty("adopt", "0");
                o.add("User", smallUser(user));
                JsonObject c = new JsonObject();
                c.addProperty("id", s(course, "id"));
                c.addProperty("title", s(course, "title") + " " + s(lesson, "title"));
                o.add("Course", c);
                return o;
            }
        });
    }

    // ---------------------------------------------------------------- questions and answers

    private JsonObject courseQuestions(Map<String, String> p) {
        final JsonObject c = find(courses, p(p, "cid"));
        if (c == null) return fail("课程不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : newestFirst(questions, "create_time")) {
            if (s(q, "cid").equals(s(c, "id"))) list.add(q);
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject q) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(q, "id"));
                o.addProperty("user_id", s(q, "uid"));
                o.addProperty("answer_count", String.valueOf(answersOf(q).size()));
                o.addProperty("content", s(q, "content"));
                o.addProperty("create_time", s(q, "create_time"));
                o.addProperty("chapter_id", s(q, "cid"));
                o.addProperty("appoint_user_id", "0");
                o.addProperty("count", s(q, "count"));
                o.add("User", platformUser(find(users, s(q, "uid"))));
                JsonObject course = new JsonObject();
                course.addProperty("title", s(c, "title"));
                o.add("Course", course);
                JsonObject adopted = adopted(q);
                if (adopted != null) {
                    JsonObject optimum = new JsonObject();
                    optimum.addProperty("name", s(find(users, s(adopted, "uid")), "name"));
                    optimum.addProperty("content", s(adopted, "content"));
                    o.add("optimum", optimum);
                }
                return o;
            }
        });
    }

    private JsonObject addQuestionBrowse(Map<String, String> p) {
        JsonObject q = find(questions, p(p, "qid"));
        if (q == null) return fail("问题不存在");
        q.addProperty("count", n(q, "count") + 1);
        JsonObject out = ok("添加成功");
        out.addProperty("Count", n(q, "count"));
        return out;
    }

    private JsonObject submitQuestion(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        JsonObject user = find(users, p(p, "uid"));
        if (c == null) return fail("课程不存在");
        if (user == null) return fail("请先登录");
        if (p(p, "content").isEmpty()) return fail("请输入内容");
        JsonObject q = new JsonObject();
        q.addProperty("id", nextId(questions));
        q.addProperty("cid", n(c, "id"));
        q.addProperty("uid", n(user, "id"));
        q.addProperty("content", p.get("content"));
        q.addProperty("create_time", now());
        q.addProperty("count", 0);
        questions.add(q);
        JsonObject out = ok("提问成功");
        out.addProperty("id", s(q, "id"));
        return out;
    }

    /**
     * AnswerAllBean, newest answer first. A question without answers gets code 0 with the question
     * itself as the one Result entry (the caller shows it as the header); an unknown qid gets
     * code -1, since code 0 is the caller's "no answers yet".
     */
    private JsonObject answerAll(Map<String, String> p) {
        final JsonObject q = find(questions, p(p, "qid"));
        if (q == null) {
            JsonObject out = res(-1, "问题不存在");
            out.addProperty("status", 0);
            out.addProperty("Status", 0);
            return out;
        }
        List<JsonObject> list = answersOf(q);
        if (list.isEmpty()) {
            JsonObject out = res(0, "暂无回答");
            out.addProperty("Count", 0);
            JsonObject self = new JsonObject();
            self.addProperty("id", s(q, "id"));
            self.addProperty("question_id", s(q, "id"));
            self.addProperty("question_user_id", s(q, "uid"));
            self.addProperty("user_id", s(q, "uid"));
            self.addProperty("content", s(q, "content"));
            self.addProperty("count", s(q, "count"));
            self.addProperty("create_time", s(q, "create_time"));
            self.addProperty("zan", 0);
            self.addProperty("caina", 0);
            self.add("Question", questionHead(q));
            self.add("User", platformUser(find(users, s(q, "uid"))));
            JsonArray result = new JsonArray();
            result.add(self);
            out.add("Result", result);
            return out;
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject a) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(a, "id"));
                o.addProperty("question_id", s(q, "id"));
                o.addProperty("question_user_id", s(q, "uid"));
                o.addProperty("user_id", s(a, "uid"));
                o.addProperty("content", s(a, "content"));
                o.addProperty("count", s(q, "count"));
                o.addProperty("create_time", s(a, "create_time"));
                o.addProperty("zan", n(a, "zan"));
                o.addProperty("caina", n(a, "caina"));
                o.add("Question", questionHead(q));
                o.add("User", platformUser(find(users, s(a, "uid"))));
                o.add("TiwenUser", platformUser(find(users, s(q, "uid"))));
                return o;
            }
        });
    }

    private JsonObject submitReply(Map<String, String> p) {
        JsonObject q = find(questions, p(p, "qid"));
        JsonObject user = find(users, p(p, "uid"));
        if (q == null) return fail("问题不存在");
        if (user == null) return fail("请先登录");
        if (p(p, "content").isEmpty()) return fail("请输入内容");
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(answers));
        a.addProperty("qid", n(q, "id"));
        a.addProperty("uid", n(user, "id"));
        a.addProperty("content", p.get("content"));
        a.addProperty("create_time", now());
        a.addProperty("zan", 0);
        a.addProperty("caina", 0);
        answers.add(a);
        JsonObject out = ok("回复成功");
        out.addProperty("id", s(a, "id"));
        return out;
    }

    /** code 1 = followed, 2 = not followed. */
    private JsonObject isAttention(Map<String, String> p) {
        JsonObject q = find(questions, p(p, "qid"));
        JsonObject user = find(users, p(p, "uid"));
        if (q == null) return fail("问题不存在");
        if (user == null) return fail("请先登录");
        return attention(user, q) != null ? res(1, "已关注") : res(2, "未关注");
    }

    /** Follows, or takes the follow back: code 1 = now followed, 2 = now not followed. */
    private JsonObject addAttention(Map<String, String> p) {
        JsonObject q = find(questions, p(p, "qid"));
        JsonObject user = find(users, p(p, "uid"));
        if (q == null) return fail("问题不存在");
        if (user == null) return fail("请先登录");
        JsonObject existing = attention(user, q);
        if (existing != null) {
            attentions.remove(existing);
            return res(2, "已取消关注");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(attentions));
        a.addProperty("uid", n(user, "id"));
        a.addProperty("qid", n(q, "id"));
        a.addProperty("create_time", now());
        attentions.add(a);
        return res(1, "关注成功");
    }

    /** rid = answer id, type 1 = like, 0 = take the like back. */
    private JsonObject submitLike(Map<String, String> p) {
        JsonObject a = find(answers, p(p, "rid"));
        String type = p(p, "type");
        if (a == null) return fail("回答不存在");
        if (!type.equals("0") && !type.equals("1")) return fail("参数错误");
        a.addProperty("zan", Math.max(0, n(a, "zan") + (type.equals("1") ? 1 : -1)));
        JsonObject out = ok(type.equals("1") ? "点赞成功" : "已取消点赞");
        out.addProperty("zan", n(a, "zan"));
        return out;
    }

    /** The asker (uid) adopts answer aid of question qid; one adopted answer per question. */
    private JsonObject accept(Map<String, String> p) {
        JsonObject q = find(questions, p(p, "qid"));
        JsonObject a = find(answers, p(p, "aid"));
        if (q == null) return fail("问题不存在");
        if (a == null || !s(a, "qid").equals(s(q, "id"))) return fail("回答不存在");
        if (!s(q, "uid").equals(p(p, "uid"))) return fail("只有提问者才能采纳");
        for (JsonObject other : answersOf(q)) other.addProperty("caina", 0);
        a.addProperty("caina", 1);
        return ok("采纳成功");
    }

    private JsonObject studentQuestions(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("请先登录");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : newestFirst(questions, "create_time")) {
            if (s(q, "uid").equals(s(user, "id"))) list.add(q);
        }
        return page(res(1, null), list, p, "issue", new Render() {
            @Override
            public JsonObject of(JsonObject q) {
                JsonObject adopted = adopted(q);
                JsonObject o = new JsonObject();
                o.addProperty("id", s(q, "id"));
                o.addProperty("user_id", s(q, "uid"));
                o.addProperty("answer_count", String.valueOf(answersOf(q).size()));
                o.addProperty("content", s(q, "content"));
                o.addProperty("create_time", s(q, "create_time"));
                o.addProperty("chapter_id", s(q, "cid"));
                o.addProperty("adopt_aid", adopted == null ? "0" : s(adopted, "id"));
                o.addProperty("adopt_uid", adopted == null ? "0" : s(adopted, "uid"));
                o.addProperty("count", n(q, "count"));
                o.add("User", platformUser(find(users, s(q, "uid"))));
                JsonObject course = new JsonObject();
                course.addProperty("title", s(find(courses, s(q, "cid")), "title"));
                o.add("Course", course);
                if (adopted != null) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("content", s(adopted, "content"));
                    o.add("Answer", answer);
                    o.add("AnswerUser", smallUser(find(users, s(adopted, "uid"))));
                }
                return o;
            }
        });
    }

    private JsonObject studentAnswers(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("请先登录");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst(answers, "create_time")) {
            if (s(a, "uid").equals(s(user, "id")) && find(questions, s(a, "qid")) != null) list.add(a);
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject a) {
                JsonObject q = find(questions, s(a, "qid"));
                JsonObject adopted = adopted(q);
                JsonObject o = new JsonObject();
                o.addProperty("id", s(a, "id"));
                o.addProperty("question_id", s(q, "id"));
                o.addProperty("question_user_id", s(q, "uid"));
                o.addProperty("user_id", s(a, "uid"));
                o.addProperty("content", s(a, "content"));
                o.addProperty("status", s(a, "caina"));
                o.addProperty("create_time", s(a, "create_time"));
                o.addProperty("reply", String.valueOf(answersOf(q).size()));
                o.addProperty("zan", s(a, "zan"));
                o.addProperty("count", n(q, "count"));
                JsonObject question = questionHead(q);
                question.addProperty("adopt_aid", adopted == null ? "0" : s(adopted, "id"));
                o.add("Question", question);
                o.add("User", platformUser(find(users, s(a, "uid"))));
                o.add("TiwenUser", platformUser(find(users, s(q, "uid"))));
                return o;
            }
        });
    }

    private JsonObject studentAttentions(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("请先登录");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst(attentions, "create_time")) {
            if (s(a, "uid").equals(s(user, "id")) && find(questions, s(a, "qid")) != null) list.add(a);
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject a) {
                JsonObject q = find(questions, s(a, "qid"));
                JsonObject asker = find(users, s(q, "uid"));
                JsonObject o = new JsonObject();
                o.addProperty("id", s(a, "id"));
                o.addProperty("user_id", s(a, "uid"));
                o.addProperty("question_id", s(q, "id"));
                o.addProperty("question_user_id", s(q, "uid"));
                o.addProperty("create_time", s(a, "create_time"));
                o.addProperty("status", "1");
                JsonObject u = new JsonObject();
                u.addProperty("name", s(asker, "name"));
                u.addProperty("icon", abs(s(asker, "icon")));
                o.add("User", u);
                JsonObject question = new JsonObject();
                question.addProperty("id", s(q, "id"));
                question.addProperty("content", s(q, "content"));
                o.add("Question", question);
                return o;
            }
        });
    }

    private List<JsonObject> answersOf(JsonObject q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst(answers, "create_time")) {
            if (s(a, "qid").equals(s(q, "id"))) list.add(a);
        }
        return list;
    }

    private JsonObject adopted(JsonObject q) {
        for (JsonObject a : answersOf(q)) {
            if (n(a, "caina") == 1) return a;
        }
        return null;
    }

    private JsonObject attention(JsonObject user, JsonObject q) {
        for (JsonObject a : attentions) {
            if (s(a, "uid").equals(s(user, "id")) && s(a, "qid").equals(s(q, "id"))) return a;
        }
        return null;
    }

    private static JsonObject questionHead(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(q, "id"));
        o.addProperty("content", s(q, "content"));
        o.addProperty("create_time", s(q, "create_time"));
        return o;
    }

    // ---------------------------------------------------------------- evaluations

    private JsonObject courseEvaluations(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        if (c == null) return fail("课程不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : newestFirst(evaluations, "addtime")) {
            if (s(e, "cid").equals(s(c, "id"))) list.add(e);
        }
        return page(res(1, null), list, p, "Result", new Render() {
            @Override
            public JsonObject of(JsonObject e) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(e, "id"));
                o.addProperty("user_id", s(e, "uid"));
                o.addProperty("course_id", s(e, "cid"));
                o.addProperty("star", s(e, "star"));
                o.addProperty("evaluate", s(e, "content"));
                o.addProperty("addtime", s(e, "addtime"));
                o.addProperty("zan", "0");
                o.add("User", platformUser(find(users, s(e, "uid"))));
                return o;
            }
        });
    }

    private JsonObject submitEvaluation(Map<String, String> p) {
        JsonObject c = find(courses, p(p, "cid"));
        JsonObject user = find(users, p(p, "uid"));
        int star = number(p.get("star"), 0);
        if (c == null) return fail("课程不存在");
        if (user == null) return fail("请先登录");
        if (star < 1 || star > 5) return fail("请选择评分");
        if (p(p, "content").isEmpty()) return fail("请输入评价内容");
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId(evaluations));
        e.addProperty("cid", n(c, "id"));
        e.addProperty("uid", n(user, "id"));
        e.addProperty("star", star);
        e.addProperty("content", p.get("content"));
        e.addProperty("addtime", now());
        evaluations.add(e);
        return ok("评价成功");
    }

    /** The mean of the course's stars with one decimal ("4.5"), "0" without reviews. */
    private String score(JsonObject c) {
        int sum = 0, count = 0;
        for (JsonObject e : evaluations) {
            if (s(e, "cid").equals(s(c, "id"))) {
                sum += n(e, "star");
                count++;
            }
        }
        return count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (double) sum / count);
    }

    // ---------------------------------------------------------------- users and schools

    private JsonObject schoolList(Map<String, String> p) {
        String province = region(p(p, "province")), city = region(p(p, "city")), area = region(p(p, "area"));
        if (province.isEmpty() && city.isEmpty() && area.isEmpty()) return fail("请选择地区");
        JsonArray result = new JsonArray();
        for (JsonObject school : schools) {
            if ((province.isEmpty() || province.equals(region(s(school, "province"))))
                    && (city.isEmpty() || city.equals(region(s(school, "city"))))
                    && (area.isEmpty() || area.equals(region(s(school, "area"))))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(school, "id"));
                o.addProperty("school_name", s(school, "name"));
                result.add(o);
            }
        }
        JsonObject out = result.size() == 0 ? fail("该地区暂无学校") : res(1, null);
        out.add("Result", result);
        return out;
    }

    /** A region name without its last 省/市/区/县 (the app cuts that character off before sending). */
    private static String region(String name) {
        return name.length() > 1 && "省市区县".indexOf(name.charAt(name.length() - 1)) >= 0
                ? name.substring(0, name.length() - 1) : name;
    }

    private JsonObject userInfo(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("用户不存在");
        JsonObject out = res(1, null);
        out.add("Result", fullUser(user));
        return out;
    }

    /** uid, type, name, sex (0 保密 / 1 女 / 2 男), school (id), xueke (subject id), describe. */
    private JsonObject editUserInfo(Map<String, String> p) {
        JsonObject user = find(users, p(p, "uid"));
        if (user == null) return fail("用户不存在");
        int sex = number(p.get("sex"), -1);
        String xueke = p(p, "xueke");
        if (p(p, "name").isEmpty()) return fail("请输入姓名");
        if (sex < 0 || sex > 2) return fail("请选择您的性别");
        if (find(schools, p(p, "school")) == null) return fail("请选择您的学校");
        if (n(user, "type") == 0 && subjectName(xueke).isEmpty()) return fail("请选择您的学科");
        if (!xueke.isEmpty() && subjectName(xueke).isEmpty()) return fail("请选择您的学科");
        user.addProperty("name", p(p, "name"));
        user.addProperty("sex", sex);
        user.addProperty("school", number(p.get("school"), 0));
        if (!xueke.isEmpty()) user.addProperty("xueke", number(xueke, 0));
        user.addProperty("profile", p(p, "describe"));
        JsonObject out = ok("编辑信息成功");
        out.add("Result", fullUser(user));
        return out;
    }

    /** Keeps the photo and serves it at files/...; it becomes the user's icon. */
    private JsonObject editUserPic(Map<String, String> p, Map<String, Upload> uploads) {
        JsonObject user = find(users, p(p, "uid"));
        Upload photo = uploads == null ? null : uploads.get("photo");
        if (user == null) return fail("用户不存在");
        if (photo == null || photo.bytes.length == 0) return fail("请选择图片");
        String name = photo.fileName == null ? "" : photo.fileName.toLowerCase(Locale.ROOT);
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
        String path = "files/user" + s(user, "id") + "-" + (files.size() + 1) + ext;
        files.put(path, photo.bytes);
        user.addProperty("icon", path);
        JsonObject out = ok("更改头像成功");
        out.addProperty("icon", abs(path));
        return out;
    }

    private JsonObject userByAccount(String account) {
        if (account.isEmpty()) return null;
        for (JsonObject u : users) {
            if (s(u, "account").equals(account)) return u;
        }
        return null;
    }

    /** UserBean.Result */
    private JsonObject fullUser(JsonObject u) {
        JsonObject school = find(schools, s(u, "school"));
        String subject = subjectName(s(u, "xueke"));
        JsonObject o = new JsonObject();
        o.addProperty("id", n(u, "id"));
        o.addProperty("name", s(u, "name"));
        o.addProperty("type", n(u, "type"));
        o.addProperty("sex", n(u, "sex"));
        o.addProperty("phone", s(u, "phone"));
        o.addProperty("create_time", s(u, "create_time"));
        o.addProperty("school_id", school == null ? "" : s(school, "id"));
        o.addProperty("discipline_id", subject.isEmpty() ? "" : s(u, "xueke"));
        o.addProperty("personal_profile", s(u, "profile"));
        o.addProperty("school_name", school == null ? "" : s(school, "name"));
        o.addProperty("icon", abs(s(u, "icon")));
        if (school != null) {
            JsonObject sc = new JsonObject();
            sc.addProperty("school_name", s(school, "name"));
            o.add("School", sc);
        }
        if (!subject.isEmpty()) {
            JsonObject su = new JsonObject();
            su.addProperty("classname", subject);
            o.add("Subject", su);
        }
        return o;
    }

    /** DJGUserInfoBean: the platform's view of a user; logourl is a path the app puts a host before. */
    private JsonObject platformUser(JsonObject u) {
        if (u == null) return null;
        JsonObject school = find(schools, s(u, "school"));
        JsonObject o = new JsonObject();
        o.addProperty("personid", s(u, "id"));
        o.addProperty("name", s(u, "name"));
        o.addProperty("usertype", s(u, "type"));
        o.addProperty("gender", s(u, "sex"));
        o.addProperty("email", "");
        o.addProperty("organame", school == null ? "" : s(school, "name"));
        o.addProperty("mobnum", s(u, "phone"));
        o.addProperty("account", s(u, "account"));
        o.addProperty("orgaid", school == null ? "" : s(school, "id"));
        JsonArray logos = new JsonArray();
        JsonObject logo = new JsonObject();
        logo.addProperty("logotype", "1");
        logo.addProperty("logourl", s(u, "icon"));
        logos.add(logo);
        o.add("userlogolist", logos);
        return o;
    }

    /** {id, name, icon} */
    private JsonObject smallUser(JsonObject u) {
        if (u == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", s(u, "id"));
        o.addProperty("name", s(u, "name"));
        o.addProperty("icon", abs(s(u, "icon")));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> lessonsOf(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject lesson : lessons) {
            if (s(lesson, "cid").equals(s(c, "id"))) list.add(lesson);
        }
        return list;
    }

    private String firstLessonUrl(JsonObject c) {
        List<JsonObject> list = lessonsOf(c);
        return list.isEmpty() ? "" : abs(s(list.get(0), "url"));
    }

    private String subjectName(String id) {
        return categoryName("xueke", id);
    }

    private String categoryName(String kind, String id) {
        for (JsonElement e : categories.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "id").equals(id)) return o.has("name") ? s(o, "name") : s(o, "classname");
        }
        return "";
    }

    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    /** Count (the whole list's size) and one page of the list under key, by num (10) and page (1). */
    private static JsonObject page(JsonObject out, List<JsonObject> all, Map<String, String> p, String key, Render render) {
        int num = number(p.get("num"), 10);
        int page = number(p.get("page"), 1);
        if (num < 1) num = 10;
        if (page < 1) page = 1;
        int from = (int) Math.min((long) (page - 1) * num, all.size());
        int to = Math.min(from + num, all.size());
        JsonArray items = new JsonArray();
        for (JsonObject item : all.subList(from, to)) items.add(render.of(item));
        out.addProperty("Count", all.size());
        out.add(key, items);
        return out;
    }

    /** A copy sorted by key (a time text) descending, then by id descending. */
    private static List<JsonObject> newestFirst(List<JsonObject> list, final String key) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = s(b, key).compareTo(s(a, key));
                return byTime != 0 ? byTime : n(b, "id") - n(a, "id");
            }
        });
        return copy;
    }

    private static JsonObject res(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message) {
        JsonObject o = res(1, message);
        o.addProperty("status", 1);
        o.addProperty("Status", 1);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = res(0, message);
        o.addProperty("status", 0);
        o.addProperty("Status", 0);
        return o;
    }

    private static int nextId(List<JsonObject> list) {
        int max = 0;
        for (JsonObject o : list) max = Math.max(max, n(o, "id"));
        return max + 1;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : list) {
            if (s(o, "id").equals(id)) return o;
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) array.remove(i);
        }
    }

    private static List<JsonObject> list(JsonObject root, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int n(JsonObject o, String key) {
        return number(s(o, key), 0);
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
