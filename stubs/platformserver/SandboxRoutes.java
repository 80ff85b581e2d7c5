/*
 * Stand-in platform server: the calls of the sandbox area (see PlatformServer). Not the real
 * account platform: accounts, guest accounts, tokens, real-name and orders live in memory. Pay is a
 * billing stand-in that answers unpaid unless a test has set paymentsSucceed. Also the log report
 * host (/report/ps), which keeps what it is sent.
 */
package platformserver;

import org.json.JSONArray;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SandboxRoutes {

    /** Billing stand-in switch: only a test's own call sets payments to succeed. */
    public static volatile boolean paymentsSucceed;

    private static final String BASE = "/sandbox/open";
    private static final int TRIAL_TIME = 3600;

    private static final class Account {
        String id;
        String username;
        String password;
        int type;
        String realName = "";
        String birth;
        int certification = -1;
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final PlatformServer server;

    private SandboxRoutes(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        SandboxRoutes routes = new SandboxRoutes(server);
        server.route(BASE + "/user/config", p -> routes.config());
        server.route(BASE + "/copywriting/getContent", routes::copywriting);
        server.route(BASE + "/user/register", routes::register);
        server.route(BASE + "/user/login", routes::login);
        server.route(BASE + "/user/fastLogin", routes::fastLogin);
        server.route(BASE + "/user/detail", routes::detail);
        server.route(BASE + "/user/setCertificate", routes::certificate);
        server.route(BASE + "/pay/create", routes::pay);
        server.route(BASE + "/user/logout", routes::logout);
        server.routeUnsigned("/report/ps", routes::report);
    }

    private Object config() {
        // play is allowed all of today, in server-time seconds
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        Map<String, Object> data = new HashMap<>();
        data.put("trial_time", TRIAL_TIME);
        data.put("game_section", new JSONArray().put(today.atStartOfDay(zone).toEpochSecond())
                .put(today.atTime(LocalTime.MAX).atZone(zone).toEpochSecond()));
        data.put("enable_regist", 1);
        data.put("app_issued", 1);
        data.put("online_report_interval", 60);
        data.put("enable_bind_debug", 0);
        data.put("is_anti_addiction", 1);
        data.put("enable_certification", 1);
        return data;
    }

    private Object copywriting(Map<String, String> p) throws PlatformServer.Refusal {
        if (!"health".equals(p.get("type"))) {
            throw new PlatformServer.Refusal(404, "文案不存在");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("title", "<b>健康游戏忠告</b><br/>抵制不良游戏，拒绝盗版游戏。<br/>注意自我保护，谨防受骗上当。"
                + "<br/>适度游戏益脑，沉迷游戏伤身。<br/>合理安排时间，享受健康生活。");
        return data;
    }

    private synchronized Object register(Map<String, String> p) throws PlatformServer.Refusal {
        String name = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            throw new PlatformServer.Refusal(2001, "账号需为4-20位字母、数字或下划线");
        }
        if (password.length() < 6) {
            throw new PlatformServer.Refusal(2001, "密码至少6位");
        }
        if (byName.containsKey(name)) {
            throw new PlatformServer.Refusal(2002, "该账号已被注册");
        }
        Account account = create(name, password, 2);
        byName.put(name, account);
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", account.id);
        data.put("username", name);
        return data;
    }

    private synchronized Object login(Map<String, String> p) throws PlatformServer.Refusal {
        Account account = byName.get(p.get("username"));
        if (account == null || !account.password.equals(p.get("password"))) {
            throw new PlatformServer.Refusal(2003, "账号或密码错误");
        }
        return session(account);
    }

    private synchronized Object fastLogin(Map<String, String> p) throws PlatformServer.Refusal {
        String device = p.getOrDefault("device_id", "");
        if (device.isEmpty()) {
            throw new PlatformServer.Refusal(2004, "设备号为空");
        }
        Account account = guests.get(device);
        if (account == null) {
            account = create("", "", 1);
            account.username = "游客" + account.id;
            guests.put(device, account);
        }
        return session(account);
    }

    private synchronized Object detail(Map<String, String> p) throws PlatformServer.Refusal {
        Account account = user(p);
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", account.id);
        data.put("age", age(account));
        data.put("name", account.realName);
        data.put("username", account.username);
        for (String bind : new String[]{"qq", "wechat", "mobile", "google", "facebook", "taptap"}) {
            data.put("is_" + bind + "_bind", "0");
        }
        data.put("certification_status", account.certification);
        return data;
    }

    private synchronized Object certificate(Map<String, String> p) throws PlatformServer.Refusal {
        Account account = user(p);
        String name = p.getOrDefault("real_name", "");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            throw new PlatformServer.Refusal(3001, "请输入正确的真实姓名");
        }
        String birth = birthOf(p.getOrDefault("id_card", ""));
        if (birth == null) {
            throw new PlatformServer.Refusal(3002, "身份证号码有误");
        }
        account.realName = name;
        account.birth = birth;
        account.certification = 0;
        Map<String, Object> data = new HashMap<>();
        data.put("age", age(account));
        return data;
    }

    private synchronized Object pay(Map<String, String> p) throws PlatformServer.Refusal {
        Account account = user(p);
        String order = p.getOrDefault("order_id", "");
        long cents;
        try {
            cents = new BigDecimal(p.getOrDefault("pay_amount", "")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new PlatformServer.Refusal(4001, "支付金额有误");
        }
        if (order.isEmpty() || cents <= 0) {
            throw new PlatformServer.Refusal(4001, "订单信息有误");
        }
        boolean paid = paymentsSucceed;
        server.recordPayment(account.id, cents, paid);
        if (!paid) {
            throw new PlatformServer.Refusal(4002, "支付未完成");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("order_id", order);
        data.put("pay_amount", p.get("pay_amount"));
        return data;
    }

    private synchronized Object logout(Map<String, String> p) throws PlatformServer.Refusal {
        user(p);
        tokens.remove(p.get("token"));
        return null;
    }

    private synchronized Object report(Map<String, String> p) {
        reports.add(p);
        Map<String, Object> data = new HashMap<>();
        data.put("count", reports.size());
        return data;
    }

    private Account create(String name, String password, int type) {
        Account account = new Account();
        account.id = String.valueOf(10000001 + byId.size());
        account.username = name;
        account.password = password;
        account.type = type;
        byId.put(account.id, account);
        return account;
    }

    private Map<String, Object> session(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.id);
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", account.id);
        data.put("token", token);
        data.put("age", age(account));
        data.put("name", account.realName);
        data.put("username", account.username);
        data.put("certification_status", account.certification);
        data.put("user_type", account.type);
        return data;
    }

    private Account user(Map<String, String> p) throws PlatformServer.Refusal {
        String id = tokens.get(p.get("token"));
        if (id == null || !id.equals(p.get("user_id"))) {
            throw new PlatformServer.Refusal(1002, "登录已失效，请重新登录");
        }
        return byId.get(id);
    }

    /** Age in whole years from the birth date, "" before real-name. */
    private static String age(Account account) {
        if (account.birth == null) {
            return "";
        }
        LocalDate birth = LocalDate.parse(account.birth, DateTimeFormatter.BASIC_ISO_DATE);
        return String.valueOf(Period.between(birth, LocalDate.now()).getYears());
    }

    /** The birth date (yyyyMMdd) of a valid 18-digit ID number, or null. */
    private static String birthOf(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        String birth = id.substring(6, 14);
        try {
            LocalDate date = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) || date.getYear() < 1900 ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
