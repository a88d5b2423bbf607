/*
 * Stand-in for the web servers of coupon, achievement, customer support, banner and MarblePop.
 * Part of StandInServer; its paths are where PlatformEndpoints' GMC2 constants point
 * (/<service>/<key without _url>). It serves the pages the web views open, the achievement
 * report (each user's code is taken once), the review info and its reward (a rewarded user is
 * kept and told so on the next request), the banner list with its images, the MarblePop promotion
 * info with its pages and images, the notice count and list, and the game info every module asks
 * for before it starts or downloads another game. Banners, promotions and notices are kept per game
 * (GAMES), a banner also per market; a game with none gets none. No request names a zone.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebEndpoints implements StandInServer.Endpoints {

    /** The host every URL constant points at (PlatformEndpoints.API_HOST). */
    static final String HOST = "http://api.gamesdk.example";
    /** The one other game the stand-in knows: banners, exit view and pages link to it. */
    public static final String OTHER_GAME = "othergame";
    public static final String OTHER_GAME_PACKAGE = "com.example.othergame";
    /** The games the banner and MarblePop servers keep something for; any other game has none. */
    static final Map<String, Game> GAMES = new LinkedHashMap<String, Game>();

    /** What one game has: its banners (each for some markets, or all), promotions, exit view and notices. */
    static class Game {
        final Map<JSONObject, Set<String>> banners = new LinkedHashMap<JSONObject, Set<String>>();
        final JSONArray promotions = new JSONArray();
        final JSONObject exitGame = new JSONObject();
        final List<String> notices = new ArrayList<String>();
    }

    static {
        try {
            Game game = new Game();
            game.banners.put(new JSONObject().put("probability", 1).put("horizontalPartBannerUrl", HOST + "/banner/image/othergame.png")
                    .put("linkUrl", "http://[run]" + OTHER_GAME), null);
            game.promotions.put(new JSONObject().put("seq", 1).put("webViewLoc", 1).put("priority", 1).put("webViewTypeCd", "1")
                    .put("todayEnableFlag", "Y").put("fileUrl", HOST + "/marblePop/page/event.html"))
                    .put(new JSONObject().put("seq", 2).put("webViewLoc", 2).put("priority", 1).put("webViewTypeCd", "0")
                    .put("todayEnableFlag", "N").put("fileUrl", HOST + "/marblePop/page/promotion.html"));
            game.exitGame.put("seq", 1).put("imgUrl", HOST + "/marblePop/image/exit_othergame.png").put("link", "http://[run]" + OTHER_GAME);
            game.notices.addAll(Arrays.asList("Server maintenance", "New event"));
            GAMES.put("entercity", game);
            // The other game: a banner on Google Play only that links back, one promotion, no notices.
            game = new Game();
            game.banners.put(new JSONObject().put("probability", 1).put("horizontalPartBannerUrl", HOST + "/banner/image/entercity.png")
                    .put("linkUrl", "http://[run]entercity"), new HashSet<String>(Arrays.asList("google")));
            game.promotions.put(new JSONObject().put("seq", 3).put("webViewLoc", 1).put("priority", 1).put("webViewTypeCd", "1")
                    .put("todayEnableFlag", "Y").put("fileUrl", HOST + "/marblePop/page/othergame_event.html"));
            GAMES.put(OTHER_GAME, game);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    /** Where the reported achievements ("user/code") and the rewarded reviewers are kept. */
    public static final String ACHIEVEMENTS = "web.achievements";
    public static final String REWARDED = "web.rewarded";

    @Override
    public void register(StandInServer server) {
        final Set<String> achievements = ConcurrentHashMap.newKeySet();
        final Set<String> rewarded = ConcurrentHashMap.newKeySet();
        server.store.put(ACHIEVEMENTS, achievements);
        server.store.put(REWARDED, rewarded);

        server.handle("/coupon/coupon", request -> page("Coupon",
                "<input id=\"couponInput\"><a href=\"http://receiveRewardOk?action=close\">Use coupon</a>"));
        server.handle("/achievement/achievement", request -> page("Achievements",
                "<a href=\"http://receiveRewardOk?action=close\">Get reward</a>"));
        server.handle("/achievement/task_statement", request -> {
            JSONObject body = new JSONObject(request.body);
            String user = body.optString("channelingUserId");
            String code = body.optString("achievementCode");
            if (user.isEmpty() || code.isEmpty()) {
                return StandInServer.Reply.json(result(400, "achievementCode and channelingUserId are required"));
            }
            if ("001".equals(body.optString("channelingCode")) && !String.valueOf(request.header("Cookie")).startsWith("PublicToken=")) {
                return StandInServer.Reply.json(result(401, "not signed in"));
            }
            if (!achievements.add(user + "/" + code)) {
                return StandInServer.Reply.json(result(409, "already reported"));
            }
            return StandInServer.Reply.json(result(0, "reported " + code));
        });

        server.handle("/customerSupport/consult", request -> page("Consult", "<textarea></textarea>"));
        server.handle("/customerSupport/consult_home", request -> page("Consult history", "<ul></ul>"));
        server.handle("/customerSupport/review/", request -> page("Opinion",
                "<textarea></textarea><a href=\"" + HOST + request.path + "/result\">Send</a>"));
        server.handle("/customerSupport/review_info/goodReview", request -> {
            String user = request.header("Cookie") != null ? request.header("Cookie")
                    : "GET".equals(request.method) ? request.query.get("userKey") : request.form().get("userKey");
            if (user == null) {
                return StandInServer.Reply.json(new JSONObject().put("errorCode", 401).put("errorMessage", "no user"));
            }
            if ("POST".equals(request.method)) {
                if (!rewarded.add(user)) {
                    return StandInServer.Reply.json(new JSONObject().put("errorCode", 409).put("errorMessage", "already rewarded"));
                }
                return StandInServer.Reply.json(new JSONObject().put("errorCode", 0));
            }
            return StandInServer.Reply.json(new JSONObject().put("errorCode", 0)
                    .put("title", "Do you like the game?").put("description", "Write a review and get a reward.")
                    .put("buttonMarket", "Review").put("buttonOpinion", "Opinion")
                    .put("buttonLater1", "Later").put("buttonLater2", "Never")
                    .put("rewardTitle", "Thank you").put("rewardDesc", "Your reward is in your mailbox.")
                    .put("buttonClose", "Close")
                    .put("marketUrl", new JSONObject().put("googlePackage", "com.prilevio.EnterCity"))
                    .put("accessCount", 1).put("open", true).put("rewarded", rewarded.contains(user)));
        });

        server.handle("/banner/banner", request -> {
            JSONArray banners = new JSONArray();
            for (Map.Entry<JSONObject, Set<String>> banner : game(request.query.get("gameCode")).banners.entrySet()) {
                if (inMarket(banner.getValue(), request.query.get("market"))) {
                    banners.put(banner.getKey());
                }
            }
            return StandInServer.Reply.json(banners);
        });
        server.handle("/banner/image/", request -> image(0x1565C0));

        server.handle("/marblePop/marblepop", request -> {
            Game game = game(request.query.get("gameCode"));
            return StandInServer.Reply.json(new JSONObject().put("webView", new JSONObject().put("webViews", game.promotions))
                    .put("exitView", new JSONObject().put("game", game.exitGame)));
        });
        server.handle("/marblePop/page/", request -> request.path.endsWith("/promotion.html")
                ? page("Promotion", "<a href=\"http://[run]" + OTHER_GAME + "\"><img src=\"" + HOST + "/marblePop/image/promotion.png\"></a>")
                : request.path.endsWith("/othergame_event.html") ? page("Event", "<p>Play entercity today.</p>")
                : page("Event", "<p>Play " + OTHER_GAME + " today.</p>"));
        server.handle("/marblePop/image/", request -> image(0x00897B));
        // /marblePop/notice/<gameCode>/list and /marblePop/notice/<gameCode>/<n>
        server.handle("/marblePop/notice/", request -> {
            String[] path = request.path.split("/");
            List<String> notices = game(path.length > 3 ? path[3] : null).notices;
            StringBuilder list = new StringBuilder("<ul>");
            for (int i = 0; i < notices.size(); i++) {
                list.append("<li><a href=\"").append(request.path.replace("/list", "/" + (i + 1))).append("\">")
                        .append(notices.get(i)).append("</a></li>");
            }
            return page("Notices", list.append("</ul>").toString());
        });
        // /marblePop/webview/mobileNotice/<gameCode>/getNoticeCount
        server.handle("/marblePop/webview/mobileNotice/", request -> {
            String[] path = request.path.split("/");
            return StandInServer.Reply.json(new JSONObject().put("rtnCode", 0)
                    .put("totalCount", game(path.length > 4 ? path[4] : null).notices.size()));
        });

        for (String service : new String[] {"achievement", "banner", "marblePop"}) {
            server.handle("/" + service + "/game_info/extend", request -> StandInServer.Reply.json(gameInfo(request.query.get("gameCode"))));
        }
    }

    /** What gameCode has; an empty Game for a game the servers keep nothing for. */
    static Game game(String gameCode) {
        Game game = gameCode == null ? null : GAMES.get(gameCode);
        return game != null ? game : new Game();
    }

    /** Whether an entry for markets (null: every market) is for the market a request names (null: any). */
    static boolean inMarket(Set<String> markets, String market) {
        return markets == null || market == null || markets.contains(market);
    }

    /** The store entries of a game: its package per market and its store pages. */
    static JSONObject gameInfo(String gameCode) throws Exception {
        JSONArray games = new JSONArray();
        if (OTHER_GAME.equals(gameCode)) {
            games.put(new JSONObject()
                    .put("packageName", new JSONObject().put("googlePackage", OTHER_GAME_PACKAGE).put("tStorePackage", "")
                            .put("ollehPackage", "").put("nStorePackage", "").put("uPlusPackage", ""))
                    .put("appStores", new JSONArray().put(new JSONObject().put("appStoreType", "google")
                            .put("appStoreUrl", "market://details?id=" + OTHER_GAME_PACKAGE))));
        }
        return new JSONObject().put("games", games);
    }

    static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("resultCode", code).put("resultMessage", message);
    }

    static StandInServer.Reply page(String title, String body) {
        return new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /** A 320x80 PNG of one colour. */
    static StandInServer.Reply image(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 320, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }
}
