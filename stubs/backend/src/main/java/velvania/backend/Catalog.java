/*
 * Stand-in for the shop's backend (the real server can't be had): the catalogue side. It loads
 * the data files and answers product lists and details, comments, attributes, the category tree,
 * content pages, link resolving, regions, the address form settings and mobile/init. Every answer
 * is computed from the data files, the request and the comments sent since the start.
 */
package velvania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Catalog {
    final Path dir;
    final JsonObject shop, init, regions;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, JsonObject> contents = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private int commentSeq = 1;

    Catalog(Path dir) throws IOException {
        this.dir = dir;
        shop = read(dir.resolve("shop.json")).getAsJsonObject();
        init = read(dir.resolve("init.json")).getAsJsonObject();
        regions = read(dir.resolve("regions.json")).getAsJsonObject();
        for (JsonElement e : J.a(shop, "products")) products.put(J.s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : J.a(shop, "categories")) categories.put(J.s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : J.a(shop, "contents")) contents.put(J.s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        long now = Accounts.now();
        for (JsonObject p : products.values()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : J.a(p, "comments")) {
                JsonObject c = e.getAsJsonObject();
                list.add(J.obj("CommentId", commentSeq++, "ProductId", J.s(p, "id"), "CustomerId", "0", "CustomerName", J.s(c, "name"),
                        "Title", J.s(c, "title"), "Comment", J.s(c, "comment"), "Rate", J.s(c, "rate"), "IsNameDisplayed", true,
                        "RecordTime", now - (long) J.d(c, "days_ago") * 86400));
            }
            comments.put(J.s(p, "id"), list);
        }
    }

    static JsonElement read(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8));
    }

    // ---- products ------------------------------------------------------------------------------

    JsonObject product(String id) {
        return products.get(id);
    }

    /** {first level, leaf} of a variant id, or null. A one-level product has leaf == first level. */
    JsonObject[] variant(JsonObject p, String variantId) {
        for (JsonElement f : J.a(p, "variants")) {
            JsonObject first = f.getAsJsonObject();
            if (J.a(first, "children").size() == 0 && J.s(first, "id").equals(variantId)) return new JsonObject[]{first, first};
            for (JsonElement c : J.a(first, "children"))
                if (J.s(c.getAsJsonObject(), "id").equals(variantId)) return new JsonObject[]{first, c.getAsJsonObject()};
        }
        return null;
    }

    boolean hasVariants(JsonObject p) {
        return J.a(p, "variants").size() > 0;
    }

    /** Price without VAT in TL of the product or of one of its variants. */
    double price(JsonObject p, String variantId) {
        JsonObject[] v = variant(p, variantId);
        if (v != null && v[1].has("price")) return J.d(v[1], "price");
        if (v != null && v[0].has("price")) return J.d(v[0], "price");
        return J.d(p, "price");
    }

    double oldPrice(JsonObject p, String variantId) {
        return Math.max(J.d(p, "old_price"), price(p, variantId));
    }

    int stock(JsonObject p, String variantId) {
        if (!hasVariants(p)) return (int) J.d(p, "stock");
        JsonObject[] v = variant(p, variantId);
        if (v != null) return stockOf(v[1]);
        int sum = 0;
        for (JsonElement f : J.a(p, "variants")) sum += stockOf(f.getAsJsonObject());
        return sum;
    }

    private int stockOf(JsonObject v) {
        if (J.a(v, "children").size() == 0) return (int) J.d(v, "stock");
        int sum = 0;
        for (JsonElement c : J.a(v, "children")) sum += (int) J.d(c.getAsJsonObject(), "stock");
        return sum;
    }

    String variantName(JsonObject p, String variantId) {
        JsonObject[] v = variant(p, variantId);
        if (v == null) return "";
        return v[0] == v[1] ? J.s(v[0], "name") : J.s(v[0], "name") + " / " + J.s(v[1], "name");
    }

    JsonObject image(Req r, String id) {
        String url = r.base + "/images/" + id + ".png";
        return J.obj("small", url, "medium", url, "big", url, "title", "");
    }

    private String brandId(String brand) {
        return brand.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    List<JsonObject> commentsOf(String productId) {
        return comments.getOrDefault(productId, new ArrayList<>());
    }

    /** The product as the app's ProductItem reads it, prices in the request's currency. */
    JsonObject view(Req r, JsonObject p, Set<String> favorites) {
        String id = J.s(p, "id");
        double price = price(p, ""), old = oldPrice(p, "");
        int stock = stock(p, "");
        JsonObject cat = categories.get(J.s(p, "category"));
        List<JsonObject> cs = commentsOf(id);
        // The app reads comment_rank as 0-100 (the 1-5 average times 20), "0" without comments.
        double rank = cs.stream().mapToDouble(c -> J.d(c, "Rate")).average().orElse(0);
        JsonObject pers = p.getAsJsonObject("personalization");
        JsonArray titles = J.a(p, "variant_titles");
        List<String> tags = new ArrayList<>();
        J.a(p, "tags").forEach(t -> tags.add(t.getAsString()));
        List<String> related = new ArrayList<>();
        J.a(p, "related").forEach(t -> related.add(t.getAsString()));
        JsonObject o = J.obj("id", id, "title", J.s(p, "title"), "brand", J.s(p, "brand"), "brand_id", brandId(J.s(p, "brand")),
                "category_id", J.s(p, "category"), "category_name", J.s(cat, "title"), "product_code", J.s(p, "code"),
                "url", J.s(p, "url"), "description", J.s(p, "description"),
                "currency", r.cur, "target_currency", r.cur, "price_sell", r.money(price), "price_buy", r.money(price),
                "price_not_discounted", r.money(old), "discount_percent", old > price ? Math.round((old - price) * 100 / old) : 0,
                "is_discount_active", old > price ? "1" : "0", "is_display_discounted_active", old > price ? "1" : "0",
                "vat", (int) J.d(p, "vat"), "display_vat", "1", "stock", (double) stock, "in_stock", stock > 0,
                "stock_unit", J.s(p, "unit"), "stock_increment", 1.0, "min_order_count", 1.0, "max_order_count", J.d(p, "max"),
                "has_variant", hasVariants(p) ? "1" : "0", "variant_feature1_title", titles.size() > 0 ? titles.get(0).getAsString() : null,
                "variant_feature2_title", titles.size() > 1 ? titles.get(1).getAsString() : null,
                "is_active", "1", "is_display_product", "0", "is_new_product", J.b(p, "new") ? "1" : "0",
                "can_add_cart_in_list", !hasVariants(p) && pers == null,
                "is_personalization_active", pers != null, "personalization_id", pers == null ? null : J.s(pers, "id"),
                "personalization", pers == null ? null : personalizationForm(r, pers, null),
                "image", image(r, id), "image_list", J.arr(image(r, id)), "image_ratio", 1.0,
                "comment_rank", String.valueOf(Math.round(rank * 20)), "comment_count", String.valueOf(cs.size()),
                "related_products_ids1", String.join(",", related), "related_products_ids1_count", String.valueOf(related.size()),
                "deal", 0, "additional_field_2", "", "favoriteActive", favorites.contains(id));
        for (int i = 1; i <= 10; i++) o.addProperty("s" + i, tags.contains("s" + i) ? "1" : "0");
        JsonArray variants = new JsonArray();
        for (JsonElement f : J.a(p, "variants")) {
            JsonObject first = f.getAsJsonObject();
            JsonObject fv = variantView(r, p, first, "1");
            JsonArray kids = new JsonArray();
            for (JsonElement c : J.a(first, "children")) kids.add(variantView(r, p, c.getAsJsonObject(), "2"));
            fv.add("children", kids);
            variants.add(fv);
        }
        o.add("variants", variants);
        return o;
    }

    private JsonObject variantView(Req r, JsonObject p, JsonObject v, String level) {
        String vid = J.s(v, "id");
        int stock = stockOf(v);
        return J.obj("variantId", vid, "type", J.s(v, "name"), "typeId", level, "typeImage", r.base + "/images/" + J.s(p, "id") + ".png",
                "inStock", stock > 0, "stock", stock, "price", r.money(price(p, vid)), "priceNotDiscounted", r.money(oldPrice(p, vid)),
                "selected", false);
    }

    /** The personalisation options with the given values (by index), prices in the currency. */
    JsonArray personalizationForm(Req r, JsonObject pers, JsonArray values) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(pers, "options")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("price", r.money(J.d(o, "price")));
            o.addProperty("value", "");
            if (values != null)
                for (JsonElement v : values)
                    if (v.isJsonObject() && J.s(v.getAsJsonObject(), "index").equals(J.s(o, "index")))
                        o.addProperty("value", J.s(v.getAsJsonObject(), "value"));
            out.add(o);
        }
        return out;
    }

    // ---- product/find ----------------------------------------------------------------------------

    private static List<String> list(String v) {
        List<String> out = new ArrayList<>();
        for (String s : v.replaceAll("[\\[\\]\"]", "").split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    Set<String> categoryAndBelow(String id) {
        Set<String> out = new LinkedHashSet<>(List.of(id));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : categories.values()) if (out.contains(J.s(c, "parent")) && out.add(J.s(c, "id"))) grew = true;
        }
        return out;
    }

    private static final String[][] SORTS = {{"0", "Recommended"}, {"1", "Price ascending"}, {"2", "Price descending"},
            {"3", "Newest"}, {"4", "Name"}, {"5", "Most reviewed"}};

    /** product/find: filters (category, brand, search, barcode, product_ids, stock, new, price_min/max), sort and paging. */
    JsonObject find(Req r, Set<String> favorites) {
        List<String> ids = list(r.get("product_ids", "ids"));
        String search = r.get("search", "q", "keyword", "search_word", "searchWord").toLowerCase(Locale.ROOT);
        String barcode = r.get("barcode");
        List<String> cats = list(r.get("category", "category_id"));
        List<String> brands = list(r.get("brand"));
        Set<String> inCats = new LinkedHashSet<>();
        cats.forEach(c -> inCats.addAll(categoryAndBelow(c)));
        double min = parse(r.get("price_min", "min_price")), max = parse(r.get("price_max", "max_price"));
        Predicate<JsonObject> base = p -> (ids.isEmpty() || ids.contains(J.s(p, "id")))
                && (search.isEmpty() || (J.s(p, "title") + " " + J.s(p, "brand") + " " + J.s(p, "code")).toLowerCase(Locale.ROOT).contains(search))
                && (barcode.isEmpty() || J.s(p, "code").equalsIgnoreCase(barcode))
                && (inCats.isEmpty() || inCats.contains(J.s(p, "category")));
        Predicate<JsonObject> rest = p -> (brands.isEmpty() || brands.contains(brandId(J.s(p, "brand"))) || brands.contains(J.s(p, "brand")))
                && (!r.get("stock").equals("1") || stock(p, "") > 0)
                && (!r.get("new").equals("1") || J.b(p, "new"))
                && (min <= 0 || gross(r, p) >= min) && (max <= 0 || gross(r, p) <= max);
        List<JsonObject> baseList = products.values().stream().filter(base).toList();
        List<JsonObject> found = new ArrayList<>(baseList.stream().filter(rest).toList());
        String sort = r.get("sort").isEmpty() ? "0" : r.get("sort");
        Comparator<JsonObject> cmp = switch (sort) {
            case "1" -> Comparator.comparingDouble(p -> price(p, ""));
            case "2" -> Comparator.comparingDouble((JsonObject p) -> price(p, "")).reversed();
            case "3" -> Comparator.comparingInt((JsonObject p) -> Integer.parseInt(J.s(p, "id"))).reversed();
            case "4" -> Comparator.comparing(p -> J.s(p, "title"));
            case "5" -> Comparator.comparingInt((JsonObject p) -> commentsOf(J.s(p, "id")).size()).reversed();
            default -> ids.isEmpty() ? null : Comparator.comparingInt(p -> ids.indexOf(J.s(p, "id")));
        };
        if (cmp != null) found.sort(cmp);
        int perpage = Math.max(1, (int) parse(r.get("perpage").isEmpty() ? "12" : r.get("perpage")));
        int pg = Math.max(1, (int) parse(r.get("pg").isEmpty() ? "1" : r.get("pg")));
        JsonArray data = new JsonArray();
        found.stream().skip((long) (pg - 1) * perpage).limit(perpage).forEach(p -> data.add(view(r, p, favorites)));
        JsonArray sortList = new JsonArray();
        for (String[] s : SORTS) sortList.add(J.obj("id", s[0], "name", s[1], "selected", s[0].equals(sort) ? "1" : "0"));
        Map<String, String[]> catCounts = new LinkedHashMap<>(), brandCounts = new LinkedHashMap<>();
        for (JsonObject p : baseList) {
            JsonObject c = categories.get(J.s(p, "category"));
            count(catCounts, J.s(c, "id"), J.s(c, "title"));
            count(brandCounts, brandId(J.s(p, "brand")), J.s(p, "brand"));
        }
        JsonObject summary = J.obj("totalRecordCount", found.size(), "pg", pg, "perpage", perpage,
                "pageCount", (found.size() + perpage - 1) / perpage);
        JsonArray extra = J.arr(J.obj("id", "sort", "name", "Sort", "list", sortList),
                J.obj("id", "category", "name", "Category", "list", options(catCounts, cats)),
                J.obj("id", "brand", "name", "Brand", "list", options(brandCounts, brands)),
                J.obj("id", "stock", "name", "Stock", "list", J.arr(J.obj("id", "1", "name", "In stock",
                        "selected", r.get("stock").equals("1") ? "1" : "0", "count", baseList.stream().filter(p -> stock(p, "") > 0).count()))));
        return J.put(J.ok(data, found.isEmpty() ? "No products found" : found.size() + " products"), "summary", summary, "extra", extra);
    }

    private double gross(Req r, JsonObject p) {
        return J.r2(r.money(price(p, "")) * (1 + J.d(p, "vat") / 100));
    }

    private static void count(Map<String, String[]> m, String id, String name) {
        String[] c = m.computeIfAbsent(id, k -> new String[]{name, "0"});
        c[1] = String.valueOf(Integer.parseInt(c[1]) + 1);
    }

    private static JsonArray options(Map<String, String[]> m, List<String> selected) {
        JsonArray a = new JsonArray();
        m.forEach((id, c) -> a.add(J.obj("id", id, "name", c[0], "count", Integer.parseInt(c[1]), "selected", selected.contains(id) ? "1" : "0")));
        return a;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** product/find/{id}: one product, with its detail filters in extra when fetch_filters_for_detail asks for them. */
    JsonObject detail(Req r, String id, Set<String> favorites) {
        JsonObject p = products.get(id);
        if (p == null) return J.put(J.ok(new JsonArray(), "Product not found"), "extra", new JsonArray());
        JsonObject cat = categories.get(J.s(p, "category"));
        return J.put(J.ok(J.arr(view(r, p, favorites)), "OK"), "summary", J.obj("totalRecordCount", 1),
                "extra", r.get("fetch_filters_for_detail").isEmpty() ? new JsonArray() : J.arr(J.arr(J.obj("type", "category", "type_id", J.s(cat, "id"), "title", J.s(cat, "title")),
                        J.obj("type", "brand", "type_id", brandId(J.s(p, "brand")), "title", J.s(p, "brand")))));
    }

    /** product/attributes/{id}: option groups of the product. */
    JsonObject attributes(String id) {
        JsonObject p = products.get(id);
        if (p == null) return J.fail("PRD001", "Product not found");
        JsonArray groups = new JsonArray();
        for (JsonElement g : J.a(p, "attributes")) {
            JsonObject go = g.getAsJsonObject();
            JsonArray opts = new JsonArray();
            int i = 0;
            for (JsonElement o : J.a(go, "options"))
                opts.add(J.obj("group_id", J.s(go, "group_id"), "id", J.s(go, "group_id") + "-" + (++i), "in_stock", true,
                        "name", o.getAsString(), "option_code", o.getAsString(), "product_id", Integer.parseInt(id), "image_url", "", "selected", false));
            groups.add(J.obj("group_id", J.s(go, "group_id"), "group_name", J.s(go, "group_name"), "group_type", "text",
                    "group_view", "chip", "options", opts));
        }
        return J.put(J.ok(groups, "OK"), "summary", groups.size() + " groups");
    }

    /** product/get: the products of a category (and below) as {productId}. */
    JsonObject productGet(Req r) {
        Set<String> cats = categoryAndBelow(r.get("category_id", "CategoryId", "category"));
        String except = r.get("product_id", "ProductId");
        JsonArray data = new JsonArray();
        products.values().stream().filter(p -> cats.contains(J.s(p, "category")) && !J.s(p, "id").equals(except))
                .forEach(p -> data.add(J.obj("productId", J.s(p, "id"), "title", J.s(p, "title"))));
        return J.ok(data, data.size() + " products");
    }

    // ---- comments --------------------------------------------------------------------------------

    JsonObject comments(Req r) {
        String id = r.val("ProductId", "product_id", "productId", "id");
        if (!products.containsKey(id)) return J.fail("PRD001", "Product not found");
        List<JsonObject> all = new ArrayList<>(commentsOf(id));
        all.sort(Comparator.comparingLong((JsonObject c) -> (long) J.d(c, "RecordTime")).reversed());
        JsonArray data = new JsonArray();
        all.forEach(c -> {
            JsonObject o = c.deepCopy();
            if (!J.b(o, "IsNameDisplayed")) o.addProperty("CustomerName", J.s(o, "CustomerName").replaceAll("(?<=\\S)\\S", "*"));
            data.add(o);
        });
        return J.put(J.ok(data, all.size() + " comments"), "summary", J.obj("totalRecordCount", all.size()));
    }

    JsonObject addComment(Req r, JsonObject customer) {
        JsonObject c = r.item();
        String id = r.val("ProductId", "product_id");
        String title = r.val("Title"), text = r.val("Comment");
        double rate = parse(r.val("Rate"));
        if (!products.containsKey(id)) return J.fail("PRD001", "Product not found");
        if (title.isEmpty() || text.isEmpty()) return J.fail("CMT001", "Title and comment are required", "Title", "Comment");
        if (rate < 1 || rate > 5) return J.fail("CMT002", "The rating must be between 1 and 5", "Rate");
        boolean showName = !c.has("IsNameDisplayed") || J.b(c, "IsNameDisplayed");
        commentsOf(id).add(J.obj("CommentId", commentSeq++, "ProductId", id, "CustomerId", J.s(customer, "id"),
                "CustomerName", J.s(customer, "name") + " " + J.s(customer, "surname").charAt(0) + ".", "Title", title, "Comment", text,
                "Rate", String.format(Locale.ROOT, "%.1f", rate), "IsNameDisplayed", showName, "RecordTime", Accounts.now()));
        comments.putIfAbsent(id, commentsOf(id));
        return J.ok(null, "Thank you, your comment was received");
    }

    // ---- categories, contents, links ----------------------------------------------------------------

    JsonObject categoryTree(Req r, String parent) {
        JsonArray data = new JsonArray();
        for (JsonObject c : categories.values()) if (J.s(c, "parent").equals(parent.isEmpty() ? "0" : parent)) data.add(categoryView(r, c));
        return J.ok(data, data.size() + " categories");
    }

    private JsonObject categoryView(Req r, JsonObject c) {
        String id = J.s(c, "id");
        Set<String> below = categoryAndBelow(id);
        long count = products.values().stream().filter(p -> below.contains(J.s(p, "category"))).count();
        JsonArray kids = new JsonArray();
        for (JsonObject k : categories.values()) if (J.s(k, "parent").equals(id)) kids.add(categoryView(r, k));
        String firstProduct = products.values().stream().filter(p -> below.contains(J.s(p, "category"))).map(p -> J.s(p, "id")).findFirst().orElse("");
        return J.obj("id", id, "title", J.s(c, "title"), "parent_id", J.s(c, "parent"), "url", J.s(c, "url"),
                "image", firstProduct.isEmpty() ? "" : r.base + "/images/" + firstProduct + ".png",
                "child_count", kids.size(), "product_count", count, "children", kids);
    }

    /** content/getContent: the page, its shop links (href="/…") made full links of this host, as a shop gives them. */
    JsonObject content(Req r, String id) {
        JsonObject c = contents.get(id);
        if (c == null) c = contents.values().stream().filter(x -> J.s(x, "url").equals("/" + id)).findFirst().orElse(null);
        if (c == null) return J.fail("CNT001", "Page not found");
        return J.ok(J.obj("id", J.s(c, "id"), "title", J.s(c, "title"), "url", J.s(c, "url"), "content", J.s(c, "content").replace("href=\"/", "href=\"" + r.base + "/")), "OK");
    }

    /** mobile/link: what a shop link points at, as [{type, type_id}]. */
    JsonObject link(Req r) {
        String link = r.get("link", "url");
        if (link.startsWith("tel:")) return J.ok(J.arr(J.obj("type", "tel", "type_id", link.substring(4).replaceAll("[^0-9]", ""))), "OK");
        String path, query = "";
        try {
            URI u = URI.create(link.trim().replace(" ", "%20"));
            String own = URI.create(r.base).getAuthority();
            if (u.getScheme() != null && !u.getScheme().startsWith("http")) return J.ok(J.arr(J.obj("type", "page", "type_id", link)), "OK");
            if (u.getAuthority() != null && !u.getAuthority().equals(own)) return J.ok(J.arr(J.obj("type", "page", "type_id", link)), "OK");
            path = u.getPath() == null ? "" : u.getPath();
            query = u.getQuery() == null ? "" : u.getQuery();
        } catch (IllegalArgumentException e) {
            return J.fail("LNK001", "Not a link");
        }
        path = path.replaceAll("/+$", "");
        String[] s = path.split("/");
        if (s.length == 3 && Set.of("product", "category", "content").contains(s[1])) {
            boolean known = switch (s[1]) {
                case "product" -> products.containsKey(s[2]);
                case "category" -> categories.containsKey(s[2]);
                default -> contents.containsKey(s[2]);
            };
            if (known) return J.ok(J.arr(J.obj("type", s[1].equals("content") ? "content_html" : s[1], "type_id", s[2])), "OK");
        }
        for (JsonObject p : products.values())
            if (J.s(p, "url").equals(path)) return J.ok(J.arr(J.obj("type", "product", "type_id", J.s(p, "id"))), "OK");
        for (JsonObject c : categories.values())
            if (J.s(c, "url").equals(path)) return J.ok(J.arr(J.obj("type", "category", "type_id", J.s(c, "id"))), "OK");
        for (JsonObject c : contents.values())
            if (J.s(c, "url").equals(path)) return J.ok(J.arr(J.obj("type", "content_html", "type_id", J.s(c, "id"))), "OK");
        if (path.equals("/search") && query.startsWith("q="))
            return J.ok(J.arr(J.obj("type", "search", "type_id", query.substring(2))), "OK");
        return J.fail("LNK002", "Unknown link");
    }

    /** /srv/service/product/search-json/{word}: suggestions for the search bar. */
    JsonObject suggestions(Req r, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (JsonObject p : products.values())
            if (!w.isBlank() && (J.s(p, "title") + " " + J.s(p, "brand")).toLowerCase(Locale.ROOT).contains(w))
                data.add(J.obj("id", J.s(p, "id"), "image", r.base + "/images/" + J.s(p, "id") + ".png", "title", J.s(p, "title"),
                        "url", J.s(p, "url"), "price_sell", String.format(Locale.ROOT, "%.2f", gross(r, p)),
                        "price_not_discounted", String.format(Locale.ROOT, "%.2f", J.r2(r.money(oldPrice(p, "")) * (1 + J.d(p, "vat") / 100)))));
        return J.obj("data", data, "res", new JsonArray());
    }

    // ---- regions and address settings -------------------------------------------------------------

    JsonObject region(String[] seg) {
        // seg: srv service region <kind> ...
        String kind = seg.length > 3 ? seg[3] : "";
        String arg = seg.length > 4 ? seg[4] : "";
        switch (kind) {
            case "get-countries", "getCountries":
                return J.obj("success", true, "countries", J.a(regions, "countries"), "data", J.a(regions, "countries"));
            case "getCities":
                return J.obj("success", true, "cities", J.a(regions.getAsJsonObject("cities"), arg));
            case "getTowns":
                return J.obj("success", true, "towns", J.a(regions.getAsJsonObject("towns"), arg));
            case "get-list":
                String code = seg.length > 5 ? seg[5] : "";
                if (arg.equals("E")) return J.obj("success", true, "states", J.a(regions.getAsJsonObject("states"), code));
                return J.obj("success", true, "data", J.a(regions.getAsJsonObject("districts"), code));
            default:
                return null;
        }
    }

    JsonObject taxOffices(Req r) {
        JsonObject all = regions.getAsJsonObject("tax_offices");
        String city = r.val("city_code", "cityCode", "CityCode", "city");
        JsonArray data = new JsonArray();
        for (String k : all.keySet()) if (city.isEmpty() || city.equals(k)) J.a(all, k).forEach(data::add);
        return J.put(J.ok(data, data.size() + " tax offices"), "summary", String.valueOf(data.size()));
    }

    JsonObject addressFields() {
        return J.ok(J.a(shop, "address_fields"), "OK");
    }

    // ---- mobile/init -------------------------------------------------------------------------------

    JsonObject init(Req r, String[] window, boolean webApp) {
        JsonObject d = init.deepCopy();
        d.remove("_about");
        JsonObject cargo = shop.getAsJsonObject("cargo");
        JsonObject general = d.getAsJsonObject("settings").getAsJsonObject("general");
        general.addProperty("ucretsizKargoLimiti", String.format(Locale.ROOT, "%.2f", r.money(J.d(cargo, "free_over"))));
        general.addProperty("sepetMinimumFiyat", r.money(J.d(cargo, "min_cart")));
        d.addProperty("basket_page", r.base + "/sepet");
        d.addProperty("siteAddress", r.base + "/");
        JsonArray currencies = new JsonArray();
        J.a(shop, "currencies").forEach(c -> currencies.add(J.obj("id", J.s(c.getAsJsonObject(), "id"), "name", J.s(c.getAsJsonObject(), "name"))));
        d.add("currency_list", currencies);
        if (window != null)
            d.getAsJsonObject("settings").add("hizmetsayaci", J.obj("startDate", window[0], "endDate", window[1],
                    "text", "The shop's service period ended on " + window[1] + "."));
        if (webApp) d.getAsJsonObject("settings").getAsJsonObject("android").addProperty("mobilUygulamadaWebGorunumuneZorla", "1");
        return J.ok(d, "OK");
    }
}
