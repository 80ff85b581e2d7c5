/*
 * Stand-in platform server: the calls of the anti-addiction area (see PlatformServer). Not the real
 * health service: the config comes from the settings below, real-name is computed from the
 * submitted birthday or age, and the month's pay total from the payments the server has recorded.
 */
package platformserver;

import java.net.URI;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AntiRoutes {

    /** Play window of minors, hours of the day [start, end). */
    static final int SECTION_START_HOUR = 0;
    static final int SECTION_END_HOUR = 24;
    /** Play time a day of minors, seconds. */
    static final int GAME_DURATION = 3600;
    /** Younger users may not play at all. */
    static final int MIN_AGE = 6;
    static final List<String> WHITE_LIST = Arrays.asList("white_user");

    private AntiRoutes() {
    }

    static void install(PlatformServer server) throws Exception {
        String base = URI.create(server.settings().getJSONObject("FY_DEV_URL_MAP").getString("FY_ANTIADDICTION_URL")).getPath();
        server.route(base + "health/config/get", p -> config());
        server.route(base + "health/realname/add", AntiRoutes::realName);
        server.route(base + "health/pay/amount/get", p -> {
            Map<String, Object> data = new HashMap<>();
            data.put("month_pay_amount", server.monthTotal(p.getOrDefault("open_id", "")));
            return data;
        });
    }

    /** The settings, with today's play window and the current time in Unix seconds. */
    private static Object config() {
        long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        Map<String, Object> data = new HashMap<>();
        data.put("is_anti_addiction", 1);
        data.put("is_real_name", 1);
        data.put("is_pay_limit", 1);
        data.put("current_time", System.currentTimeMillis() / 1000);
        data.put("age_section", Arrays.asList(MIN_AGE, 18));
        data.put("game_duration", GAME_DURATION);
        data.put("game_section", Arrays.asList(day + SECTION_START_HOUR * 3600L, day + SECTION_END_HOUR * 3600L - 1));
        data.put("pay_section", Arrays.asList(
                paySection(1, 8, 0, 0),
                paySection(8, 16, 5000, 20000),
                paySection(16, 18, 10000, 40000)));
        data.put("game_duration_msg", "您今日游戏时长已达{限时}小时，请合理安排时间，享受健康生活。");
        data.put("game_section_msg", "未成年玩家游戏时间为{可玩时段}，请合理安排时间，享受健康生活。");
        data.put("age_limit_msg", "本游戏仅对已满" + MIN_AGE + "周岁用户开放，感谢您对游戏的支持。");
        data.put("login_limit_msg", "未实名账号不可体验游戏，感谢您对游戏的支持。");
        data.put("pay_limit_msg", "未实名用户不能进行游戏充值，感谢您对游戏的支持。");
        return data;
    }

    /** Ages [from, to) with their single and monthly limits in cents; 0 means no paying. */
    private static Map<String, Object> paySection(int from, int to, int everyTime, int everyMonth) {
        Map<String, Object> section = new HashMap<>();
        section.put("section", Arrays.asList(from, to));
        section.put("every_time", everyTime);
        section.put("every_month", everyMonth);
        section.put("every_time_msg", "您单笔充值不能超过{单笔限额}元，感谢您对游戏的支持。");
        section.put("every_month_msg", "您本月充值金额限额{月付限额}元，感谢您对游戏的支持。");
        section.put("disabled_msg", "您暂不能进行游戏充值，感谢您对游戏的支持。");
        return section;
    }

    /** Age from the birthday (yyyyMMdd, separators allowed) or else the given age. */
    private static Object realName(Map<String, String> p) throws PlatformServer.Refusal {
        String birthday = p.getOrDefault("birthday", "").replaceAll("[^0-9]", "");
        String givenAge = p.getOrDefault("age", "");
        int age;
        if (birthday.length() == 8) {
            LocalDate birth = LocalDate.of(Integer.parseInt(birthday.substring(0, 4)),
                    Integer.parseInt(birthday.substring(4, 6)), Integer.parseInt(birthday.substring(6, 8)));
            age = Period.between(birth, LocalDate.now()).getYears();
        } else if (givenAge.matches("[0-9]{1,3}")) {
            age = Integer.parseInt(givenAge);
        } else {
            throw new PlatformServer.Refusal(2001, "缺少出生日期或年龄");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("age", age);
        data.put("is_adult", age >= 18 ? 1 : 0);
        data.put("is_white_list", WHITE_LIST.contains(p.getOrDefault("open_id", "")) ? 1 : 0);
        data.put("is_age_limit", age < MIN_AGE ? 1 : 0);
        return data;
    }
}
