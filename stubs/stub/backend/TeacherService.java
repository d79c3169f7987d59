/*
 * Stand-in back end (part of no library): the signed-in user's adviser (TEACHER api/1/adviser/info, by the
 * encrypted phone the app sends) and the teacher list with binding (GGT gmg-biz/v1/professor, by user id), from
 * data/teachers.json; a user binds one teacher, kept for later reads.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TeacherService implements Service {

    /** The teacher each user (by userId) has bound since the start. */
    private static final Map<String, Integer> bound = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-business/api/1/adviser/",
            "http://test-gateway.example/svc-gmg-business/api/1/adviser/",
            "https://app-api.example/gmg-biz/v1/professor/",
            "http://dev-api.example/gmg-biz/v1/professor/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("info", call -> {
            String phone = Users.decrypt(call.param("cusPhone", ""));
            JsonObject user = phone == null ? null : Users.byPhone(phone);
            if (user == null) return Results.fail(40402, "用户不存在");
            String code = Data.string(user, "adviser", null);
            for (JsonElement element : Data.object("teachers").getAsJsonArray("advisers")) {
                if (Data.string(element.getAsJsonObject(), "adviserCode", "").equals(code)) return Results.ok(element);
            }
            return Results.fail(40403, "暂无专属顾问");
        });
        r.get("column", call -> {
            JsonObject user = Users.byUserId(call.param("uid", ""));
            if (user == null) return Results.fail(40402, "用户不存在");
            int mine = teacherOf(user);
            JsonArray list = new JsonArray();
            for (JsonElement element : Data.object("teachers").getAsJsonArray("professors")) {
                JsonObject professor = element.getAsJsonObject().deepCopy();
                professor.addProperty("bind", professor.get("id").getAsInt() == mine);
                professor.addProperty("canBind", mine == 0);
                list.add(professor);
            }
            return Results.ok(list);
        });
        r.post("bind", call -> {
            JsonObject user = Users.byUserId(call.param("uid", ""));
            if (user == null) return Results.fail(40402, "用户不存在");
            int pid = call.param("pid", 0);
            boolean known = false;
            for (JsonElement element : Data.object("teachers").getAsJsonArray("professors")) {
                known |= element.getAsJsonObject().get("id").getAsInt() == pid;
            }
            if (!known) return Results.fail(40404, "老师不存在");
            if (teacherOf(user) != 0) return Results.fail(40901, "已绑定老师，不能重复绑定");
            bound.put(Data.string(user, "userId", ""), pid);
            return Results.ok(null);
        });
    }

    private static int teacherOf(JsonObject user) {
        return bound.getOrDefault(Data.string(user, "userId", ""), (int) Data.number(user, "teacher", 0));
    }
}
