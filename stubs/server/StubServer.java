/*
 * Stand-in for the app's backend, which can't be had. A small HTTP server on the JDK's own
 * com.sun.net.httpserver that answers every endpoint of context.ApiService (form-urlencoded
 * POSTs at the paths given there) with JSON in the shape of the app's model classes. It does the
 * work of each endpoint from the request; its state lives in memory and is loaded afresh on every
 * start from stubs/server/seed.json (or the file named by the system property "stub.seed").
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {

    public static final int DEFAULT_PORT = 18080;

    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String EMPTY = "empty";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final String[] THAI_DAYS = {"จันทร์", "อังคาร", "พุธ", "พฤหัสบดี", "ศุกร์", "เสาร์", "อาทิตย์"};
    private static final String[] THAI_MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม", "มิถุนายน",
            "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};

    /** Steps of a trip, as StartTripFragment counts them: 0..5 under way, 6 finished. */
    private static final int FINISHED = 6;
    private static final String[] PROCESS_TEXT = {"รอเริ่มงาน", "เดินทางไปรับผู้โดยสาร", "รับผู้โดยสาร",
            "กำลังเดินทาง", "ถึงจุดหมาย", "ส่งผู้โดยสาร", "จบงาน"};
    private static final String[] PROCESS_ACTION = {"ไปรับผู้โดยสาร", "เริ่มรับผู้โดยสาร", "เริ่มเดินทาง",
            "ถึงจุดหมาย", "เริ่มส่งผู้โดยสาร", "จบงาน", "-"};

    private static final String INSTRUCTION_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>คู่มือการใช้งาน</title></head><body><h1>คู่มือการใช้งาน</h1>"
            + "<p>1. ค้นหารถ: เลือกสถานีต้นทางและปลายทาง แล้วกดค้นหา</p>"
            + "<p>2. ดูตำแหน่งรถ: แตะรายการรถเพื่อดูเส้นทางและเวลาถึงสถานี</p>"
            + "<p>3. จองที่นั่ง: กดปุ่มจองที่สถานีที่ใกล้ท่านที่สุด</p></body></html>";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Map<String, String>, Reply>> endpoints = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final long startMillis = System.currentTimeMillis();
    private final Seed data;
    private boolean verbose;

    /** Station ids of the last bus search, sent back by "stations" with last = "1". */
    private final Set<String> lastSearched = new LinkedHashSet<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Emergency> emergencies = new ArrayList<>();

    private StubServer(int port) throws IOException {
        data = loadSeed();
        endpoints.put("login", this::login);
        endpoints.put("job_status", this::jobStatus);
        endpoints.put("register", this::register);
        endpoints.put("driver_profile", this::driverProfile);
        endpoints.put("update_profile", this::updateProfile);
        endpoints.put("change_password", this::changePassword);
        endpoints.put("job_list", this::jobList);
        endpoints.put("trips", this::trips);
        endpoints.put("station_refs", this::stationRefs);
        endpoints.put("create_trip", this::createTrip);
        endpoints.put("update_process", this::updateProcess);
        endpoints.put("passenger_list", this::passengerList);
        endpoints.put("emergency", this::emergency);
        endpoints.put("queue_locations", this::queueLocations);
        endpoints.put("queue_status", this::queueStatus);
        endpoints.put("stamp_queue", this::stampQueue);
        endpoints.put("bus_menu", this::busMenu);
        endpoints.put("stations", this::stations);
        endpoints.put("search_buses", this::searchBuses);
        endpoints.put("bus_list", this::busList);
        endpoints.put("bus_detail", this::busDetail);
        endpoints.put("bus_location", this::busLocation);
        endpoints.put("booking", this::booking);
        endpoints.put("review", this::review);
        endpoints.put("chat_users", this::chatUsers);
        endpoints.put("chat_messages", this::chatMessages);
        endpoints.put("send_message", this::sendMessage);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the seed loaded afresh. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The reviews received so far, each as "user_id rating detail" (tests read them back). */
    public synchronized List<String> reviews() {
        List<String> list = new ArrayList<>();
        for (Review r : reviews) {
            list.add(r.user_id + " " + r.rating + " " + r.detail);
        }
        return list;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        server.verbose = true;
        System.out.println("Stub backend listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    // ----- HTTP -----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (name.equals("instruction")) {
                send(exchange, 200, "text/html; charset=utf-8", INSTRUCTION_HTML);
                return;
            }
            Function<Map<String, String>, Reply> endpoint = endpoints.get(name);
            Reply reply;
            if (endpoint == null) {
                reply = new Reply(404, envelope(FAIL, new ArrayList<>(), "message", "unknown endpoint: " + name));
            } else if (!exchange.getRequestMethod().equalsIgnoreCase("POST")) {
                reply = new Reply(405, envelope(FAIL, new ArrayList<>(), "message", "POST only"));
            } else {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), form);
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
                synchronized (this) {
                    reply = endpoint.apply(form);
                }
                if (verbose) {
                    System.out.println("POST /" + name + " " + form + " -> " + reply.code);
                }
            }
            send(exchange, reply.code, "application/json; charset=utf-8", gson.toJson(reply.body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    gson.toJson(envelope(FAIL, new ArrayList<>(), "message", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ----- Drivers and accounts -----

    private Reply login(Map<String, String> f) {
        String login = p(f, "email").trim();
        Driver driver = null;
        for (Driver d : data.drivers) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(d.email) || login.equals(d.tel))) {
                driver = d;
            }
        }
        if (driver == null || !driver.password.equals(p(f, "password"))) {
            return ok(envelope(FAIL, list(map("status", "0",
                    "status_text", "อีเมล์ / เบอร์โทรศัพท์ หรือรหัสผ่านไม่ถูกต้อง"))));
        }
        if (!p(f, "push_token").isEmpty()) {
            driver.push_token = p(f, "push_token");
        }
        return ok(envelope(SUCCESS, list(assignment(driver, "เข้าสู่ระบบสำเร็จ"))));
    }

    private Map<String, Object> assignment(Driver d, String text) {
        Bus bus = busById(d.bus_id);
        return map("user_id", d.user_id, "bus_id", s(d.bus_id), "employee_id", s(d.employee_id),
                "bus_no", bus == null ? "" : bus.bus_no, "status", "1", "status_text", text,
                "notification_status", s(d.notification_status));
    }

    private Reply jobStatus(Map<String, String> f) {
        return ok(envelope(SUCCESS, list(map("status", s(data.registration_open)))));
    }

    private Reply register(Map<String, String> f) {
        String name = p(f, "name").trim();
        String surname = p(f, "surname").trim();
        String tel = p(f, "tel").trim();
        String password = p(f, "password");
        String refusal = null;
        if (!"1".equals(data.registration_open)) {
            refusal = "ปิดรับสมัครคนขับรถแล้ว";
        } else if (name.isEmpty() || surname.isEmpty() || tel.isEmpty() || password.isEmpty()) {
            refusal = "กรุณากรอกข้อมูลให้ครบถ้วน";
        } else {
            for (Driver d : data.drivers) {
                if (tel.equals(d.tel)) {
                    refusal = "เบอร์โทรศัพท์นี้ลงทะเบียนแล้ว";
                }
            }
        }
        if (refusal != null) {
            return ok(envelope(FAIL, list(map("status", "0", "status_text", refusal))));
        }
        Driver d = new Driver();
        d.user_id = String.valueOf(nextId(data.drivers.stream().map(x -> x.user_id)));
        d.name = name;
        d.surname = surname;
        d.tel = tel;
        d.email = "";
        d.password = password;
        d.gender = p(f, "gender");
        d.company_id = data.register_company_id;
        d.bus_id = "";
        d.employee_id = String.format("E%03d", Integer.parseInt(d.user_id));
        d.notification_status = "1";
        data.drivers.add(d);
        return ok(envelope(SUCCESS, list(assignment(d, "ลงทะเบียนสำเร็จ"))));
    }

    private Reply driverProfile(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        if (d == null) {
            return ok(envelope(FAIL, new ArrayList<>(), "message", "ไม่พบข้อมูลผู้ใช้"));
        }
        if (!p(f, "push_token").isEmpty()) {
            d.push_token = p(f, "push_token");
        }
        Company c = company(d.company_id);
        return ok(envelope(SUCCESS, list(map("company_id", s(d.company_id), "admin_name", c == null ? "" : c.admin_name,
                "notification_android", s(d.notification_status), "name", d.name, "surname", d.surname,
                "gender", s(d.gender), "tel", s(d.tel)))));
    }

    private Reply updateProfile(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        String name = p(f, "name").trim();
        String surname = p(f, "surname").trim();
        if (d == null) {
            return ok(envelope(FAIL, list(map("status", "ไม่พบข้อมูลผู้ใช้"))));
        }
        if (name.isEmpty() || surname.isEmpty()) {
            return ok(envelope(FAIL, list(map("status", "กรุณากรอกชื่อและนามสกุล"))));
        }
        d.name = name;
        d.surname = surname;
        if (!p(f, "gender").isEmpty()) {
            d.gender = p(f, "gender");
        }
        return ok(envelope(SUCCESS, list(map("status", "บันทึกข้อมูลเรียบร้อยแล้ว"))));
    }

    private Reply changePassword(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        String newPassword = p(f, "new_password");
        String refusal = null;
        if (d == null) {
            refusal = "ไม่พบข้อมูลผู้ใช้";
        } else if (!d.password.equals(p(f, "old_password"))) {
            refusal = "รหัสผ่านเดิมไม่ถูกต้อง";
        } else if (newPassword.isEmpty()) {
            refusal = "กรุณากรอกรหัสผ่านใหม่";
        }
        if (refusal != null) {
            return ok(envelope(FAIL, list(map("status", refusal))));
        }
        d.password = newPassword;
        return ok(envelope(SUCCESS, list(map("status", "เปลี่ยนรหัสผ่านเรียบร้อยแล้ว"))));
    }

    // ----- Jobs (trips of a driver) -----

    /**
     * timespan "1" lists finished jobs, anything else the open ones. A date narrows the list to
     * its month ("yyyy-MM" or "yyyy-MM-dd": CalendarCloseJobFragment sends today's or the picked
     * month's first day and shows the month).
     */
    private Reply jobList(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        if (d == null) {
            return ok(envelope(FAIL, new ArrayList<>(), "message", "ไม่พบข้อมูลผู้ใช้", "code", "401"));
        }
        boolean finished = p(f, "timespan").equals("1");
        String date = p(f, "date").trim();
        String month = date.length() >= 7 ? date.substring(0, 7) : "";
        List<Object> jobs = new ArrayList<>();
        for (Trip t : tripsOf(d)) {
            if ((t.process >= FINISHED) == finished && t.date.startsWith(month)) {
                jobs.add(job(t, d));
            }
        }
        if (jobs.isEmpty()) {
            return ok(envelope(EMPTY, jobs, "message", "ไม่พบข้อมูลงาน", "code", "404"));
        }
        return ok(envelope(SUCCESS, jobs, "message", "", "code", "200"));
    }

    /** The driver's waiting jobs: not started yet, from today on. */
    private Reply trips(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        if (d == null) {
            return ok(envelope(FAIL, new ArrayList<>(), "message", "ไม่พบข้อมูลผู้ใช้", "code", "401"));
        }
        String today = today();
        List<Trip> waiting = new ArrayList<>();
        int open = 0;
        for (Trip t : tripsOf(d)) {
            if (t.process < FINISHED) {
                open++;
                if (t.process == 0 && t.date.compareTo(today) >= 0) {
                    waiting.add(t);
                }
            }
        }
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < waiting.size(); i++) {
            Map<String, Object> item = job(waiting.get(i), d);
            item.put("obid", waiting.get(i).id);
            item.put("waitJobCount", String.valueOf(waiting.size()));
            item.put("allJobCount", String.valueOf(open));
            item.put("jobCountText", "งานที่ " + (i + 1) + "/" + waiting.size());
            results.add(item);
        }
        if (results.isEmpty()) {
            return ok(envelope(EMPTY, results, "message", "ไม่พบงานที่รอ", "code", "404"));
        }
        return ok(envelope(SUCCESS, results, "message", "", "code", "200"));
    }

    private List<Trip> tripsOf(Driver d) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : data.trips) {
            if (t.user_id.equals(d.user_id)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((Trip t) -> t.date).thenComparing(t -> t.time));
        return list;
    }

    /** A job in the shape of JobInfo / TripDetail. */
    private Map<String, Object> job(Trip t, Driver d) {
        LocalDate date = LocalDate.parse(t.date, DATE);
        Bus bus = busById(d.bus_id);
        Company c = company(d.company_id);
        int seats = bus == null ? 0 : parseInt(bus.seats, 0);
        int now = parseInt(t.now_seats, 0);
        int step = Math.min(Math.max(t.process, 0), FINISHED);
        String color = step == 0 ? "244,67,54" : step >= FINISHED ? "76,175,80" : "255,152,0";
        Map<String, Object> m = map("user_id", t.user_id, "id", t.id,
                "start_address", t.start_address, "end_address", t.end_address,
                "origin", t.origin, "destination", t.destination,
                "distance_wait_job_receive", distanceToJob(bus, t.origin),
                "goDate", t.date, "goH", t.time.substring(0, 2), "goM", t.time.substring(3, 5), "goTime", t.time,
                "goDay", THAI_DAYS[date.getDayOfWeek().getValue() - 1],
                "goDateNum", String.valueOf(date.getDayOfMonth()),
                "goMonth", THAI_MONTHS[date.getMonthValue() - 1], "goYear", date.getYear() + 543,
                "color", color, "today_color", "255,249,196", "today_flag", t.date.equals(today()) ? 1 : 0,
                "seats", String.valueOf(seats), "now_seats", String.valueOf(now),
                "left_seats", String.valueOf(Math.max(seats - now, 0)),
                "bus_plateNo", bus == null ? "" : bus.plate_no, "job_name", t.job_name,
                "company_id", s(d.company_id), "admin_name", c == null ? "" : c.admin_name);
        m.putAll(processSteps(step));
        return m;
    }

    private static Map<String, Object> processSteps(int step) {
        int next = Math.min(step + 1, FINISHED);
        return map("process", list(String.valueOf(step), PROCESS_TEXT[step]),
                "process_action", list(PROCESS_ACTION[step]),
                "process_next", list(String.valueOf(next), PROCESS_TEXT[next]),
                "process_next_action", list(PROCESS_ACTION[next]));
    }

    private String distanceToJob(Bus bus, String origin) {
        double[] to = latLng(origin);
        if (bus == null || to == null) {
            return "-";
        }
        double[] at = position(bus).latLng;
        return String.format(Locale.US, "%.1f กม.", distance(at[0], at[1], to[0], to[1]) / 1000);
    }

    /** Route choices for a new trip: "0" (own start and end points) and the company's routes. */
    private Reply stationRefs(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        if (d == null) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        List<Object> refs = list(map("oid", "0", "station_name", "กำหนดจุดรับ-ส่งเอง"));
        for (Route r : data.routes) {
            if (r.company_id.equals(d.company_id)) {
                refs.add(map("oid", r.route_id, "station_name", r.route_name));
            }
        }
        return ok(envelope(SUCCESS, refs));
    }

    private Reply createTrip(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        if (d == null) {
            return new Reply(400, envelope(FAIL, new ArrayList<>(), "message", "ไม่พบข้อมูลผู้ใช้"));
        }
        LocalDate date = parseDate(p(f, "date"));
        String time = parseTime(p(f, "time"));
        if (date == null || time == null) {
            return new Reply(400, envelope(FAIL, new ArrayList<>(), "message", "วันที่หรือเวลาไม่ถูกต้อง"));
        }
        Trip t = new Trip();
        t.route_id = p(f, "route_id");
        if (t.route_id.equals("0")) {
            t.start_address = p(f, "start_name").trim();
            t.end_address = p(f, "end_name").trim();
            t.origin = p(f, "origin").trim();
            t.destination = p(f, "destination").trim();
            if (t.start_address.isEmpty() || t.end_address.isEmpty()
                    || latLng(t.origin) == null || latLng(t.destination) == null) {
                return new Reply(400, envelope(FAIL, new ArrayList<>(), "message", "กรุณาระบุจุดรับและจุดส่ง"));
            }
            t.job_name = t.start_address + " - " + t.end_address;
        } else {
            Route r = route(t.route_id);
            if (r == null) {
                return new Reply(400, envelope(FAIL, new ArrayList<>(), "message", "ไม่พบเส้นทางเดินรถ"));
            }
            t.job_name = r.route_name;
        }
        t.id = String.valueOf(nextId(data.trips.stream().map(x -> x.id)));
        t.user_id = d.user_id;
        t.date = DATE.format(date);
        t.time = time;
        t.now_seats = "0";
        t.process = 0;
        t.passengers = new ArrayList<>();
        fillFromRoute(t);
        data.trips.add(t);
        return ok(envelope(SUCCESS, list(job(t, d))));
    }

    private Reply updateProcess(Map<String, String> f) {
        Trip t = trip(p(f, "trip_id"));
        int step = parseInt(p(f, "process"), -1);
        if (t == null || step < 0 || step > FINISHED) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        t.process = step;
        if (!p(f, "note").isEmpty()) {
            t.note = p(f, "note");
        }
        // A driver who sets out on a job leaves the taxi queue.
        if (step > 0) {
            QueueEntry q = activeQueue(t.user_id);
            if (q != null) {
                q.done = true;
            }
        }
        return ok(envelope(SUCCESS, list(processSteps(step))));
    }

    /** Seeded bookers of the trip, and today those who booked a seat on its bus. */
    private Reply passengerList(Map<String, String> f) {
        Trip t = trip(p(f, "trip_id"));
        if (t == null) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        List<Object> list = new ArrayList<>();
        for (String name : t.passengers) {
            list.add(map("user_id", "", "user_name", name, "trip_id", t.id, "station_name", t.start_address));
        }
        Driver d = driver(t.user_id);
        if (d != null && t.date.equals(today()) && t.process < FINISHED) {
            for (Booking b : bookings) {
                if (b.bus_id.equals(d.bus_id)) {
                    Station st = station(b.station_id);
                    list.add(map("user_id", b.device_id, "user_name", "ผู้โดยสาร " + shortId(b.device_id), "trip_id", t.id,
                            "station_name", st == null ? "" : st.station_name));
                }
            }
        }
        return ok(envelope(list.isEmpty() ? EMPTY : SUCCESS, list));
    }

    private Reply emergency(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        String tripId = p(f, "trip_id");
        String detail = p(f, "detail").trim();
        String refusal = d == null ? "ไม่พบข้อมูลผู้ใช้"
                : !tripId.isEmpty() && trip(tripId) == null ? "ไม่พบงานนี้"
                : detail.isEmpty() ? "กรุณาระบุรายละเอียด" : null;
        if (refusal != null) {
            return ok(envelope(FAIL, list(map("status", "0", "status_text", refusal))));
        }
        Emergency e = new Emergency();
        e.id = String.valueOf(emergencies.size() + 1);
        e.trip_id = tripId;
        e.user_id = d.user_id;
        e.detail = detail;
        e.at = STAMP.format(LocalDateTime.now());
        emergencies.add(e);
        return ok(envelope(SUCCESS, list(map("id", e.id, "status", "1",
                "status_text", "ส่งแจ้งเหตุฉุกเฉินเรียบร้อยแล้ว", "trip_id", e.trip_id, "date", e.at))));
    }

    // ----- Taxi queue -----

    private Reply queueLocations(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        List<Object> list = new ArrayList<>();
        if (d != null) {
            for (Geofence g : data.geofences) {
                if (g.company_id.equals(d.company_id)) {
                    list.add(map("id", g.id, "lat", g.lat, "lng", g.lng, "radius", g.radius, "detail", g.detail));
                }
            }
        }
        return ok(envelope(list.isEmpty() ? EMPTY : SUCCESS, list));
    }

    private Reply queueStatus(Map<String, String> f) {
        QueueEntry q = activeQueue(p(f, "user_id"));
        if (q == null) {
            return ok(envelope(EMPTY, new ArrayList<>()));
        }
        return ok(envelope(SUCCESS, list(stamp(q))));
    }

    /** Hands out the next number of the day at a geofence, only to a driver inside its radius. */
    private Reply stampQueue(Map<String, String> f) {
        Driver d = driver(p(f, "user_id"));
        Geofence g = null;
        for (Geofence x : data.geofences) {
            if (x.id.equals(p(f, "geofence_id")) && d != null && x.company_id.equals(d.company_id)) {
                g = x;
            }
        }
        double[] at = latLng(p(f, "lat") + "," + p(f, "lng"));
        String refusal = d == null ? "ไม่พบข้อมูลผู้ใช้"
                : g == null ? "ไม่พบจุดจอดรถ"
                : at == null ? "ไม่พบตำแหน่งของท่าน"
                : distance(at[0], at[1], Double.parseDouble(g.lat), Double.parseDouble(g.lng)) > Double.parseDouble(g.radius)
                ? "ท่านอยู่นอกพื้นที่จุดจอดรถ"
                : activeQueue(d.user_id) != null ? "ท่านมีคิวอยู่แล้ว" : null;
        if (refusal != null) {
            return ok(envelope(FAIL, new ArrayList<>(), "message", refusal));
        }
        LocalDateTime now = LocalDateTime.now();
        QueueEntry q = new QueueEntry();
        q.id = String.valueOf(data.queue.size() + 1);
        q.user_id = d.user_id;
        q.geofence_id = g.id;
        q.lat = p(f, "lat");
        q.lng = p(f, "lng");
        q.date = DATE.format(now);
        q.time = TIME.format(now);
        q.queue_no = 1;
        for (QueueEntry x : data.queue) {
            if (x.geofence_id.equals(g.id) && x.date.equals(q.date)) {
                q.queue_no = Math.max(q.queue_no, x.queue_no + 1);
            }
        }
        data.queue.add(q);
        return ok(envelope(SUCCESS, list(stamp(q))));
    }

    private QueueEntry activeQueue(String userId) {
        for (QueueEntry q : data.queue) {
            if (q.user_id.equals(userId) && !q.done && q.date.equals(today())) {
                return q;
            }
        }
        return null;
    }

    private Map<String, Object> stamp(QueueEntry q) {
        int before = 0;
        for (QueueEntry x : data.queue) {
            if (x.geofence_id.equals(q.geofence_id) && x.date.equals(q.date) && !x.done && x.queue_no < q.queue_no) {
                before++;
            }
        }
        Geofence g = geofence(q.geofence_id);
        return map("bus_queue_id", q.id, "wait_queue_no", String.valueOf(before), "queue_no", String.valueOf(q.queue_no),
                "stamp_date", q.date, "stamp_time", q.time, "stamp_place", g == null ? "" : g.detail,
                "stamp_lat", q.lat, "stamp_lng", q.lng);
    }

    // ----- Passenger side: menu, stations, buses, bookings, reviews -----

    private Reply busMenu(Map<String, String> f) {
        Driver d = driver(p(f, "token"));
        if (d != null && !p(f, "push_token").isEmpty()) {
            d.push_token = p(f, "push_token");
        }
        List<Object> menus = new ArrayList<>();
        for (Menu m : data.menus) {
            List<Object> buses = new ArrayList<>();
            for (String id : m.bus_ids) {
                Bus b = busById(id);
                if (b != null) {
                    buses.add(busTrip(b));
                }
            }
            String url = m.instruction.replace("//127.0.0.1:" + DEFAULT_PORT + "/", "//127.0.0.1:" + getPort() + "/");
            menus.add(map("menu_id", m.menu_id, "instruction", url, "bus_menu", buses));
        }
        return ok(envelope(menus.isEmpty() ? EMPTY : SUCCESS, menus));
    }

    /**
     * All stations matching the keyword as starts, then again with last = "1" as destinations:
     * those of the last searches first, then the others.
     */
    private Reply stations(Map<String, String> f) {
        String keyword = p(f, "keyword").trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Station st : data.stations) {
            if (st.station_name.toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(stationInfo(st, "0"));
            }
        }
        for (String id : lastSearched) {
            Station st = station(id);
            if (st != null && st.station_name.toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(stationInfo(st, "1"));
            }
        }
        for (Station st : data.stations) {
            if (!lastSearched.contains(st.station_id) && st.station_name.toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(stationInfo(st, "1"));
            }
        }
        return ok(envelope(list.isEmpty() ? EMPTY : SUCCESS, list));
    }

    private Map<String, Object> stationInfo(Station st, String last) {
        List<Object> buses = new ArrayList<>();
        for (Bus b : data.buses) {
            Route r = route(b.route_id);
            int index = r == null ? -1 : r.stations.indexOf(st.station_id);
            if (index >= 0) {
                buses.add(busAt(b, r, index));
            }
        }
        return map("station_id", st.station_id, "station_name", st.station_name, "lat", st.lat, "lng", st.lng,
                "last", last, "bus_detail", buses);
    }

    /** A bus as BusInfo2 / BusDetail, with its next arrival at the route's station index. */
    private Map<String, Object> busAt(Bus b, Route r, int index) {
        return map("bus_id", b.bus_id, "bus_no", b.bus_no, "bus_name", b.bus_name,
                "arrival_time", TIME.format(LocalDateTime.now().plusSeconds(secondsUntil(b, index))),
                "origin", station(r.stations.get(0)).station_name,
                "destination", station(r.stations.get(r.stations.size() - 1)).station_name,
                "order_by", String.valueOf(index + 1));
    }

    /** Buses whose route passes the start station before the destination, soonest first. */
    private Reply searchBuses(Map<String, String> f) {
        String from = p(f, "start_station_id");
        String to = p(f, "end_station_id");
        List<Bus> found = new ArrayList<>();
        for (Bus b : data.buses) {
            Route r = route(b.route_id);
            int i = r == null ? -1 : r.stations.indexOf(from);
            int j = r == null ? -1 : r.stations.indexOf(to);
            if (i >= 0 && j > i) {
                found.add(b);
            }
        }
        if (station(from) != null && station(to) != null) {
            lastSearched.remove(to);
            lastSearched.add(to);
        }
        found.sort(Comparator.comparingLong(b -> secondsUntil(b, route(b.route_id).stations.indexOf(from))));
        List<Object> list = new ArrayList<>();
        for (Bus b : found) {
            Route r = route(b.route_id);
            list.add(busAt(b, r, r.stations.indexOf(from)));
        }
        return ok(envelope(list.isEmpty() ? EMPTY : SUCCESS, list));
    }

    private Reply busList(Map<String, String> f) {
        List<Object> list = new ArrayList<>();
        for (Bus b : data.buses) {
            list.add(busTrip(b));
        }
        return ok(envelope(list.isEmpty() ? EMPTY : SUCCESS, list));
    }

    /** A bus as BusTrip: bus_id, and user_id of its driver, both lead to the bus's detail. */
    private Map<String, Object> busTrip(Bus b) {
        Route r = route(b.route_id);
        Position at = position(b);
        return map("bus_id", b.bus_id, "user_id", s(b.user_id), "bus_no", b.bus_no, "bus_name", b.bus_name,
                "station_id", r.stations.get(at.index),
                "origin", station(r.stations.get(0)).station_name,
                "destination", station(r.stations.get(r.stations.size() - 1)).station_name);
    }

    private Reply busDetail(Map<String, String> f) {
        Bus b = bus(p(f, "bus_id"));
        if (b == null) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        Position at = position(b);
        Map<String, Object> info = map("user_id", s(b.user_id), "employee_id", employeeOf(b),
                "bus_name", b.bus_name, "bus_no", b.bus_no);
        double[] user = latLng(p(f, "lat") + "," + p(f, "lng"));
        if (user != null) {
            double metres = distance(user[0], user[1], at.latLng[0], at.latLng[1]);
            info.put("distance", String.format(Locale.US, "%.0f", metres));
            info.put("distance_speech", "รถอยู่ห่างจากท่าน " + speech(metres));
        } else {
            info.putAll(distanceToNext(b, at));
        }
        info.put("route_detail", routeDetail(b, p(f, "device_id")));
        info.put("route_mark", routeMarks(b));
        return ok(envelope(SUCCESS, list(info)));
    }

    private Reply busLocation(Map<String, String> f) {
        Bus b = bus(p(f, "bus_id"));
        if (b == null) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        Position at = position(b);
        Map<String, Object> loc = map("user_id", s(b.user_id),
                "lat", String.format(Locale.US, "%.6f", at.latLng[0]), "lng", String.format(Locale.US, "%.6f", at.latLng[1]),
                "station", String.valueOf(at.index), "last_update", STAMP.format(LocalDateTime.now()),
                "employee_id", employeeOf(b), "bus_name", b.bus_name, "bus_no", b.bus_no, "delay", "0");
        loc.putAll(distanceToNext(b, at));
        loc.put("route_detail", routeDetail(b, ""));
        loc.put("route_mark", routeMarks(b));
        return ok(envelope(SUCCESS, list(loc)));
    }

    /** StationArrival rows: arrival (or passing) time and whether the device booked there. */
    private List<Object> routeDetail(Bus b, String deviceId) {
        Route r = route(b.route_id);
        Position at = position(b);
        int seconds = r.seconds_between_stations;
        Booking booked = booking(deviceId, b.bus_id);
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < r.stations.size(); k++) {
            Station st = station(r.stations.get(k));
            long offset = k > at.index ? secondsUntil(b, k) : -Math.round((at.index - k + at.fraction) * seconds);
            list.add(map("station_id", st.station_id, "order_by", String.valueOf(k + 1),
                    "arrival_time", TIME.format(LocalDateTime.now().plusSeconds(offset)),
                    "station_name", st.station_name, "lat", st.lat, "lng", st.lng,
                    "booking_bus_status", booked != null && booked.station_id.equals(st.station_id) ? "1" : "0"));
        }
        return list;
    }

    private List<Object> routeMarks(Bus b) {
        Route r = route(b.route_id);
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < r.stations.size(); k++) {
            Station st = station(r.stations.get(k));
            list.add(map("station_id", st.station_id, "order_by", String.valueOf(k + 1), "arrival_time", "",
                    "station_name", st.station_name, "lat", st.lat, "lng", st.lng));
        }
        return list;
    }

    private Map<String, Object> distanceToNext(Bus b, Position at) {
        Route r = route(b.route_id);
        Station next = station(r.stations.get(Math.min(at.index + 1, r.stations.size() - 1)));
        double metres = distance(at.latLng[0], at.latLng[1], Double.parseDouble(next.lat), Double.parseDouble(next.lng));
        return map("distance", String.format(Locale.US, "%.0f", metres),
                "distance_speech", "อีก " + speech(metres) + " ถึง " + next.station_name);
    }

    private static String speech(double metres) {
        return metres < 1000 ? Math.round(metres) + " เมตร" : String.format(Locale.US, "%.1f กิโลเมตร", metres / 1000);
    }

    /** Books a seat for the device on the bus at the station; an empty station id cancels it. */
    private Reply booking(Map<String, String> f) {
        String deviceId = p(f, "device_id");
        Bus b = bus(p(f, "bus_id"));
        String stationId = p(f, "station_id");
        if (deviceId.isEmpty() || b == null) {
            return ok(envelope(FAIL, list(map("status", "0", "message", "ไม่พบข้อมูลรถ"))));
        }
        Booking current = booking(deviceId, b.bus_id);
        if (stationId.isEmpty()) {
            if (current == null) {
                return ok(envelope(FAIL, list(map("status", "0", "message", "ไม่พบการจองของท่าน"))));
            }
            bookings.remove(current);
            return ok(envelope(SUCCESS, list(map("status", "1", "message", "ยกเลิกการจองเรียบร้อยแล้ว"))));
        }
        Station st = station(stationId);
        if (st == null || !route(b.route_id).stations.contains(stationId)) {
            return ok(envelope(FAIL, list(map("status", "0", "message", "รถคันนี้ไม่ผ่านสถานีนี้"))));
        }
        if (current != null) {
            bookings.remove(current);
        }
        Booking booking = new Booking();
        booking.device_id = deviceId;
        booking.bus_id = b.bus_id;
        booking.station_id = stationId;
        booking.push_token = p(f, "push_token");
        booking.at = STAMP.format(LocalDateTime.now());
        bookings.add(booking);
        return ok(envelope(SUCCESS, list(map("status", "1",
                "message", "จองรถ " + b.bus_name + " ที่ " + st.station_name + " เรียบร้อยแล้ว"))));
    }

    private Booking booking(String deviceId, String busId) {
        for (Booking x : bookings) {
            if (x.device_id.equals(deviceId) && x.bus_id.equals(busId)) {
                return x;
            }
        }
        return null;
    }

    private Reply review(Map<String, String> f) {
        double rating;
        try {
            rating = Double.parseDouble(p(f, "rating"));
        } catch (NumberFormatException e) {
            rating = -1;
        }
        if (rating < 0 || rating > 5) {
            return ok(envelope(FAIL, list(map("status", "0", "status_text", "คะแนนไม่ถูกต้อง"))));
        }
        Review r = new Review();
        r.type = p(f, "type");
        r.user_id = p(f, "user_id");
        r.rating = rating;
        r.detail = p(f, "detail");
        r.at = STAMP.format(LocalDateTime.now());
        reviews.add(r);
        return ok(envelope(SUCCESS, list(map("status", "1", "status_text", "ขอบคุณสำหรับข้อเสนอแนะของท่าน"))));
    }

    // ----- Chat (a party is a driver's user_id or a company's id, which stands for its admin) -----

    private Reply chatUsers(Map<String, String> f) {
        String me = p(f, "user_id");
        if (partyName(me) == null) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        Set<String> contacts = new LinkedHashSet<>();
        Driver d = driver(me);
        if (d != null && company(d.company_id) != null) {
            contacts.add(d.company_id);
        }
        if (d == null) {
            for (Driver x : data.drivers) {
                if (me.equals(x.company_id)) {
                    contacts.add(x.user_id);
                }
            }
        }
        for (Message m : data.messages) {
            if (m.from.equals(me)) {
                contacts.add(m.to);
            } else if (m.to.equals(me)) {
                contacts.add(m.from);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String id : contacts) {
            if (partyName(id) == null) {
                continue;
            }
            int unread = 0;
            String last = "";
            for (Message m : conversation(me, id)) {
                last = m.message;
                if (m.to.equals(me) && !m.read) {
                    unread++;
                }
            }
            list.add(map("user", id, "name", partyName(id), "userPic", partyPic(id),
                    "notification_chat", unread, "checkLastMessage", last));
        }
        return ok(envelope(list.isEmpty() ? EMPTY : SUCCESS, list));
    }

    private Reply chatMessages(Map<String, String> f) {
        String me = p(f, "user_id");
        String contact = p(f, "contact_id");
        if (partyName(me) == null || partyName(contact) == null) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        return ok(envelope(SUCCESS, readConversation(me, contact)));
    }

    private Reply sendMessage(Map<String, String> f) {
        String me = p(f, "user_id");
        String contact = p(f, "contact_id");
        String text = p(f, "message").trim();
        if (partyName(me) == null || partyName(contact) == null || text.isEmpty()) {
            return ok(envelope(FAIL, new ArrayList<>()));
        }
        Message m = new Message();
        m.from = me;
        m.to = contact;
        m.message = text;
        m.type = text.matches("(?i)https?://\\S+\\.(png|jpe?g|gif|webp)") ? "picture" : "message";
        m.sent_at = STAMP.format(LocalDateTime.now());
        data.messages.add(m);
        return ok(envelope(SUCCESS, readConversation(me, contact)));
    }

    /** The conversation in time order, as the user reads it: messages to the user become read. */
    private List<Object> readConversation(String me, String contact) {
        List<Object> list = new ArrayList<>();
        for (Message m : conversation(me, contact)) {
            if (m.to.equals(me)) {
                m.read = true;
            }
            list.add(map("sender_id", m.from, "receiver_id", m.to, "sender_name", partyName(m.from),
                    "message", m.message, "type", m.type,
                    "date", m.sent_at.substring(0, 10), "time", m.sent_at.substring(11, 16),
                    "color", m.from.equals(me) ? "#8BC34A" : "#2092FD"));
        }
        return list;
    }

    private List<Message> conversation(String a, String b) {
        List<Message> list = new ArrayList<>();
        for (Message m : data.messages) {
            if ((m.from.equals(a) && m.to.equals(b)) || (m.from.equals(b) && m.to.equals(a))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing(m -> m.sent_at));
        return list;
    }

    private String partyName(String id) {
        Driver d = driver(id);
        if (d != null) {
            return d.name + " " + d.surname;
        }
        Company c = company(id);
        return c == null ? null : c.admin_name;
    }

    private String partyPic(String id) {
        Driver d = driver(id);
        Company c = company(id);
        return d != null ? s(d.user_pic) : c != null ? s(c.admin_pic) : "";
    }

    // ----- Bus movement -----

    private static final class Position {
        int index;
        double fraction;
        double[] latLng;
    }

    /**
     * Where the bus is now: it runs its route from the first station to the last, one leg per
     * seconds_between_stations, from the moment the server started (plus its own offset), and
     * starts again at the first. index is the station last passed.
     */
    private Position position(Bus b) {
        Route r = route(b.route_id);
        int legs = r.stations.size() - 1;
        double seconds = (System.currentTimeMillis() - startMillis) / 1000.0 + b.start_offset_seconds;
        double cycle = seconds % ((double) legs * r.seconds_between_stations);
        Position at = new Position();
        at.index = Math.min((int) (cycle / r.seconds_between_stations), legs - 1);
        at.fraction = cycle / r.seconds_between_stations - at.index;
        Station from = station(r.stations.get(at.index));
        Station to = station(r.stations.get(at.index + 1));
        double lat = Double.parseDouble(from.lat) + at.fraction * (Double.parseDouble(to.lat) - Double.parseDouble(from.lat));
        double lng = Double.parseDouble(from.lng) + at.fraction * (Double.parseDouble(to.lng) - Double.parseDouble(from.lng));
        at.latLng = new double[]{lat, lng};
        return at;
    }

    /** Seconds until the bus next reaches the route's station index (0 when it is there). */
    private long secondsUntil(Bus b, int index) {
        Route r = route(b.route_id);
        Position at = position(b);
        double legs = index - at.index - at.fraction;
        if (legs < 0) {
            legs += r.stations.size() - 1;
        }
        return Math.round(legs * r.seconds_between_stations);
    }

    // ----- Look-ups and helpers -----

    private Driver driver(String id) {
        for (Driver d : data.drivers) {
            if (d.user_id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    private Company company(String id) {
        for (Company c : data.companies) {
            if (c.company_id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Station station(String id) {
        for (Station st : data.stations) {
            if (st.station_id.equals(id)) {
                return st;
            }
        }
        return null;
    }

    private Route route(String id) {
        for (Route r : data.routes) {
            if (r.route_id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private Bus busById(String id) {
        for (Bus b : data.buses) {
            if (b.bus_id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** A bus by its id, or by its driver's user_id (BusListFragment passes BusTrip's user_id). */
    private Bus bus(String id) {
        Bus b = busById(id);
        if (b == null && !id.isEmpty()) {
            for (Bus x : data.buses) {
                if (id.equals(x.user_id)) {
                    b = x;
                }
            }
        }
        return b;
    }

    private String employeeOf(Bus b) {
        Driver d = driver(s(b.user_id));
        return d == null ? "" : s(d.employee_id);
    }

    private Trip trip(String id) {
        for (Trip t : data.trips) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Geofence geofence(String id) {
        for (Geofence g : data.geofences) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static String today() {
        return DATE.format(LocalDate.now());
    }

    private static LocalDate parseDate(String text) {
        String[] parts = text.trim().split("[-/]");
        if (parts.length != 3) {
            return null;
        }
        try {
            int a = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int c = Integer.parseInt(parts[2]);
            int year = parts[0].length() == 4 ? a : c;
            int day = parts[0].length() == 4 ? c : a;
            return LocalDate.of(year > 2400 ? year - 543 : year, month, day);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String parseTime(String text) {
        String[] parts = text.trim().replace('.', ':').split(":");
        try {
            return TIME.format(LocalTime.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] latLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int nextId(java.util.stream.Stream<String> ids) {
        return ids.mapToInt(id -> parseInt(id, 0)).max().orElse(0) + 1;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String shortId(String deviceId) {
        return deviceId.length() > 4 ? deviceId.substring(deviceId.length() - 4) : deviceId;
    }

    private static String p(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static String s(String value) {
        return value == null ? "" : value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object item : items) {
            l.add(item);
        }
        return l;
    }

    private static Map<String, Object> envelope(String status, List<Object> items, Object... more) {
        Map<String, Object> m = map("status", status, "data", items);
        m.putAll(map(more));
        return m;
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    // ----- Seed -----

    private Seed loadSeed() throws IOException {
        Path path = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        Seed seed;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        LocalDate today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now();
        for (Trip t : seed.trips) {
            if (t.month_offset != null) {
                YearMonth month = YearMonth.from(today).plusMonths(t.month_offset);
                t.date = DATE.format(month.atDay(Math.min(Math.max(t.day == null ? 1 : t.day, 1), month.lengthOfMonth())));
            } else if (t.date == null) {
                t.date = DATE.format(today.plusDays(t.day_offset == null ? 0 : t.day_offset));
            }
            t.time = parseTime(t.time);
            if (t.passengers == null) {
                t.passengers = new ArrayList<>();
            }
            seedRoute(seed, t);
        }
        for (QueueEntry q : seed.queue) {
            // Seeded stamps stay within today, so the queue is never empty by accident.
            LocalDateTime at = now.minusMinutes(q.minutes_ago);
            if (at.isBefore(today.atStartOfDay())) {
                at = today.atStartOfDay();
            }
            q.date = DATE.format(at);
            q.time = TIME.format(at);
        }
        for (QueueEntry q : seed.queue) {
            q.queue_no = 1;
            for (QueueEntry x : seed.queue) {
                if (x != q && x.geofence_id.equals(q.geofence_id) && x.date.equals(q.date) && x.minutes_ago > q.minutes_ago) {
                    q.queue_no++;
                }
            }
        }
        for (int i = 0; i < seed.queue.size(); i++) {
            seed.queue.get(i).id = String.valueOf(i + 1);
        }
        for (Message m : seed.messages) {
            m.sent_at = STAMP.format(now.minusMinutes(m.minutes_ago));
            m.read = m.minutes_ago > 60;
            if (m.type == null) {
                m.type = "message";
            }
        }
        return seed;
    }

    /** Start and end of a seeded trip on a route come from the route's first and last station. */
    private static void seedRoute(Seed seed, Trip t) {
        for (Route r : seed.routes) {
            if (r.route_id.equals(t.route_id) && t.start_address == null) {
                Station first = null;
                Station last = null;
                for (Station st : seed.stations) {
                    if (st.station_id.equals(r.stations.get(0))) {
                        first = st;
                    }
                    if (st.station_id.equals(r.stations.get(r.stations.size() - 1))) {
                        last = st;
                    }
                }
                t.start_address = first.station_name;
                t.origin = first.lat + "," + first.lng;
                t.end_address = last.station_name;
                t.destination = last.lat + "," + last.lng;
            }
        }
    }

    private void fillFromRoute(Trip t) {
        seedRoute(data, t);
    }

    // Data kept in memory; field names are the seed file's keys.

    private static final class Seed {
        String registration_open;
        String register_company_id;
        List<Company> companies = new ArrayList<>();
        List<Driver> drivers = new ArrayList<>();
        List<Station> stations = new ArrayList<>();
        List<Route> routes = new ArrayList<>();
        List<Bus> buses = new ArrayList<>();
        List<Trip> trips = new ArrayList<>();
        List<Geofence> geofences = new ArrayList<>();
        List<QueueEntry> queue = new ArrayList<>();
        List<Menu> menus = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    private static final class Company {
        String company_id;
        String company_name;
        String admin_name;
        String admin_pic;
    }

    private static final class Driver {
        String user_id;
        String email;
        String tel;
        String password;
        String name;
        String surname;
        String gender;
        String company_id;
        String bus_id;
        String employee_id;
        String notification_status;
        String user_pic;
        String push_token;
    }

    private static final class Station {
        String station_id;
        String station_name;
        String lat;
        String lng;
    }

    private static final class Route {
        String route_id;
        String route_name;
        String company_id;
        List<String> stations = new ArrayList<>();
        int seconds_between_stations = 120;
    }

    private static final class Bus {
        String bus_id;
        String bus_no;
        String bus_name;
        String plate_no;
        String seats;
        String route_id;
        String user_id;
        int start_offset_seconds;
    }

    private static final class Trip {
        String id;
        String user_id;
        String route_id;
        String job_name;
        Integer day_offset;
        Integer month_offset;
        Integer day;
        String date;
        String time;
        String now_seats;
        int process;
        String start_address;
        String origin;
        String end_address;
        String destination;
        String note;
        List<String> passengers;
    }

    private static final class Geofence {
        String id;
        String company_id;
        String detail;
        String lat;
        String lng;
        String radius;
    }

    private static final class QueueEntry {
        String id;
        String user_id;
        String geofence_id;
        int minutes_ago;
        String lat;
        String lng;
        String date;
        String time;
        int queue_no;
        boolean done;
    }

    private static final class Menu {
        String menu_id;
        String instruction;
        List<String> bus_ids = new ArrayList<>();
    }

    private static final class Message {
        String from;
        String to;
        String message;
        String type;
        int minutes_ago;
        String sent_at;
        boolean read;
    }

    private static final class Booking {
        String device_id;
        String bus_id;
        String station_id;
        String push_token;
        String at;
    }

    private static final class Review {
        String type;
        String user_id;
        double rating;
        String detail;
        String at;
    }

    private static final class Emergency {
        String id;
        String trip_id;
        String user_id;
        String detail;
        String at;
    }
}
