// Stand-in for the DESERVOO web service, written for the CateFind app (it is not the real service).
// This class holds the service's data in memory, seeded from seed.json beside it, and does the work
// of each SOAP call; DeservooServer puts it on HTTP. Answers are the app's bean classes as gson JSON.
package deservoo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlenix.catefind.bean.AreaAndCaiXi;
import com.ixlenix.catefind.bean.CanTingCollect;
import com.ixlenix.catefind.bean.CanTingComment;
import com.ixlenix.catefind.bean.CanTingInfo;
import com.ixlenix.catefind.bean.CanTingList;
import com.ixlenix.catefind.bean.FoodShare;
import com.ixlenix.catefind.bean.HomeInfo;
import com.ixlenix.catefind.bean.LocalityBargain;
import com.ixlenix.catefind.bean.LocalityFeature;
import com.ixlenix.catefind.bean.ScePointInfo;
import com.ixlenix.catefind.bean.SceneInfo;
import com.ixlenix.catefind.bean.ShakeRandom;
import com.ixlenix.catefind.bean.UserModel;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers each named service call from records held only in memory, which load reads once from
 * seed.json and the photos folder; no shown code writes anything back to disk, so registrations,
 * likes, favourites, comments, shares and uploaded pictures last only as long as the process, and
 * call returns null for any method name outside its switch.
 */
final class DeservooData {
    static final int PAGE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- the records, in the seed file's format ----
    static class Ent { long id; }
    static class City extends Ent { String name, lat, lng; }
    static class Area extends Ent { long cityId; String name, lat, lng, updated; }
    static class Category extends Ent { String name, image; boolean home; }
    static class Dish extends Ent { String name, price, image, intro; boolean featured; }
    static class Panorama extends Ent { String name, updated; int like; Map<String, String> faces; }
    static class Restaurant extends Ent {
        long cityId, areaId;
        List<Long> categories;
        String name, title, content, logo, image, tel, address, lat, lng, opentime, notice, price, star, created, updated;
        int like, visit;
        boolean take;
        List<Dish> menu;
        List<Panorama> panoramas;
    }
    static class Deal extends Ent { long sceneId; String title, intro, img, discount, originalPrice, presentPrice, star, content, added, expires; }
    static class Banner extends Ent { String kind, name, title, content, image, url, start, expires; long cityId, sceneId; }
    static class User extends Ent { String uid, name, pwd, sex, birthday, mobile, email, intro, photo, grade, score, scoretotal, added, last, updated; }
    static class Share extends Ent { String uid, title, image, lat, lng, address, added; long cityId, areaId, sceneId, albumId; int like; }
    static class Comment extends Ent { int type; long targetId; String uid, content, added; }
    static class Favorite extends Ent { String uid; int type; long targetId; String added; }
    static class Seed {
        List<City> cities; List<Area> areas; List<Category> categories; List<Restaurant> restaurants; List<Deal> deals;
        List<Banner> banners; List<User> users; List<Share> shares; List<Comment> comments; List<Favorite> favorites;
    }

    private final Seed db;
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Set<String> likes = new HashSet<>();              // "type:target:uid"
    private final Map<String, String> pendingCodes = new HashMap<>(); // mobile -> code not used yet
    private final Map<String, String> issuedCodes = new HashMap<>();  // mobile -> last code issued
    private int uploads;

    private DeservooData(Seed db) { this.db = db; }

    /** Reads a fresh copy of seed.json and the pictures in photos/ from the data folder. */
    static DeservooData load(Path dir) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        DeservooData d = new DeservooData(seed);
        Path pics = dir.resolve("photos");
        if (Files.isDirectory(pics)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(pics)) {
                for (Path f : ds) if (Files.isRegularFile(f)) d.photos.put(f.getFileName().toString(), Files.readAllBytes(f));
            }
        }
        return d;
    }

    synchronized byte[] photo(String name) { return photos.get(name); }

    synchronized String issuedCode(String mobile) { return issuedCodes.get(mobile); }

    /** Does one call; returns the answer text ("" for nothing found), or null for an unknown method. */
    synchronized String call(String method, Map<String, String> params, String user, String pass) {
        Map<String, String> p = new HashMap<>(params) {
            @Override public String get(Object key) { String v = super.get(key); return v == null ? "" : v; } // missing reads as ""
        };
        switch (method) {
            case "FHCList": return homeInfo(p.get("_Cityid"));
            case "Get_SpecialDishList": return featuredDishes(p.get("_cityid"));
            case "Get_DeailList": return dealList(p.get("_cityid"), p.get("_sceneid"));
            case "AreaDishList": return areasAndCategories(p.get("_CityID"));
            case "Get_SearchMenuList": return searchRestaurants(p);
            case "SceneInfo": return sceneInfo(p.get("_sceneid"), p.get("_uid"));
            case "ScePointList": return scenePoints(p.get("_sceneid"));
            case "Add_BrowerNum": {
                Restaurant r = restaurant(p.get("_sceneid"));
                if (r == null) return "false";
                r.visit++;
                return "true";
            }
            case "ScenRandomList": return randomRestaurant(p.get("_cityid"));
            case "Add_sLaud": return like(p.get("_targetid"), p.get("_userid"), p.get("_type"));
            case "FavUp": return favUp(auth(user, pass), p.get("_type"), p.get("_targetid"));
            case "FavList": return favList(auth(user, pass), p.get("_type"));
            case "CommentAdd": return commentAdd(auth(user, pass), p.get("_type"), p.get("_targetid"), p.get("_content"));
            case "CommentList": return commentList(p.get("_type"), p.get("_targetid"));
            case "UserCommList": return userComments(p.get("_uid"), p.get("_cityid"), p.get("_type"));
            case "UserPhotoList": return shareList(p);
            case "UserPhotoAdd": return shareAdd(auth(user, pass), p);
            case "UserPhotoDel": return shareDel(auth(user, pass), p.get("_id"));
            case "UserLogin": {
                User u = auth(user, pass);
                if (u == null) return "";
                u.last = now();
                return json(userModel(u));
            }
            case "UserFind": return String.valueOf(taken(p.get("_key"), null));
            case "UserUpdate": return userUpdate(auth(user, pass), p);
            case "UserChgPwd": {
                User u = auth(user, pass);
                if (u == null || !u.pwd.equals(p.get("_old")) || p.get("_new").isEmpty()) return "false";
                u.pwd = p.get("_new");
                u.updated = now();
                return "true";
            }
            case "UserRegChk": return String.valueOf(p.get("_mobile").matches("\\d{11}") && !taken(p.get("_mobile"), null));
            case "UserReg": return register(p.get("_mobile"), p.get("_pwd"));
            case "Update_pwd": return resetPassword(p.get("_mobile"), p.get("_newpwd"), p.get("_yzm"));
            case "UserAvatar": {
                User u = auth(user, pass);
                String name = u == null ? null : storePicture(p.get("_photo"));
                if (name == null) return "";
                u.photo = name;
                u.updated = now();
                return name;
            }
            default: return null;
        }
    }

    // ---- home, features, deals, areas ----

    private String homeInfo(String cityId) {
        City c = city(cityId);
        if (c == null) return "";
        HomeInfo h = new HomeInfo();
        h.RecommendTopADV = banners(c, "top");
        h.RecommendWeek_A = banners(c, "week");
        h.RecommendWeek_B = banners(c, "weekB");
        h.SpecialList = new ArrayList<>();
        for (Deal d : dealsOf(c, null)) {
            Restaurant r = restaurant(d.sceneId);
            HomeInfo.Specia s = new HomeInfo.Specia();
            s.ID = d.id; s.Title = d.title; s.Discount = d.discount; s.Tel = r.tel; s.Img = d.img; s.Address = r.address;
            s.Sceneid = String.valueOf(r.id); s.Intro = d.intro; s.OriginlPrice = d.originalPrice; s.PresentPrice = d.presentPrice;
            s.State = "1"; s.Exptime = d.expires; s.Addtime = d.added; s.Content = d.content; s.SceneName = r.name;
            h.SpecialList.add(s);
        }
        h.RecommendPanorama = new ArrayList<>();
        for (Restaurant r : restaurantsOf(c)) {
            if (r.panoramas.isEmpty()) continue;
            HomeInfo.TopADV t = new HomeInfo.TopADV();
            t.ID = r.id; t.Name = r.name; t.Title = r.title; t.Price = r.price; t.Image = r.image; t.Content = r.content;
            t.SceneID = String.valueOf(r.id); t.CityID = String.valueOf(c.id); t.Type = "2"; t.State = "1"; t.Url = ""; t.LinkType = "1";
            h.RecommendPanorama.add(t);
        }
        h.RecommendDishClass = new ArrayList<>();
        for (Category k : db.categories) {
            if (!k.home) continue;
            HomeInfo.CaiXi x = new HomeInfo.CaiXi();
            x.ID = (int) k.id; x.Type = k.name; x.Image = k.image;
            h.RecommendDishClass.add(x);
        }
        return json(h);
    }

    private List<HomeInfo.TopADV> banners(City c, String kind) {
        List<HomeInfo.TopADV> out = new ArrayList<>();
        for (Banner b : db.banners) {
            if (b.cityId != c.id || !kind.equals(b.kind)) continue;
            HomeInfo.TopADV t = new HomeInfo.TopADV();
            t.ID = b.id; t.Name = b.name; t.Title = b.title; t.Content = b.content; t.Image = b.image; t.Url = b.url;
            t.SceneID = b.sceneId > 0 ? String.valueOf(b.sceneId) : ""; t.CityID = String.valueOf(c.id); t.Type = "1";
            t.StarDate = b.start; t.ExpDate = b.expires; t.State = "1"; t.LinkType = b.url.isEmpty() ? "1" : "2";
            Restaurant r = restaurant(b.sceneId);
            t.Price = r == null ? "" : r.price;
            out.add(t);
        }
        return out;
    }

    private String featuredDishes(String cityId) {
        City c = city(cityId);
        if (c == null) return "";
        LocalityFeature f = new LocalityFeature();
        f.DeailList = new ArrayList<>();
        for (Restaurant r : restaurantsOf(c)) {
            for (Dish d : r.menu) {
                if (!d.featured) continue;
                HomeInfo.TopADV t = new HomeInfo.TopADV();
                t.ID = d.id; t.Name = d.name; t.Title = r.name; t.Content = d.intro; t.Image = d.image; t.Price = d.price;
                t.SceneID = String.valueOf(r.id); t.CityID = String.valueOf(c.id); t.Type = "3"; t.State = "1"; t.Url = ""; t.LinkType = "1";
                f.DeailList.add(t);
            }
        }
        return json(f);
    }

    private String dealList(String cityId, String sceneId) {
        City c = city(cityId);
        if (c == null) return "";
        LocalityBargain b = new LocalityBargain();
        b.DeailList = new ArrayList<>();
        for (Deal d : dealsOf(c, sceneId == null || sceneId.isEmpty() ? null : num(sceneId))) {
            Restaurant r = restaurant(d.sceneId);
            LocalityBargain.Bargain x = new LocalityBargain.Bargain();
            x.ID = d.id; x.Title = d.title; x.Address = r.address; x.Tel = r.tel; x.Star = d.star; x.Discount = d.discount;
            x.Img = d.img; x.Intro = d.intro; x.Sceneid = String.valueOf(r.id); x.State = "1"; x.Addtime = d.added;
            x.Exptime = d.expires; x.Content = d.content;
            b.DeailList.add(x);
        }
        return json(b);
    }

    private String areasAndCategories(String cityId) {
        City c = city(cityId);
        if (c == null) return "";
        AreaAndCaiXi a = new AreaAndCaiXi();
        a.AreaList = new ArrayList<>();
        for (Area x : db.areas) {
            if (x.cityId != c.id) continue;
            AreaAndCaiXi.Area y = new AreaAndCaiXi.Area();
            y.ID = x.id; y.Name = x.name; y.Cityid = String.valueOf(c.id); y.Lat = x.lat; y.Lng = x.lng; y.Show = "1"; y.Dateupdate = x.updated;
            a.AreaList.add(y);
        }
        a.DSList = new ArrayList<>();
        for (Category k : db.categories) {
            AreaAndCaiXi.CaiXi y = new AreaAndCaiXi.CaiXi();
            y.ID = k.id; y.Name = k.name; y.Image = k.image;
            a.DSList.add(y);
        }
        return json(a);
    }

    // ---- restaurants ----

    private String searchRestaurants(Map<String, String> p) {
        City c = city(p.get("_cityid"));
        if (c == null) return "";
        long area = anyId(p.get("_areaid")), cat = anyId(p.get("_dsid"));
        if (area == c.id) area = -1;
        String name = p.get("_searchname");
        boolean takeOnly = "1".equals(p.get("_Take"));
        double lat = dbl(p.get("_flat")), lng = dbl(p.get("_flng")), range = dbl(p.get("_Range"));
        boolean here = lat != 0 || lng != 0;
        List<CanTingList.cantingmodel> all = new ArrayList<>();
        for (Restaurant r : restaurantsOf(c)) {
            if (area > 0 && r.areaId != area) continue;
            if (cat > 0 && !r.categories.contains(cat)) continue;
            if (!name.isEmpty() && !r.name.contains(name)) continue;
            if (takeOnly && !r.take) continue;
            double dist = here && located(r) ? metres(lat, lng, dbl(r.lat), dbl(r.lng)) : -1;
            if (range > 0 && (dist < 0 || dist > range)) continue;
            CanTingList.cantingmodel m = new CanTingList.cantingmodel();
            m.ID = r.id; m.Image = r.image; m.Name = r.name; m.Avgprice = r.price; m.Ditype = categoryNames(r);
            m.Range = dist < 0 ? "" : String.valueOf(Math.round(dist)); m.Star = r.star; m.Title = r.title;
            m.Lat = r.lat; m.Lng = r.lng; m.Take = r.take ? "1" : "0"; m.Address = r.address;
            all.add(m);
        }
        int page = page(p.get("_page"));
        CanTingList l = new CanTingList();
        l.List = slice(all, page);
        l.Page = page; l.PageSize = PAGE; l.PageCount = all.size();
        l.RecCount = String.valueOf(all.size()); l.TotalPage = String.valueOf(pages(all.size()));
        return json(l);
    }

    private String sceneInfo(String sceneId, String uid) {
        Restaurant r = restaurant(sceneId);
        if (r == null) return "";
        CanTingInfo i = new CanTingInfo();
        i.Id = r.id; i.Logo = r.logo; i.Image = r.image; i.Name = r.name; i.Tel = r.tel; i.Title = r.title; i.Address = r.address;
        i.Content = r.content; i.Areaid = String.valueOf(r.areaId); i.Lng = r.lng; i.Lat = r.lat; i.Opentime = r.opentime;
        i.Notice = r.notice; i.Createtime = r.created; i.Updatetime = r.updated; i.Type = categoryNames(r); i.Show = "1";
        i.Price = r.price; i.Visit = String.valueOf(r.visit); i.Like = String.valueOf(r.like);
        i.Pointcount = String.valueOf(r.panoramas.size()); i.Star = r.star; i.Houcount = String.valueOf(favCount(1, r.id));
        i.MenuList = new ArrayList<>();
        for (Dish d : r.menu) {
            CanTingInfo.Menu m = new CanTingInfo.Menu();
            m.ID = d.id; m.sDishName = d.name; m.Price = d.price; m.sImage = d.image;
            i.MenuList.add(m);
        }
        i.DealsList = new ArrayList<>();
        for (Deal d : db.deals) {
            if (d.sceneId != r.id) continue;
            CanTingInfo.Deals x = new CanTingInfo.Deals();
            x.ID = d.id; x.Title = d.title; x.Address = r.address; x.Tel = r.tel; x.Star = d.star; x.Discount = d.discount;
            x.Img = d.img; x.Intro = d.intro; x.Sceneid = String.valueOf(r.id); x.State = "1"; x.Addtime = d.added; x.Exptime = d.expires;
            i.DealsList.add(x);
        }
        i.Commenton = new ArrayList<>();
        for (Comment k : commentsOn(1, r.id)) {
            User u = userByUid(k.uid);
            CanTingInfo.Commen x = new CanTingInfo.Commen();
            x.Id = k.id; x.sName = u == null ? "" : u.name; x.sPhoto = u == null ? "" : u.photo; x.sContent = k.content; x.Addtime = k.added;
            i.Commenton.add(x);
        }
        i.Comment = String.valueOf(i.Commenton.size());
        i.Favorite = favorite(uid, 1, r.id) != null ? "1" : "0";
        return json(i);
    }

    private String scenePoints(String sceneId) {
        Restaurant r = restaurant(sceneId);
        if (r == null) return "";
        ScePointInfo.SceneInfo s = new ScePointInfo.SceneInfo();
        s.Id = r.id; s.Logo = r.logo; s.Image = r.image; s.Name = r.name; s.Tel = r.tel; s.Title = r.title; s.Address = r.address;
        s.Content = r.content; s.Areaid = String.valueOf(r.areaId); s.Lng = r.lng; s.Lat = r.lat; s.Opentime = r.opentime;
        s.Notice = r.notice; s.Createtime = r.created; s.Updatetime = r.updated; s.Type = categoryNames(r); s.Show = "1";
        s.Price = r.price; s.Visit = String.valueOf(r.visit); s.Like = String.valueOf(r.like);
        s.Pointcount = String.valueOf(r.panoramas.size()); s.Star = r.star; s.Houcount = String.valueOf(favCount(1, r.id));
        s.Comment = String.valueOf(commentsOn(1, r.id).size()); s.Favorite = "0";
        s.List = new ArrayList<>();
        int order = 0;
        for (Panorama q : r.panoramas) {
            ScePointInfo.panorama a = new ScePointInfo.panorama();
            a.Id = q.id; a.Sceneid = String.valueOf(r.id); a.Name = q.name; a.Order = String.valueOf(++order);
            a.Like = String.valueOf(q.like); a.Show = "1"; a.Updatetime = q.updated;
            ScePointInfo.Point f = new ScePointInfo.Point();
            f.Id = q.id; f.Pointid = String.valueOf(q.id); f.Type = "1";
            f.Top = q.faces.get("top"); f.Bottom = q.faces.get("bottom"); f.North = q.faces.get("north");
            f.South = q.faces.get("south"); f.West = q.faces.get("west"); f.East = q.faces.get("east");
            f.Addtime = q.updated; f.Updatetime = q.updated;
            a.PointImage = new ArrayList<>(List.of(f));
            s.List.add(a);
        }
        ScePointInfo out = new ScePointInfo();
        out.SceneInfo = s;
        return json(out);
    }

    private String randomRestaurant(String cityId) {
        City c = city(cityId);
        List<Restaurant> rs = c == null ? List.of() : restaurantsOf(c);
        if (rs.isEmpty()) return "";
        Restaurant r = rs.get(ThreadLocalRandom.current().nextInt(rs.size()));
        ShakeRandom.RandomModel m = new ShakeRandom.RandomModel();
        m.ID = r.id; m.sTitle = r.title; m.sName = r.name; m.sAddress = r.address; m.Lat = r.lat; m.Lng = r.lng;
        m.sImage = r.image; m.Avgprice = r.price; m.Star = r.star;
        ShakeRandom s = new ShakeRandom();
        s.Random = new ArrayList<>(List.of(m));
        return json(s);
    }

    // ---- likes, favourites, comments ----

    private String like(String targetId, String uid, String type) {
        User u = userByUid(uid);
        int t = (int) num(type);
        Object target = target(t, targetId);
        if (u == null || target == null || !likes.add(t + ":" + num(targetId) + ":" + u.uid)) return "false";
        if (target instanceof Restaurant) ((Restaurant) target).like++;
        else ((Share) target).like++;
        return "true";
    }

    private String favUp(User u, String type, String targetId) {
        int t = (int) num(type);
        if (u == null || target(t, targetId) == null) return "3";
        Favorite f = favorite(u.uid, t, num(targetId));
        if (f != null) {
            db.favorites.remove(f);
            return "1";
        }
        f = new Favorite();
        f.id = nextId(db.favorites); f.uid = u.uid; f.type = t; f.targetId = num(targetId); f.added = now();
        db.favorites.add(f);
        return "2";
    }

    private String favList(User u, String type) {
        if (u == null) return "";
        int t = (int) num(type);
        List<Favorite> fs = db.favorites.stream().filter(f -> f.uid.equals(u.uid) && f.type == t)
                .sorted(Comparator.comparing((Favorite f) -> f.added).thenComparing(f -> f.id).reversed()).collect(Collectors.toList());
        CanTingCollect c = new CanTingCollect();
        c.List = new ArrayList<>();
        for (Favorite f : fs) {
            Object target = target(f.type, String.valueOf(f.targetId));
            if (target == null) continue;
            CanTingCollect.model m = new CanTingCollect.model();
            m.Id = f.id; m.Uid = u.uid; m.UserName = u.name; m.Targetid = f.targetId; m.Addtime = f.added; m.Type = String.valueOf(f.type);
            if (target instanceof Restaurant) {
                Restaurant r = (Restaurant) target;
                m.Cityid = String.valueOf(r.cityId); m.Cityname = cityName(r.cityId); m.Image = r.image; m.Logo = r.logo;
                m.Targetname = r.name; m.Title = r.title; m.SceneTitle = r.title; m.PhotoTitle = ""; m.Price = r.price;
            } else {
                Share s = (Share) target;
                User owner = userByUid(s.uid);
                m.Cityid = String.valueOf(s.cityId); m.Cityname = cityName(s.cityId); m.Image = s.image; m.Logo = s.image;
                m.Targetname = s.title; m.Title = s.title; m.SceneTitle = ""; m.PhotoTitle = s.title; m.Price = "";
                m.UserName = owner == null ? "" : owner.name;
            }
            c.List.add(m);
        }
        c.PageSize = String.valueOf(PAGE); c.Page = "1"; c.PageCount = String.valueOf(pages(c.List.size()));
        c.RecCount = String.valueOf(c.List.size());
        return json(c);
    }

    private String commentAdd(User u, String type, String targetId, String content) {
        int t = (int) num(type);
        if (u == null || content.trim().isEmpty() || target(t, targetId) == null) return "false";
        Comment k = new Comment();
        k.id = nextId(db.comments); k.type = t; k.targetId = num(targetId); k.uid = u.uid; k.content = content; k.added = now();
        db.comments.add(k);
        return "true";
    }

    private String commentList(String type, String targetId) {
        int t = (int) num(type);
        if (target(t, targetId) == null) return "";
        SceneInfo s = new SceneInfo();
        s.List = new ArrayList<>();
        for (Comment k : commentsOn(t, num(targetId))) {
            User u = userByUid(k.uid);
            SceneInfo.model m = new SceneInfo.model();
            m.Id = k.id; m.Uid = k.uid; m.Cityid = ""; m.Targetid = String.valueOf(k.targetId); m.Nikename = u == null ? "" : u.name;
            m.Useravatar = u == null ? "" : u.photo; m.Content = k.content; m.State = "1"; m.Addtime = k.added; m.Type = String.valueOf(k.type);
            s.List.add(m);
        }
        s.RecCount = s.List.size(); s.Page = 1; s.PageSize = String.valueOf(s.List.size()); s.PageCount = "1";
        return json(s);
    }

    private String userComments(String uid, String cityId, String type) {
        int t = (int) num(type);
        long city = anyId(cityId);
        CanTingComment c = new CanTingComment();
        c.List = new ArrayList<>();
        List<Comment> ks = db.comments.stream().filter(k -> k.uid.equals(uid) && k.type == t)
                .sorted(newestComment()).collect(Collectors.toList());
        for (Comment k : ks) {
            Object target = target(k.type, String.valueOf(k.targetId));
            if (target == null) continue;
            CanTingComment.model m = new CanTingComment.model();
            m.Id = k.id; m.Uid = k.uid; m.Targetid = k.targetId; m.Rec = ""; m.Type = String.valueOf(k.type);
            m.Addtime = k.added; m.State = "1"; m.Content = k.content;
            if (target instanceof Restaurant) {
                Restaurant r = (Restaurant) target;
                if (city > 0 && r.cityId != city) continue;
                m.Cityid = String.valueOf(r.cityId); m.SceneName = r.name; m.SceneTitle = r.title; m.Logo = r.logo;
                m.Image = r.image; m.Price = r.price; m.PhotoTitle = ""; m.UserName = "";
            } else {
                Share s = (Share) target;
                if (city > 0 && s.cityId != city) continue;
                User owner = userByUid(s.uid);
                m.Cityid = String.valueOf(s.cityId); m.PhotoTitle = s.title; m.Image = s.image; m.Logo = s.image;
                m.UserName = owner == null ? "" : owner.name; m.SceneName = ""; m.SceneTitle = ""; m.Price = "";
            }
            c.List.add(m);
        }
        return json(c);
    }

    // ---- shares ----

    private String shareList(Map<String, String> p) {
        long city = anyId(p.get("_cityid")), area = anyId(p.get("_areaid")), album = anyId(p.get("_albumid"));
        String uid = p.get("_uid");
        Predicate<Share> keep = s -> (city <= 0 || s.cityId == city) && (area <= 0 || s.areaId == area)
                && (album <= 0 || s.albumId == album) && (uid.isEmpty() || s.uid.equals(uid));
        List<Share> all = db.shares.stream().filter(keep)
                .sorted(Comparator.comparing((Share s) -> s.added).thenComparing(s -> s.id).reversed()).collect(Collectors.toList());
        int page = page(p.get("_page"));
        FoodShare f = new FoodShare();
        f.List = new ArrayList<>();
        for (Share s : slice(all, page)) {
            User u = userByUid(s.uid);
            FoodShare.model m = new FoodShare.model();
            m.Id = s.id; m.Uid = s.uid; m.Cityid = String.valueOf(s.cityId); m.Areaid = String.valueOf(s.areaId);
            m.Sceneid = String.valueOf(s.sceneId); m.Albumid = String.valueOf(s.albumId); m.Lng = s.lng; m.Lat = s.lat;
            m.Image = s.image; m.Nikename = u == null ? "" : u.name; m.Avatar = u == null ? "" : u.photo;
            m.Like = String.valueOf(s.like); m.Comment = String.valueOf(commentsOn(3, s.id).size()); m.ConuntComm = m.Comment;
            m.Title = s.title; m.Address = s.address; m.Show = "1"; m.Addtime = s.added;
            f.List.add(m);
        }
        f.ID = 0; f.SceneID = ""; f.Page = page; f.PageSize = PAGE; f.RecCount = all.size(); f.PageCount = pages(all.size());
        return json(f);
    }

    private String shareAdd(User u, Map<String, String> p) {
        String name = u == null ? null : storePicture(p.get("_photo"));
        if (name == null) return "false";
        Share s = new Share();
        s.id = nextId(db.shares); s.uid = u.uid; s.title = p.get("_title"); s.image = name; s.added = now();
        long city = anyId(p.get("_cityid"));
        s.cityId = city > 0 ? city : db.cities.get(0).id;
        s.areaId = Math.max(0, anyId(p.get("_areaid"))); s.sceneId = Math.max(0, anyId(p.get("_sceneid")));
        s.albumId = Math.max(0, anyId(p.get("_albumid")));
        s.lat = p.get("_lat").isEmpty() ? "0" : p.get("_lat"); s.lng = p.get("_lng").isEmpty() ? "0" : p.get("_lng");
        s.address = p.get("_address");
        db.shares.add(s);
        return "true";
    }

    private String shareDel(User u, String id) {
        Share s = (Share) target(3, id);
        if (u == null || s == null || !s.uid.equals(u.uid)) return "false";
        db.shares.remove(s);
        db.comments.removeIf(k -> k.type == 3 && k.targetId == s.id);
        db.favorites.removeIf(f -> f.type == 3 && f.targetId == s.id);
        return "true";
    }

    /** Decodes a Base64 picture and keeps it under a new name; null when it is not a picture. */
    private String storePicture(String base64) {
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String ext = DeservooServer.imageType(b);
        if (ext == null) return null;
        String name;
        do name = "up" + (++uploads) + "." + ext.substring(6).replace("jpeg", "jpg"); while (photos.containsKey(name));
        photos.put(name, b);
        return name;
    }

    // ---- users ----

    private String userUpdate(User u, Map<String, String> p) {
        if (u == null) return "";
        String name = p.get("_name"), mobile = p.get("_mobile"), email = p.get("_email");
        if (name.isEmpty() || !mobile.matches("\\d{11}") || taken(name, u) || taken(mobile, u) || (!email.isEmpty() && taken(email, u)))
            return "";
        u.name = name; u.mobile = mobile; u.email = email; u.sex = p.get("_sex"); u.birthday = p.get("_birthday"); u.updated = now();
        return json(userModel(u));
    }

    private String register(String mobile, String pwd) {
        if (!mobile.matches("\\d{11}") || pwd.isEmpty() || taken(mobile, null)) return "false";
        User u = new User();
        u.id = nextId(db.users); u.uid = "u" + u.id; u.name = mobile; u.mobile = mobile; u.pwd = pwd;
        u.sex = ""; u.birthday = ""; u.email = ""; u.intro = ""; u.photo = ""; u.grade = "1"; u.score = "0"; u.scoretotal = "0";
        u.added = u.last = u.updated = now();
        db.users.add(u);
        return "true";
    }

    private String resetPassword(String mobile, String newPwd, String code) {
        User u = db.users.stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (u == null) return "0";
        if (code.isEmpty()) {
            String c = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            pendingCodes.put(mobile, c);
            issuedCodes.put(mobile, c);
            // No message goes out here: the code is only printed to standard output and kept in
            // issuedCodes, where issuedCode can read it, while the caller gets "0" just as for an
            // unknown mobile.
            System.out.println("[deservoo SMS stand-in] to " + mobile + ": 您的验证码是 " + c);
            return "0";
        }
        if (!code.equals(pendingCodes.get(mobile)) || newPwd.isEmpty()) return "0";
        pendingCodes.remove(mobile);
        u.pwd = newPwd;
        u.updated = now();
        return "1";
    }

    private UserModel userModel(User u) {
        UserModel m = new UserModel();
        m.Id = u.id; m.Uid = u.uid; m.Name = u.name; m.Pwd = md5(u.pwd); m.Photo = u.photo; m.Email = u.email; m.Sex = u.sex;
        m.Grade = u.grade; m.Score = u.score; m.Scoretotal = u.scoretotal; m.Mobile = u.mobile; m.Intro = u.intro;
        m.Birthday = u.birthday; m.Lasttime = u.last; m.Addtime = u.added; m.Updatetime = u.updated;
        return m;
    }

    /** The user whose Uid, Name or Mobile is the header's UserName and whose password matches, else null. */
    private User auth(String user, String pass) {
        if (user == null || user.isEmpty() || pass == null) return null;
        for (User u : db.users)
            if ((user.equals(u.uid) || user.equals(u.name) || user.equals(u.mobile)) && pass.equals(u.pwd)) return u;
        return null;
    }

    /** True when a user other than {@code except} has this as Name, Mobile or Email. */
    private boolean taken(String key, User except) {
        if (key == null || key.isEmpty()) return false;
        for (User u : db.users)
            if (u != except && (key.equals(u.name) || key.equals(u.mobile) || key.equalsIgnoreCase(u.email))) return true;
        return false;
    }

    // ---- lookups and helpers ----

    private City city(String id) {
        long n = num(id);
        return db.cities.stream().filter(c -> c.id == n).findFirst().orElse(null);
    }

    private String cityName(long id) {
        City c = city(String.valueOf(id));
        return c == null ? "" : c.name;
    }

    private List<Restaurant> restaurantsOf(City c) {
        return db.restaurants.stream().filter(r -> r.cityId == c.id).collect(Collectors.toList());
    }

    private List<Deal> dealsOf(City c, Long sceneId) {
        return db.deals.stream().filter(d -> {
            Restaurant r = restaurant(d.sceneId);
            return r != null && r.cityId == c.id && (sceneId == null || d.sceneId == sceneId);
        }).collect(Collectors.toList());
    }

    private Restaurant restaurant(String id) { return restaurant(num(id)); }

    private Restaurant restaurant(long id) {
        return db.restaurants.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    private User userByUid(String uid) {
        return db.users.stream().filter(u -> u.uid.equals(uid)).findFirst().orElse(null);
    }

    /** Type 1 is a restaurant, type 3 a share. */
    private Object target(int type, String id) {
        long n = num(id);
        if (type == 1) return restaurant(n);
        if (type == 3) return db.shares.stream().filter(s -> s.id == n).findFirst().orElse(null);
        return null;
    }

    private Favorite favorite(String uid, int type, long targetId) {
        return db.favorites.stream().filter(f -> f.uid.equals(uid) && f.type == type && f.targetId == targetId).findFirst().orElse(null);
    }

    private long favCount(int type, long targetId) {
        return db.favorites.stream().filter(f -> f.type == type && f.targetId == targetId).count();
    }

    private List<Comment> commentsOn(int type, long targetId) {
        return db.comments.stream().filter(k -> k.type == type && k.targetId == targetId).sorted(newestComment()).collect(Collectors.toList());
    }

    private static Comparator<Comment> newestComment() {
        return Comparator.comparing((Comment k) -> k.added).thenComparing(k -> k.id).reversed();
    }

    private String categoryNames(Restaurant r) {
        return r.categories.stream().map(id -> db.categories.stream().filter(k -> k.id == id).map(k -> k.name).findFirst().orElse(""))
                .filter(s -> !s.isEmpty()).collect(Collectors.joining("、"));
    }

    private static boolean located(Restaurant r) { return dbl(r.lat) != 0 || dbl(r.lng) != 0; }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static int pages(int count) { return (count + PAGE - 1) / PAGE; }

    private static int page(String s) { return (int) Math.max(1, Math.min(num(s), 100000)); }

    private static long nextId(List<? extends Ent> l) { return l.stream().mapToLong(e -> e.id).max().orElse(0) + 1; }

    /** A number, or -1 when the text is not one. */
    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** An id filter: empty, "-1" or "0" all mean "any" (-1). */
    private static long anyId(String s) { return num(s) > 0 ? num(s) : -1; }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Serialises a bean after making every null String "" and every null List empty, all the way down. */
    private static String json(Object bean) {
        noNulls(bean);
        return GSON.toJson(bean);
    }

    private static void noNulls(Object o) {
        if (o == null) return;
        try {
            for (Field f : o.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v = f.get(o);
                if (f.getType() == String.class && v == null) f.set(o, "");
                else if (f.getType() == List.class) {
                    if (v == null) f.set(o, new ArrayList<>());
                    else for (Object e : (List<?>) v) noNulls(e);
                } else if (v != null && f.getType().getName().startsWith("com.ixlenix.")) noNulls(v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
