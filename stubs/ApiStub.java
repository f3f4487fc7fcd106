// Stand-in for the book-catalogue web API, which can't be reached here; not the real service.
// A small HTTP server on the JDK's com.sun.net.httpserver that answers the calls the app makes,
// in the XML the app's parsers read, computed from the data file (stubs/data.xml) and from what
// the app posted since. OAuth 1.0a is a plain stand-in: tokens are issued and checked, signatures
// are not. Covers and avatars are solid-colour PNG placeholders.
// Run alone: java stubs/ApiStub.java [port] [data file]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class ApiStub {

    static final List<String> EXCLUSIVE = Arrays.asList("read", "currently-reading", "to-read");
    static final int PER_PAGE = 20;

    static class Review {
        String id, user, book, shelf, rating;
        Set<String> others = new HashSet<>();
        List<String[]> statuses = new ArrayList<>(); // page, percent, time, body; newest first
    }

    static class Reply extends RuntimeException {
        final int code;
        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String dataFile;
    private String account, consumerKey;
    private Map<String, Element> users, books, updates;
    private Map<String, Review> reviews;
    private final Set<String> likes = new HashSet<>();
    private final Map<String, Boolean> requestTokens = new HashMap<>(); // token -> approved
    private final Map<String, String> accessTokens = new HashMap<>();   // token -> user id
    private int nextId = 20000;

    public static void main(String[] args) throws Exception {
        ApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/data.xml");
        System.out.println("API stub listening on " + stub.url());
    }

    /** Starts on the given port of this machine (0: a free one). */
    public static ApiStub start(int port, String dataFile) throws Exception {
        return new ApiStub(port, dataFile);
    }

    private ApiStub(int port, String dataFile) throws Exception {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets everything posted and reads the data file again. */
    public synchronized void reset() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dataFile)).getDocumentElement();
        account = root.getAttribute("account");
        consumerKey = root.getAttribute("consumer");
        users = byId(root, "user");
        books = byId(root, "book");
        updates = byId(root, "update");
        reviews = new LinkedHashMap<>();
        for (Element e : byId(root, "review").values()) {
            Review r = new Review();
            r.id = e.getAttribute("id");
            r.user = e.getAttribute("user");
            r.book = e.getAttribute("book");
            r.shelf = e.getAttribute("shelf");
            r.rating = e.getAttribute("rating");
            r.others.addAll(words(e.getAttribute("others")));
            NodeList statuses = e.getElementsByTagName("status");
            for (int i = 0; i < statuses.getLength(); i++) {
                Element s = (Element) statuses.item(i);
                r.statuses.add(0, new String[]{s.getAttribute("page"), percent(r.book, s.getAttribute("page")),
                        s.getAttribute("at"), s.getTextContent()});
            }
            reviews.put(r.id, r);
        }
        likes.clear();
        requestTokens.clear();
        accessTokens.clear();
    }

    private static Map<String, Element> byId(Element root, String tag) {
        Map<String, Element> map = new LinkedHashMap<>();
        NodeList list = root.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            map.put(e.getAttribute("id"), e);
        }
        return map;
    }

    private static List<String> words(String text) {
        return text.trim().isEmpty() ? Collections.<String>emptyList() : Arrays.asList(text.trim().split("\\s+"));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST")) {
                p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            String body;
            synchronized (this) {
                body = answer(ex, path, p);
            }
            boolean form = path.startsWith("/oauth/");
            send(ex, 200, form ? "application/x-www-form-urlencoded" : "application/xml",
                    (form ? body : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GoodreadsResponse>" + body
                            + "</GoodreadsResponse>").getBytes(StandardCharsets.UTF_8));
        } catch (Reply r) {
            if (r.code == 302) {
                ex.getResponseHeaders().set("Location", r.getMessage());
            }
            send(ex, r.code, "text/plain", r.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(HttpExchange ex, String path, Map<String, String> p) {
        String method = ex.getRequestMethod();
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (method.equals("POST") && path.equals("/oauth/request_token")) {
            if (!consumerKey.equals(oauth(ex, "oauth_consumer_key"))) throw new Reply(401, "unknown consumer key");
            String token = UUID.randomUUID().toString();
            requestTokens.put(token, false);
            return "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID();
        }
        if (method.equals("GET") && path.equals("/oauth/authorize")) {
            if (!requestTokens.containsKey(p.get("oauth_token"))) throw new Reply(401, "unknown request token");
            requestTokens.put(p.get("oauth_token"), true);
            // Approves the request token at once and redirects to the app's callback, whereas the
            // real service first has the user sign in and approve the app.
            throw new Reply(302, "app://libellis?oauth_token=" + p.get("oauth_token") + "&authorize=1");
        }
        if (method.equals("POST") && path.equals("/oauth/access_token")) {
            String token = oauth(ex, "oauth_token");
            if (!Boolean.TRUE.equals(requestTokens.remove(token))) throw new Reply(401, "request token not approved");
            String access = UUID.randomUUID().toString();
            // Every access token is issued for the data file's account, whereas the real service
            // issues it for whichever user signed in and approved.
            accessTokens.put(access, account);
            return "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID();
        }
        if (method.equals("GET") && path.matches("/user/show/\\w+\\.xml")) {
            Element u = find(users, path.replaceAll("\\D", ""));
            return "<user>" + x("id", u.getAttribute("id")) + x("name", u.getAttribute("name"))
                    + x("image_url", avatar(host, u.getAttribute("id"))) + "</user>";
        }
        if (method.equals("GET") && path.equals("/search/index.xml")) {
            return search(host, p.getOrDefault("q", ""), Integer.parseInt(p.getOrDefault("page", "1")));
        }
        if (method.equals("GET") && path.matches("/book/show/\\w+")) {
            return bookDetails(host, find(books, path.substring("/book/show/".length())));
        }
        String user = user(ex);
        if (method.equals("GET") && path.equals("/api/auth_user")) {
            Element u = users.get(user);
            return "<user id=\"" + user + "\">" + x("name", u.getAttribute("name")) + "</user>";
        }
        if (method.equals("GET") && path.equals("/updates/friends.xml")) {
            return friendsUpdates(host, user, Integer.parseInt(p.getOrDefault("max_updates", "20")));
        }
        if (method.equals("GET") && path.equals("/shelf/list.xml")) {
            return shelves(find(users, p.get("user_id")));
        }
        if (method.equals("GET") && path.equals("/review/list")) {
            return shelfBooks(host, find(users, p.get("id")), p.get("shelf"), Integer.parseInt(p.getOrDefault("per_page", "20")));
        }
        if (method.equals("GET") && path.equals("/review/show.xml")) {
            return reviewStatuses(find(reviews, p.get("id")));
        }
        if (method.equals("POST") && path.equals("/shelf/add_to_shelf.xml")) {
            return addToShelf(user, p.get("name"), p.get("book_id"), "remove".equals(p.get("a")));
        }
        if (method.equals("POST") && path.equals("/rating.xml")) {
            String resource = p.get("rating[resource_id]");
            find(updates, resource);
            likes.add(resource);
            return "<rating>" + x("rating", p.get("rating[rating]")) + x("resource_id", resource)
                    + x("resource_type", p.get("rating[resource_type]")) + "</rating>";
        }
        if (method.equals("POST") && path.equals("/user_status.xml")) {
            return userStatus(user, p);
        }
        throw new Reply(404, "no such call: " + method + " " + path);
    }

    // ---------------------------------------------------------------- answers

    private String friendsUpdates(String host, String user, int max) {
        List<String> friends = words(users.get(user).getAttribute("friends"));
        List<Element> list = new ArrayList<>();
        for (Element u : updates.values()) {
            if (friends.contains(u.getAttribute("user"))) list.add(u);
        }
        list.sort((a, b) -> b.getAttribute("at").compareTo(a.getAttribute("at")));
        StringBuilder xml = new StringBuilder("<updates>");
        for (Element u : list.subList(0, Math.min(max, list.size()))) {
            String type = u.getAttribute("type");
            Element actor = users.get(u.getAttribute("user"));
            String actorXml = "<actor>" + x("id", actor.getAttribute("id")) + x("name", actor.getAttribute("name"))
                    + x("image_url", avatar(host, actor.getAttribute("id"))) + "</actor>";
            String at = x("updated_at", time(u.getAttribute("at")));
            xml.append("<update type=\"").append(type).append("\">");
            if (type.equals("friend")) {
                Element friend = users.get(u.getAttribute("friend"));
                xml.append(x("action_text", "is now friends with " + friend.getAttribute("name")))
                        .append(x("image_url", avatar(host, friend.getAttribute("id")))).append(actorXml).append(at);
            } else {
                Review r = reviews.get(u.getAttribute("review"));
                Element b = books.get(r.book);
                String author = author(b);
                xml.append(x("image_url", cover(host, b))).append(actorXml).append(at);
                if (type.equals("review")) {
                    xml.append("<action type=\"rating\">").append(x("rating", r.rating)).append("</action><object><book>")
                            .append(x("id", r.book)).append(x("title", b.getAttribute("title")))
                            .append(x("link", host + "/book/show/" + r.book)).append("<authors>")
                            .append(author.replace("</author>", x("average_rating", average(b)) + "</author>"))
                            .append("</authors></book></object>").append(x("body", u.getTextContent()));
                } else if (type.equals("userstatus")) {
                    xml.append("<object><user_status>").append(x("id", u.getAttribute("id")))
                            .append(x("percent", percent(r.book, u.getAttribute("page"))))
                            .append(x("comments_count", "0")).append(x("body", u.getTextContent()))
                            .append(x("book_id", r.book)).append("<book>").append(x("id", r.book))
                            .append(x("title", b.getAttribute("title"))).append(author).append("</book></user_status></object>");
                } else {
                    xml.append("<object><read_status>").append(x("id", u.getAttribute("id")))
                            .append(x("review_id", r.id)).append(x("status", r.shelf)).append("<review>")
                            .append(x("id", r.id)).append("<book>").append(x("id", r.book))
                            .append(x("title", b.getAttribute("title"))).append(author)
                            .append("</book></review></read_status></object>");
                }
            }
            xml.append("</update>");
        }
        return xml.append("</updates>").toString();
    }

    private String shelves(Element user) {
        List<String> names = words(user.getAttribute("shelves"));
        StringBuilder xml = new StringBuilder("<shelves start=\"1\" end=\"" + names.size() + "\" total=\"" + names.size() + "\">");
        for (String name : names) {
            xml.append("<user_shelf>").append(x("id", String.valueOf(names.indexOf(name) + 1))).append(x("name", name))
                    .append(x("book_count", String.valueOf(onShelf(user.getAttribute("id"), name).size())))
                    .append(x("exclusive_flag", String.valueOf(EXCLUSIVE.contains(name)))).append("</user_shelf>");
        }
        return xml.append("</shelves>").toString();
    }

    private String shelfBooks(String host, Element user, String shelf, int perPage) {
        if (!words(user.getAttribute("shelves")).contains(shelf)) throw new Reply(404, "no such shelf: " + shelf);
        List<Review> list = onShelf(user.getAttribute("id"), shelf);
        List<Review> page = list.subList(0, Math.min(perPage, list.size()));
        StringBuilder xml = new StringBuilder("<reviews start=\"" + (page.isEmpty() ? 0 : 1) + "\" end=\"" + page.size()
                + "\" total=\"" + list.size() + "\">");
        for (Review r : page) {
            Element b = books.get(r.book);
            xml.append("<review>").append(x("id", r.id)).append("<book>").append(x("id", r.book))
                    .append(x("title", b.getAttribute("title"))).append(x("image_url", cover(host, b)))
                    .append(x("num_pages", b.getAttribute("pages"))).append(x("average_rating", average(b)))
                    .append("<authors>").append(author(b)).append("</authors></book>")
                    .append(x("rating", r.rating)).append("</review>");
        }
        return xml.append("</reviews>").toString();
    }

    private List<Review> onShelf(String user, String shelf) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews.values()) {
            if (r.user.equals(user) && (r.shelf.equals(shelf) || r.others.contains(shelf))) list.add(r);
        }
        return list;
    }

    private String addToShelf(String user, String shelf, String bookId, boolean remove) {
        find(books, bookId);
        if (!words(users.get(user).getAttribute("shelves")).contains(shelf)) throw new Reply(404, "no such shelf: " + shelf);
        Review review = reviewOf(user, bookId);
        if (remove) {
            if (review == null) throw new Reply(404, "book " + bookId + " is on no shelf");
            if (review.shelf.equals(shelf)) reviews.remove(review.id);
            review.others.remove(shelf);
        } else {
            if (review == null) {
                review = new Review();
                review.id = String.valueOf(nextId++);
                review.user = user;
                review.book = bookId;
                review.shelf = "read";
                review.rating = "0";
                reviews.put(review.id, review);
            }
            // read, currently-reading and to-read exclude one another; other shelves are added
            if (EXCLUSIVE.contains(shelf)) review.shelf = shelf;
            else review.others.add(shelf);
        }
        return "<shelf>" + x("name", shelf) + x("book_id", bookId) + x("review_id", review.id) + "</shelf>";
    }

    private String userStatus(String user, Map<String, String> p) {
        String bookId = p.get("user_status[book_id]");
        Review review = reviewOf(user, bookId);
        if (review == null) throw new Reply(404, "no review of book " + bookId);
        String page = p.get("user_status[page]");
        String percent = page != null ? percent(bookId, page) : p.get("user_status[percent]");
        if (percent == null) throw new Reply(422, "a page or a percent is needed");
        String[] status = {page == null ? "" : page, percent,
                DateTimeFormatter.ISO_INSTANT.format(Instant.now()), p.getOrDefault("user_status[body]", "")};
        review.statuses.add(0, status);
        return "<user_status>" + x("id", String.valueOf(nextId++)) + x("book_id", bookId) + x("page", status[0])
                + x("percent", status[1]) + x("body", status[3]) + "</user_status>";
    }

    private String reviewStatuses(Review r) {
        StringBuilder xml = new StringBuilder("<review>").append(x("id", r.id)).append("<book>")
                .append(x("id", r.book)).append(x("title", books.get(r.book).getAttribute("title")))
                .append("</book>").append(x("rating", r.rating)).append("<user_statuses>");
        for (String[] s : r.statuses) {
            xml.append("<user_status>").append(x("page", s[0])).append(x("percent", s[1]))
                    .append(x("updated_at", time(s[2]))).append("</user_status>");
        }
        return xml.append("</user_statuses></review>").toString();
    }

    private String search(String host, String query, int page) {
        List<Element> found = new ArrayList<>();
        for (Element b : books.values()) {
            String text = (b.getAttribute("title") + "\n" + b.getAttribute("author")).toLowerCase(Locale.ROOT);
            if (text.contains(query.trim().toLowerCase(Locale.ROOT))) found.add(b);
        }
        int from = Math.min((page - 1) * PER_PAGE, found.size());
        List<Element> shown = found.subList(from, Math.min(from + PER_PAGE, found.size()));
        StringBuilder xml = new StringBuilder("<search>").append(x("query", query))
                .append(x("results-start", String.valueOf(shown.isEmpty() ? 0 : from + 1)))
                .append(x("results-end", String.valueOf(from + shown.size())))
                .append(x("total-results", String.valueOf(found.size()))).append("<results>");
        for (Element b : shown) {
            xml.append("<work>").append(x("id", b.getAttribute("id")))
                    .append(x("original_publication_year", b.getAttribute("originalYear")))
                    .append(x("average_rating", average(b))).append("<best_book type=\"Book\">")
                    .append(x("id", b.getAttribute("id"))).append(x("title", b.getAttribute("title")))
                    .append(author(b)).append(x("image_url", cover(host, b))).append("</best_book></work>");
        }
        return xml.append("</results></search>").toString();
    }

    private String bookDetails(String host, Element b) {
        int[] counts = ratings(b);
        int total = 0;
        StringBuilder dist = new StringBuilder();
        for (int stars = 5; stars >= 1; stars--) {
            dist.append(stars).append(':').append(counts[5 - stars]).append('|');
            total += counts[5 - stars];
        }
        return "<book>" + x("id", b.getAttribute("id")) + x("title", b.getAttribute("title"))
                + x("image_url", cover(host, b)) + x("publication_year", b.getAttribute("year"))
                + x("publisher", b.getAttribute("publisher")) + x("description", b.getTextContent())
                + "<work>" + x("original_publication_year", b.getAttribute("originalYear"))
                + x("original_title", b.getAttribute("originalTitle")) + x("rating_dist", dist + "total:" + total)
                + "</work>" + x("average_rating", average(b)) + x("num_pages", b.getAttribute("pages"))
                + x("format", b.getAttribute("format")) + x("edition_information", b.getAttribute("edition"))
                + "<authors>" + author(b) + "</authors></book>";
    }

    // ---------------------------------------------------------------- helpers

    private static int[] ratings(Element book) {
        return Arrays.stream(book.getAttribute("ratings").trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
    }

    private static String average(Element book) {
        int[] counts = ratings(book);
        int sum = 0, total = 0;
        for (int i = 0; i < counts.length; i++) {
            sum += (5 - i) * counts[i];
            total += counts[i];
        }
        return String.format(Locale.US, "%.2f", total == 0 ? 0.0 : (double) sum / total);
    }

    private String percent(String bookId, String page) {
        if (page == null || page.isEmpty()) return "";
        return String.valueOf(Integer.parseInt(page) * 100 / Integer.parseInt(books.get(bookId).getAttribute("pages")));
    }

    private static String author(Element book) {
        return "<author>" + x("id", book.getAttribute("authorId")) + x("name", book.getAttribute("author")) + "</author>";
    }

    /** The user's review of the book, null when the book is on none of their shelves. */
    private Review reviewOf(String user, String bookId) {
        Review review = null;
        for (Review r : reviews.values()) {
            if (r.user.equals(user) && r.book.equals(bookId)) review = r;
        }
        return review;
    }

    private static String cover(String host, Element book) {
        String id = book.getAttribute("id");
        return host + "/images/books/" + id + "m/" + id + ".jpg";
    }

    private static String avatar(String host, String userId) {
        return host + "/images/users/" + userId + "m/" + userId + ".jpg";
    }

    private static String time(String iso) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.parse(iso).atOffset(ZoneOffset.UTC));
    }

    private static <T> T find(Map<String, T> map, String id) {
        if (id == null || !map.containsKey(id)) throw new Reply(404, "not found: " + id);
        return map.get(id);
    }

    private String user(HttpExchange ex) {
        String user = accessTokens.get(oauth(ex, "oauth_token"));
        if (user == null) throw new Reply(401, "no valid access token");
        return user;
    }

    /** A parameter of the request's OAuth Authorization header. */
    private static String oauth(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header == null ? "" : header);
        return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String x(String tag, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + text + "</" + tag + ">";
    }

    /** A solid-colour PNG, its colour taken from the path so that different images differ. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int xx = 0; xx < img.getWidth(); xx++) img.setRGB(xx, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
