/*
 * Stand-in for the shop's backend (the real server can't be had): the customer side. It hands out
 * tokens, signs customers in, and keeps each customer's cart, coupon, campaign choice, favourites,
 * addresses, alarms and Hopi choice in memory; carts are priced from the catalogue with VAT, cargo
 * and the free-shipping threshold. Orders, points and coupons come from the customer data file.
 */
package velvania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps all customer-side state in memory and answers the customer, cart, address, alarm, coupon,
 * order, point, device and upload calls. Most handlers take a Customer that who() has already
 * resolved. One counter, seq, feeds cart line indexes, new address ids, alarm ids and upload file
 * names, so each use takes a value that no earlier use in the run took. Apart from customerInfo,
 * nothing here writes back into the customer data file.
 */
final class Accounts {
    /**
     * Whole epoch seconds. Token expiry, RecordTime, order dates and point times are all measured
     * from this value.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Gives 32 hex characters: a random UUID with its dashes removed. It is used for auth tokens,
     * customer hashes, checkout login keys and the keys from which new alarm ids are not drawn.
     */
    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The day.month.year text used for coupon start and finish dates and for orderDateText.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /**
     * Only these keys are copied from a request into an address in setAddress, and other keys are
     * ignored. id is not among them, so an update can never change an address's id.
     */
    private static final String[] ADDRESS_KEYS = {"title", "fullName", "identityNumber", "isCompanyActive", "company", "taxOffice",
            "taxNumber", "hasEInvoice", "nationality", "alsoInvoice", "country", "countryCode", "province", "provinceCode", "city",
            "cityCode", "town", "townCode", "district", "districtCode", "address", "postCode", "mobilePhone", "homePhone",
            "locationId", "locationName"};

    /**
     * One cart row. index is the cart_index the app sends back to change or remove the row. It is
     * assigned from seq only when the row first enters the cart. count is a double because counts
     * are read from the request with J.d.
     */
    static final class Line {
        int index;
        String productId, variantId = "", giftNote = "", orderNote = "";
        double count;
        boolean gift;
        JsonArray values = new JsonArray();   // personalisation values as [{index, value}]
    }

    /**
     * data is the record from customers.json. customerInfo updates it in place, and pricing reads
     * its coupons and Hopi coins. The other fields are session state that never reaches the file.
     * cur and rate remember the currency of the last cartData call, so that page() shows the web
     * cart in that same currency.
     */
    static final class Customer {
        final JsonObject data;
        final List<Line> cart = new ArrayList<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final List<JsonObject> addresses = new ArrayList<>(), alarms = new ArrayList<>();
        final Map<String, String> campaigns = new HashMap<>();   // campaign group -> chosen campaign id
        String coupon = "", invoiceId = "", deliveryId = "", hopiCampaign = "", cur = "TL";
        double rate = 1;
        boolean hopiSignedIn;

        Customer(JsonObject data) {
            this.data = data;
        }

        String id() {
            return J.s(data, "id");
        }
    }

    private final Catalog cat;
    final Map<String, Customer> customers = new LinkedHashMap<>();
    /**
     * authLogin puts a new token here with an empty customer id, and signIn later binds that token
     * to the customer who signed in.
     */
    private final Map<String, String> tokens = new HashMap<>();   // auth token -> customer id ("" = nobody signed in)
    /**
     * signIn adds a fresh hash on each sign-in and checkout adds a login key. Entries are never
     * removed, so older hashes keep working.
     */
    private final Map<String, String> hashes = new HashMap<>();   // CustomerHash and checkout keys -> customer id
    /**
     * Uploaded personalisation images by file name. upload() returns each one under the base URL's
     * /uploads/ path.
     */
    final Map<String, Req.Part> uploads = new HashMap<>();
    /**
     * Registered push devices, at most one entry per device token.
     */
    private final List<JsonObject> devices = new ArrayList<>();
    private int seq = 1;

    /**
     * Reads customers.json once. Favourites keep the file's order, and duplicates are dropped.
     * Addresses and alarms are deep-copied, so later edits leave c.data's arrays as they were.
     * Seeded alarms store days_ago, which becomes a RecordTime relative to server start. For
     * example, days_ago 3 gives now − 259200, so seeded alarms age from the moment the server
     * starts.
     */
    Accounts(Catalog cat, Path dir) throws java.io.IOException {
        this.cat = cat;
        long now = now();
        for (JsonElement e : Catalog.read(dir.resolve("customers.json")).getAsJsonArray()) {
            Customer c = new Customer(e.getAsJsonObject());
            J.a(c.data, "favorites").forEach(f -> c.favorites.add(f.getAsString()));
            J.a(c.data, "addresses").forEach(a -> c.addresses.add(a.getAsJsonObject().deepCopy()));
            for (JsonElement a : J.a(c.data, "alarms")) {
                JsonObject al = a.getAsJsonObject().deepCopy();
                al.addProperty("RecordTime", now - (long) J.d(al, "days_ago") * 86400);
                al.remove("days_ago");
                c.alarms.add(al);
            }
            customers.put(c.id(), c);
        }
    }

    // ---- who is asking -----------------------------------------------------------------------------

    /** The customer of the request: an explicit id, then CustomerHash, then the signed-in token. */
    Customer who(Req r, String pathId) {
        // An explicit id wins over any hash or token, even when another customer is signed in. An
        // id that names no customer is skipped and the lookup falls through to the hash.
        for (String id : new String[]{pathId, r.val("customer_id", "customerId", "CustomerId")})
            if (id != null && customers.containsKey(id)) return customers.get(id);
        // The hash comes from signIn or a checkout login_key. A token is tried only when no hash
        // matches.
        String id = hashes.get(r.get("CustomerHash", "customer_hash", "login_key"));
        if (id == null) id = tokens.get(r.get("token", "Token"));
        return id == null ? null : customers.get(id);
    }

    /**
     * The failure answer for a request that needs a customer when none was resolved.
     */
    static JsonObject signedOut() {
        return J.fail("MOB001", "Please sign in to continue");
    }

    /**
     * The user is the third path segment. Any non-empty user and password are accepted without
     * being compared to stored values. The answer's expire is one day ahead (now + 86400), and the
     * token stays in the map, bound to no customer, until signIn binds it.
     */
    JsonObject authLogin(Req r) {
        if (r.seg(2).isEmpty() || r.get("pass").isEmpty()) return J.fail("AUT001", "Web service user and password are required");
        String token = newToken();
        tokens.put(token, "");
        return J.ok(J.arr(J.obj("token", token, "expire", now() + 86400)), "OK");
    }

    /**
     * birthdate is parsed as an ISO yyyy-MM-dd date and turned into epoch seconds at local
     * midnight. customer_hash_end_time is in milliseconds (30 days ahead × 1000), unlike the other
     * times, which are in seconds. kvkk_approval_time is always set to 30 days ago.
     */
    private JsonObject member(Customer c, String hash) {
        JsonObject d = c.data;
        long birth = LocalDate.parse(J.s(d, "birthdate")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return J.obj("id", c.id(), "name", J.s(d, "name"), "surname", J.s(d, "surname"), "email", J.s(d, "email"),
                "phone", J.s(d, "phone"), "gender", J.s(d, "gender"), "customer_code", J.s(d, "code"), "birthdate", birth,
                "kvkk", (int) J.d(d, "kvkk"), "kvkk_approval_time", now() - 86400 * 30, "mobile_token", hash,
                "customer_hash", hash, "customer_hash_end_time", (now() + 30 * 86400) * 1000);
    }

    /** customer/check and platform/login: e-mail and password. */
    JsonObject signIn(Req r) {
        // The e-mail match ignores case, and the first matching customer wins. The password must
        // match exactly.
        String email = r.val("email", "Email", "mail"), password = r.val("password", "Password");
        if (email.isEmpty() || password.isEmpty()) return J.fail("CUE002", "E-mail and password are required", "email", "password");
        Customer c = customers.values().stream().filter(x -> J.s(x.data, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
        // An unknown e-mail and a wrong password get the same code and message.
        if (c == null || !J.s(c.data, "password").equals(password))
            return J.fail("CUE001", "The e-mail or the password is wrong", "email", "password");
        String hash = newToken();
        hashes.put(hash, c.id());
        // Binding the request's token lets later calls that carry only this token resolve the
        // customer through who().
        String token = r.get("token", "Token");
        if (!token.isEmpty()) tokens.put(token, c.id());
        return J.ok(J.arr(member(c, hash)), "Welcome " + J.s(c.data, "name"));
    }

    JsonObject customerInfo(Customer c, Req r, boolean update) {
        if (update) {
            // Only non-empty values overwrite a field, so an update can never clear name, surname,
            // phone or gender.
            for (String k : new String[]{"name", "surname", "phone", "gender"}) if (!r.val(k).isEmpty()) c.data.addProperty(k, r.val(k));
            String kvkk = r.val("kvkk");
            // "1" or "true" is stored as "1". Any other non-empty value is stored as "0".
            if (!kvkk.isEmpty()) c.data.addProperty("kvkk", kvkk.equals("1") || kvkk.equals("true") ? "1" : "0");
        }
        return J.ok(J.arr(member(c, "")), update ? "Your information was saved" : "OK");
    }

    // ---- cart --------------------------------------------------------------------------------------

    private static String clean(String v) {
        // Normalises variant ids. null, blank, "null", "0" and "-1" all mean no variant, and give
        // "". Other values are trimmed, so " 12 " gives "12".
        return v == null || v.isBlank() || v.equals("null") || v.equals("0") || v.equals("-1") ? "" : v.trim();
    }

    /**
     * Cart indexes start at 1 and only grow, so a cart_index of 0 or -1 never matches and makes
     * addToCart treat the item as new.
     */
    private Line line(Customer c, int index) {
        return c.cart.stream().filter(l -> l.index == index).findFirst().orElse(null);
    }

    /** Personalisation values of an add-to-cart item as [{index, value}], or null when the item has none. */
    private static JsonArray values(JsonObject item) {
        // personalization may arrive as a JSON string, which is parsed here, as an object whose
        // data field holds the array, or as the array itself. A string that fails to parse counts
        // as no personalisation.
        JsonElement e = item.get("personalization");
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException x) {
            return null;
        }
        if (e != null && e.isJsonObject()) e = e.getAsJsonObject().get("data");
        if (e == null || !e.isJsonArray()) return null;
        JsonArray out = new JsonArray();
        // Entries without an index are dropped. index and value are kept as strings, so two lines
        // with the same choices compare equal in addToCart.
        for (JsonElement v : e.getAsJsonArray())
            if (v.isJsonObject() && v.getAsJsonObject().has("index"))
                out.add(J.obj("index", J.s(v.getAsJsonObject(), "index"), "value", J.s(v.getAsJsonObject(), "value")));
        return out;
    }

    private static String value(JsonArray values, String index) {
        // The first value for the option index, or "" when the option was not filled.
        for (JsonElement v : values) if (J.s(v.getAsJsonObject(), "index").equals(index)) return J.s(v.getAsJsonObject(), "value");
        return "";
    }

    double cartCount(Customer c) {
        return c.cart.stream().mapToDouble(l -> l.count).sum();
    }

    /** cart/addToCart: adds a line (cart_index -1) or sets the count, variant, gift flags, notes and personalisation of one. */
    JsonObject addToCart(Req r, Customer c) {
        // Items are handled in order. A failure returns at once, and the items before it stay
        // applied.
        JsonArray items = r.data();
        if (items.size() == 0) return J.fail("CRE003", "Nothing to add");
        String message = "The product was added to your cart";
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject p = cat.product(J.s(it, "product_id"));
            if (p == null) return J.fail("CRE003", "The product was not found");
            // For a product without variants, any variant_id sent is ignored.
            String pid = J.s(p, "id"), vid = cat.hasVariants(p) ? clean(J.s(it, "variant_id")) : "";
            JsonObject[] v = cat.variant(p, vid);
            // The message names the product's variant_titles, joined with " and " and lowercased,
            // for example "Please choose size and colour".
            if (cat.hasVariants(p) && v == null)
                return J.fail("CRE001", "Please choose " + String.join(" and ", J.a(p, "variant_titles").asList().stream().map(JsonElement::getAsString).toList()).toLowerCase(Locale.ROOT));
            Line line = line(c, (int) J.d(it, "cart_index"));
            JsonArray values = values(it);
            double count = J.d(it, "count");
            // There is no line with this cart_index, so this is an add. It merges into a line with
            // the same product, variant and personalisation. A count of 0 or less counts as 1, so
            // a line holding 2 becomes 3 for count 0 and becomes 4 for count 2.
            if (line == null) {
                JsonArray vals = values == null ? new JsonArray() : values;
                line = c.cart.stream().filter(l -> l.productId.equals(pid) && l.variantId.equals(vid) && l.values.equals(vals)).findFirst().orElse(null);
                count = (line == null ? 0 : line.count) + (count <= 0 ? 1 : count);
                if (line == null) {
                    line = new Line();
                    line.productId = pid;
                }
                if (values == null) values = vals;
            } else message = "Your cart was updated";
            // This can only happen for an update with a count of 0 or less, because an add always
            // ends with a count of at least 1.
            if (count <= 0) {
                c.cart.remove(line);
                message = "The product was removed from your cart";
                continue;
            }
            Line self = line;
            // Stock is shared by every line of the same product and variant, such as lines that
            // differ only in personalisation. For example, with stock 5, 3 units on other lines
            // and count 3, the total is 6 > 5, which gives "Only 2 left in stock".
            double others = c.cart.stream().filter(l -> l != self && l.productId.equals(pid) && l.variantId.equals(vid)).mapToDouble(l -> l.count).sum();
            int stock = cat.stock(p, vid);
            if (others + count > stock)
                return J.fail("CRE002", stock - others <= 0 ? "This product is out of stock" : "Only " + (int) (stock - others) + " left in stock");
            // max limits the count of this one line. When max is 0 or missing there is no limit.
            if (J.d(p, "max") > 0 && count > J.d(p, "max")) return J.fail("CRE004", "You can order at most " + (int) J.d(p, "max") + " of this product");
            // An update that sends no personalisation keeps the line's earlier values, and the
            // required-option check below runs on those values.
            JsonArray newValues = values != null ? values : line.values;
            JsonObject pers = p.getAsJsonObject("personalization");
            if (pers != null)
                for (JsonElement o : J.a(pers, "options"))
                    if (J.b(o.getAsJsonObject(), "required") && value(newValues, J.s(o.getAsJsonObject(), "index")).isBlank())
                        return J.fail("CRE010", "Please fill in: " + J.s(o.getAsJsonObject(), "title"));
            // A new line gets its index and enters the cart only after every check has passed, so
            // a failed add leaves the cart and seq unchanged.
            if (!c.cart.contains(line)) {
                line.index = seq++;
                c.cart.add(line);
            }
            line.variantId = vid;
            line.count = count;
            line.values = newValues;
            // The gift flag and notes change only when their keys are sent. Otherwise they keep
            // their earlier values.
            if (it.has("is_gift_package_active")) line.gift = J.b(it, "is_gift_package_active");
            if (it.has("gift_notes")) line.giftNote = J.s(it, "gift_notes");
            if (it.has("order_notes")) line.orderNote = J.s(it, "order_notes");
        }
        return countAnswer(c, message);
    }

    private JsonObject countAnswer(Customer c, String message) {
        // The same total is sent under both names the app reads.
        return J.ok(J.obj("totalRecordCount", cartCount(c), "cart_total_count", cartCount(c)), message);
    }

    /** cart/removeItems (data[].cart_index) and platform/removeItems (CartIndex). */
    JsonObject removeItems(Req r, Customer c) {
        // Takes both forms: data[] entries with cart_index, product_id or variant_id, and a single
        // CartIndex form field.
        List<JsonObject> items = new ArrayList<>();
        r.data().forEach(e -> items.add(e.getAsJsonObject()));
        if (!r.get("CartIndex").isEmpty()) items.add(J.obj("cart_index", r.get("CartIndex")));
        boolean removed = false;
        for (JsonObject it : items) {
            Line l = line(c, (int) J.d(it, "cart_index"));
            // When no index matches, the first line with the same product and cleaned variant is
            // removed instead.
            if (l == null) l = c.cart.stream().filter(x -> x.productId.equals(J.s(it, "product_id")) && x.variantId.equals(clean(J.s(it, "variant_id"))))
                    .findFirst().orElse(null);
            // The call succeeds if any item was removed, even when other items in the same request
            // matched nothing.
            removed |= l != null && c.cart.remove(l);
        }
        return removed ? countAnswer(c, "The product was removed from your cart") : J.fail("CRE005", "This product is not in your cart");
    }

    JsonObject removeAll(Customer c) {
        // Emptying the cart also drops the coupon and all campaign choices.
        c.cart.clear();
        c.coupon = "";
        c.campaigns.clear();
        return J.ok(J.obj("cart_total_count", 0), "Your cart was emptied");
    }

    private JsonObject coupon(Customer c, String code) {
        // The customer's own coupons are searched before the shop's public ones, so an own coupon
        // wins when codes clash. Codes match without regard to case.
        List<JsonElement> all = new ArrayList<>(J.a(c.data, "coupons").asList());
        all.addAll(J.a(cat.shop, "public_coupons").asList());
        return all.stream().map(JsonElement::getAsJsonObject).filter(x -> J.s(x, "Code").equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The data gives a coupon's period in days from today. */
    private static boolean current(JsonObject coupon) {
        // For example, start_days −2 and end_days 5 is current, start_days 1 has not started yet,
        // and end_days −1 has expired.
        return J.d(coupon, "start_days") <= 0 && J.d(coupon, "end_days") >= 0;
    }

    /** cart/setCouponCode: an empty code removes the coupon. */
    JsonObject setCoupon(Req r, Customer c) {
        // Checks run in this order: code, then validity period, then an empty cart, then the
        // minimum amount.
        String code = r.val("code", "CouponCode", "coupon_code");
        if (code.isEmpty()) {
            c.coupon = "";
            return J.ok(cartData(r, c), "The coupon was removed");
        }
        JsonObject k = coupon(c, code);
        if (k == null) return J.fail("CPN001", "This coupon code is not valid");
        if (!current(k)) return J.fail("CPN003", "This coupon has expired");
        if (c.cart.isEmpty()) return J.fail("CPN004", "Your cart is empty");
        // price_goods is the figure before any discount, so the coupon already applied does not
        // lower the amount that is compared to PriceMinLimit.
        double goods = J.d(cartData(r, c), "price_goods");
        if (goods < r.money(J.d(k, "PriceMinLimit")))
            return J.fail("CPN002", "This coupon needs a cart of at least " + r.money(J.d(k, "PriceMinLimit")) + " " + r.cur);
        // The code is stored in the catalogue's casing, whatever casing the request used.
        c.coupon = J.s(k, "Code");
        return J.ok(cartData(r, c), "The coupon was applied");
    }

    /** cart/selectCampaign: campaign_id "0" drops the choice of its group. */
    JsonObject selectCampaign(Req r, Customer c) {
        // Each campaign group holds at most one choice, and choosing again in the same group
        // replaces it.
        String group = r.val("campaign_group_id"), id = r.val("campaign_id");
        if (id.isEmpty() || id.equals("0")) {
            // An empty group together with campaign_id 0 clears every group's choice.
            if (group.isEmpty()) c.campaigns.clear();
            else c.campaigns.remove(group);
            return J.ok(cartData(r, c), "The campaign was removed");
        }
        double goods = J.d(cartData(r, c), "price_goods");
        for (JsonElement e : J.a(cat.shop, "campaigns")) {
            JsonObject k = e.getAsJsonObject();
            // A campaign is taken only when it exists and the cart's goods total reaches its
            // min_total in the request's currency.
            if (J.s(k, "id").equals(id) && goods >= r.money(J.d(k, "min_total"))) {
                c.campaigns.put(J.s(k, "group"), id);
                return J.ok(cartData(r, c), "The campaign was applied");
            }
        }
        return J.fail("CMP001", "This campaign is not available for your cart");
    }

    /** The cart as GetCartResponseItem.data reads it; amounts in the request's currency. */
    JsonObject cartData(Req r, Customer c) {
        // Stored so that page(), which has only a login key, can price the cart in the currency
        // the app last used.
        c.cur = r.cur;
        c.rate = r.rate;
        JsonObject cargo = cat.shop.getAsJsonObject("cargo");
        JsonArray products = new JsonArray();
        double priceCart = 0, pers = 0, gift = 0, vat = 0;
        for (Line l : c.cart) {
            JsonObject p = cat.product(l.productId);
            // unit is the net price converted by r.money. gross adds VAT and is rounded to two
            // decimals. For example, unit 100 with VAT 20 gives gross 120.
            double unit = r.money(cat.price(p, l.variantId)), rateVat = J.d(p, "vat");
            double gross = J.r2(unit * (1 + rateVat / 100));
            JsonObject form = p.getAsJsonObject("personalization");
            JsonArray filled = form == null ? new JsonArray() : cat.personalizationForm(r, form, l.values);
            double persUnit = 0;
            // Only options with a non-blank value add their price.
            for (JsonElement o : filled) if (!J.s(o.getAsJsonObject(), "value").isBlank()) persUnit += J.d(o.getAsJsonObject(), "price");
            // The gift package price is charged once per line, not once per unit.
            double lineGift = l.gift ? r.money(J.d(cargo, "gift_package")) : 0;
            int stock = cat.stock(p, l.variantId);
            // price_total is gross × count + personalisation × count + gift. For example, gross
            // 120, count 2, personalisation 5 and gift 10 give 240 + 10 + 10 = 260.
            products.add(J.put(cat.view(r, p, c.favorites), "price_sell", unit, "price_not_discounted", r.money(cat.oldPrice(p, l.variantId)),
                    "stock", (double) stock, "in_stock", stock > 0, "variant_id", l.variantId.isEmpty() ? 0 : Integer.parseInt(l.variantId),
                    "variant_name", cat.variantName(p, l.variantId), "cart_index", l.index, "count", l.count,
                    "personalization", form == null ? null : filled, "price_personalization", J.r2(persUnit * l.count),
                    "is_gift_package_active", l.gift, "gift_notes", l.giftNote, "order_notes", l.orderNote,
                    "price_gift_package", lineGift, "price_total", J.r2(gross * l.count + persUnit * l.count + lineGift)));
            priceCart += gross * l.count;
            vat += (gross - unit) * l.count;
            pers += persUnit * l.count;
            gift += lineGift;
        }
        priceCart = J.r2(priceCart);
        // goods is the amount before discounts, and it is the amount compared to the campaign and
        // coupon thresholds.
        double goods = J.r2(priceCart + pers + gift);
        JsonArray campaigns = new JsonArray();
        double campaign = 0;
        for (JsonElement e : J.a(cat.shop, "campaigns")) {
            JsonObject k = e.getAsJsonObject();
            // A campaign is listed only for a non-empty cart whose goods reach its min_total.
            if (c.cart.isEmpty() || goods < r.money(J.d(k, "min_total"))) continue;
            boolean selected = J.s(k, "id").equals(c.campaigns.get(J.s(k, "group")));
            // A percent campaign takes its share of priceCart, which excludes personalisation and
            // gift packages. Otherwise a fixed amount is converted to the request's currency.
            if (selected) campaign += k.has("percent") ? J.r2(priceCart * J.d(k, "percent") / 100) : r.money(J.d(k, "amount"));
            campaigns.add(J.obj("id", J.s(k, "id"), "group", J.s(k, "group"), "campaign_id", J.s(k, "id"), "campaign_group_id", J.s(k, "group"),
                    "title", J.s(k, "title"), "description", J.s(k, "description"), "selected", selected));
        }
        // Drops choices whose campaign is no longer listed, for example after the cart falls below
        // min_total. Such a choice must then be made again.
        c.campaigns.entrySet().removeIf(x -> campaigns.asList().stream().noneMatch(k -> J.s(k.getAsJsonObject(), "id").equals(x.getValue())));
        double couponOff = 0;
        JsonObject k = c.coupon.isEmpty() ? null : coupon(c, c.coupon);
        // A percent coupon takes its share of priceCart. A fixed coupon is capped at priceCart.
        // For example, with priceCart 200, 10% gives 20 and a fixed 300 gives 200. A coupon that
        // no longer qualifies is cleared here.
        if (k != null && current(k) && goods >= r.money(J.d(k, "PriceMinLimit")))
            couponOff = J.b(k, "IsPercent") ? J.r2(priceCart * J.d(k, "Value") / 100) : Math.min(r.money(J.d(k, "Value")), priceCart);
        else c.coupon = "";
        // The total after discounts never goes below 0.
        double after = Math.max(0, J.r2(goods - couponOff - campaign));
        // The free-shipping threshold applies after discounts. With free_over 500, goods of 520
        // and a coupon of 30, the total is 490, so cargo is charged.
        boolean free = c.cart.isEmpty() || after >= r.money(J.d(cargo, "free_over"));
        double cargoPrice = free ? 0 : r.money(J.d(cargo, "price"));
        // The customer's first own coupon that has the favor flag and is current.
        JsonObject favor = J.a(c.data, "coupons").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> J.b(x, "favor") && current(x)).findFirst().orElse(null);
        JsonObject hopi = J.obj("status", 1, "customer", J.obj("signedIn", c.hopiSignedIn ? 1 : 0, "campaignCode", c.hopiCampaign,
                "campaignName", hopiCampaignName(c.hopiCampaign), "coinAmount", r.money(J.d(c.data, "hopi_coins")),
                "coinBenefitTotal", J.r2(after * hopiRate(c.hopiCampaign))));
        // price_general is the total after discounts plus cargo. The buy button needs a non-empty
        // cart whose total after discounts reaches min_cart.
        return J.obj("products", products, "campaign_list", campaigns, "campaign_product_id", 0,
                "price_cart", priceCart, "price_vat", J.r2(vat), "price_personalization", J.r2(pers), "price_gift_package", J.r2(gift),
                "price_goods", goods, "price_coupon", couponOff, "price_campaign", J.r2(campaign), "price_cargo", cargoPrice,
                "price_general", J.r2(after + cargoPrice), "display_cargo", true, "is_cargo_free", free,
                "free_shipping_limit", r.money(J.d(cargo, "free_over")), "cart_total_count", cartCount(c), "target_currency", r.cur,
                "is_buy_button_active", !c.cart.isEmpty() && after >= r.money(J.d(cargo, "min_cart")),
                "is_favor_coupon_active", favor != null, "favor_coupon", favor == null ? null : J.s(favor, "Code"),
                "is_discount_coupon_active", true, "coupon_code", c.coupon, "customer_code", J.s(c.data, "code"), "hopi", hopi);
    }

    JsonObject cart(Req r, Customer c) {
        return J.ok(cartData(r, c), c.cart.isEmpty() ? "Your cart is empty" : "OK");
    }

    /** customer/login: the checkout URL, which the stand-in serves as a plain page. */
    JsonObject checkout(Req r, Customer c) {
        // A missing customer gets CUE009 here rather than the MOB001 of signedOut.
        if (c == null) return J.fail("CUE009", "Your session has ended, please sign in again");
        // Priced before the checks, because the minimum-amount check reads is_buy_button_active.
        JsonObject cart = cartData(r, c);
        if (c.cart.isEmpty()) return J.fail("CRT001", "Your cart is empty");
        if (!J.b(cart, "is_buy_button_active")) return J.fail("CRT002", "Your cart is below the minimum amount");
        String key = newToken();
        // The key is added to the same map as customer hashes, so login_key works for who() and
        // for page().
        hashes.put(key, c.id());
        String redirect = r.get("loginRedirectUrl");
        // An absolute redirect is kept as it is. Otherwise the redirect is joined to the base URL
        // with its leading slashes removed, and it defaults to order/payment. For example, "/cart"
        // becomes base + "/cart?login_key=…", and a URL that already holds "?" gets
        // "&login_key=…".
        String url = redirect.startsWith("http") ? redirect : r.base + "/" + (redirect.isEmpty() ? "order/payment" : redirect.replaceAll("^/+", ""));
        url += (url.contains("?") ? "&" : "?") + "login_key=" + key;
        return J.ok(J.arr(J.obj("url", url, "login_key", key)), "OK");
    }

    /** order2/setAddress: the order's invoice and delivery addresses. */
    JsonObject setOrderAddress(Req r, Customer c) {
        String inv = r.val("invoice_address_id", "InvoiceAddressId", "invoiceAddressId", "invoice");
        String del = r.val("delivery_address_id", "DeliveryAddressId", "deliveryAddressId", "delivery");
        // One id given alone is used for both the invoice and the delivery address.
        if (inv.isEmpty()) inv = del;
        if (del.isEmpty()) del = inv;
        // Both ids must name one of the customer's own addresses.
        if (address(c, inv) == null || address(c, del) == null) return J.fail("AUI012", "Please choose one of your addresses");
        c.invoiceId = inv;
        c.deliveryId = del;
        return J.ok(J.obj("invoice_address_id", inv, "delivery_address_id", del), "The order addresses were saved");
    }

    /** The checkout and web cart page: plain HTML of the cart, since payment is not rebuilt. */
    String page(Req r) {
        // The login_key is tried first and the token second. Neither the path nor a customer_id is
        // consulted here.
        String id = hashes.get(r.get("login_key"));
        if (id == null) id = tokens.get(r.get("token"));
        Customer c = id == null ? null : customers.get(id);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body>");
        if (c == null) return h.append("<h1>Your session has ended</h1><p>Please sign in again in the app.</p></body></html>").toString();
        // Uses the currency and rate of the customer's last pricing, so the page agrees with what
        // the app showed.
        r.cur = c.cur;
        r.rate = c.rate;
        JsonObject d = cartData(r, c);
        h.append("<h1>Order summary</h1><table>");
        for (JsonElement e : J.a(d, "products")) {
            JsonObject p = e.getAsJsonObject();
            h.append("<tr><td>").append(esc(J.s(p, "title"))).append(' ').append(esc(J.s(p, "variant_name"))).append("</td><td>")
                    .append((int) J.d(p, "count")).append(" x</td><td>").append(J.s(p, "price_total")).append(' ').append(r.cur).append("</td></tr>");
        }
        h.append("</table><ul>");
        // substring(6) removes the "price_" prefix, so "price_cargo" is shown as "cargo".
        for (String k : new String[]{"price_cart", "price_personalization", "price_gift_package", "price_coupon", "price_campaign", "price_cargo", "price_general"})
            h.append("<li id=\"").append(k).append("\">").append(k.substring(6)).append(": ").append(J.s(d, k)).append(' ').append(r.cur).append("</li>");
        h.append("</ul>");
        JsonObject inv = address(c, c.invoiceId), del = address(c, c.deliveryId);
        if (del != null) h.append("<p>Delivery: ").append(esc(J.s(del, "fullName") + ", " + J.s(del, "address") + ", " + J.s(del, "town") + " / " + J.s(del, "city"))).append("</p>");
        if (inv != null) h.append("<p>Invoice: ").append(esc(J.s(inv, "fullName") + ", " + J.s(inv, "address"))).append("</p>");
        return h.append("<p>Payment is taken by the payment provider, which this stand-in does not include.</p>")
                .append("<p><a href=\"").append(r.base).append("/exitAndroidWebview\">Back to the app</a></p></body></html>").toString();
    }

    private static String esc(String s) {
        // & is replaced first, so the entities made by the later replacements are not escaped a
        // second time. It is used only for element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- Hopi ----------------------------------------------------------------------------------------

    private JsonObject hopiCampaign(String code) {
        // An exact code match. Gives null when no Hopi campaign has this code.
        return J.a(cat.shop, "hopi_campaigns").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> J.s(x, "code").equals(code)).findFirst().orElse(null);
    }

    private String hopiCampaignName(String code) {
        return J.s(hopiCampaign(code), "name");
    }

    private double hopiRate(String code) {
        return J.d(hopiCampaign(code), "rate");
    }

    JsonObject hopi(Req r, Customer c, String action) {
        switch (action) {
            case "signin" -> {
                // Any non-empty access token in one of these parameters is accepted without being
                // checked.
                if (r.get("bearer", "Bearer", "access_token", "hopiConnectAccessToken", "hopiToken").isEmpty())
                    return J.fail("HOP001", "Hopi sign-in failed");
                c.hopiSignedIn = true;
                JsonArray list = new JsonArray();
                J.a(cat.shop, "hopi_campaigns").forEach(x -> list.add(J.obj("code", J.s(x.getAsJsonObject(), "code"),
                        "name", J.s(x.getAsJsonObject(), "name"), "description", J.s(x.getAsJsonObject(), "description"))));
                return J.ok(J.obj("campaigns", list, "coinAmount", r.money(J.d(c.data, "hopi_coins")), "signedIn", 1), "Signed in with Hopi");
            }
            case "setCampaign" -> {
                String code = r.val("campaign_code", "code", "CampaignCode");
                // A campaign can only be chosen after a Hopi sign-in, and an empty code clears the
                // choice.
                if (!c.hopiSignedIn) return J.fail("HOP002", "Please sign in with Hopi first");
                if (!code.isEmpty() && hopiCampaign(code) == null) return J.fail("HOP003", "This Hopi campaign is not available");
                c.hopiCampaign = code;
                return J.ok(null, code.isEmpty() ? "You continue without a Hopi campaign" : "The Hopi campaign was chosen");
            }
            // Every other action, including one that is not known, clears the Hopi campaign.
            default -> {
                c.hopiCampaign = "";
                return J.ok(null, "The Hopi campaign was removed");
            }
        }
    }

    // ---- favourites --------------------------------------------------------------------------------

    JsonObject favorites(Req r, Customer c, String action) {
        String id = r.val("ProductId", "product_id");
        // The product is looked up before the switch. Only the add and remove cases use it.
        JsonObject p = cat.product(id);
        switch (action) {
            case "getFavoriteList" -> {
                JsonArray data = new JsonArray();
                // Favourite ids that no longer name a product in the catalogue are skipped, not
                // reported.
                c.favorites.stream().map(cat::product).filter(x -> x != null).forEach(x -> data.add(cat.view(r, x, c.favorites)));
                return J.ok(data, data.size() + " favourites");
            }
            case "addToFavoriteList" -> {
                if (p == null) return J.fail("FAV001", "The product was not found");
                // The set makes adding the same product twice have no further effect.
                c.favorites.add(id);
                return J.ok(cat.view(r, p, c.favorites), "The product was added to your favourites");
            }
            default -> {
                // Removal works even for a product gone from the catalogue. In that case the
                // answer's data is null.
                if (!c.favorites.remove(id)) return J.fail("FAV002", "This product is not in your favourites");
                return J.ok(p == null ? null : cat.view(r, p, c.favorites), "The product was removed from your favourites");
            }
        }
    }

    // ---- addresses ---------------------------------------------------------------------------------

    private JsonObject address(Customer c, String id) {
        return c.addresses.stream().filter(a -> J.s(a, "id").equals(id)).findFirst().orElse(null);
    }

    JsonObject addresses(Customer c) {
        if (c.addresses.isEmpty()) return J.fail("AUI011", "You have no saved address");
        JsonArray data = new JsonArray();
        for (JsonObject a : c.addresses) {
            // Copies are marked, so the stored addresses never carry the isInvoiceAddress and
            // isDeliveryAddress flags.
            data.add(J.put(a.deepCopy(), "isInvoiceAddress", J.s(a, "id").equals(c.invoiceId), "isDeliveryAddress", J.s(a, "id").equals(c.deliveryId)));
        }
        return J.ok(data, data.size() + " addresses");
    }

    private String regionTitle(String group, String code) {
        if (code.isEmpty()) return "";
        // countries is a flat list. Every other group is an object whose keys each hold a list,
        // and the first code match in any of those lists wins.
        if (group.equals("countries"))
            return J.a(cat.regions, "countries").asList().stream().filter(x -> J.s(x.getAsJsonObject(), "code").equals(code))
                    .map(x -> J.s(x.getAsJsonObject(), "title")).findFirst().orElse("");
        JsonObject g = cat.regions.getAsJsonObject(group);
        for (String k : g.keySet())
            for (JsonElement x : J.a(g, k)) if (J.s(x.getAsJsonObject(), "code").equals(code)) return J.s(x.getAsJsonObject(), "title");
        return "";
    }

    /** mobile/setAddress: adds an address, or updates the one named by id, after the required-field checks. */
    JsonObject setAddress(Req r, Customer c) {
        String id = r.val("id", "address_id", "AddressId");
        JsonObject old = address(c, id);
        JsonObject a = old == null ? new JsonObject() : old.deepCopy();
        JsonObject item = r.item();
        for (String k : ADDRESS_KEYS)
            if (item.has(k) || r.form.containsKey(k)) a.addProperty(k, item.has(k) ? J.s(item, k) : r.form.get(k));
        String[][] names = {{"country", "countryCode", "countries"}, {"province", "provinceCode", "states"}, {"city", "cityCode", "cities"},
                {"town", "townCode", "towns"}, {"district", "districtCode", "districts"}};
        // A blank place name is filled from its code through the region data, for example a blank
        // city from cityCode.
        for (String[] n : names) if (J.s(a, n[0]).isBlank()) a.addProperty(n[0], regionTitle(n[2], J.s(a, n[1])));
        List<String> missing = new ArrayList<>(), titles = new ArrayList<>();
        for (JsonElement e : J.a(cat.shop, "address_fields")) {
            JsonObject f = e.getAsJsonObject();
            String k = J.s(f, "fieldName"), v = J.s(a, k), exclude = J.s(f, "excludeChar");
            // A field is required only when both showMobile and requiredMobile are "1". Any
            // excludeChar character in the value fails the field whether it is required or not.
            // For example, excludeChar "<>" with the value "a<b" fails.
            boolean bad = J.s(f, "showMobile").equals("1") && J.s(f, "requiredMobile").equals("1") && v.isBlank();
            for (char ch : exclude.toCharArray()) bad |= v.indexOf(ch) >= 0;
            if (bad) {
                missing.add(k);
                titles.add(J.s(f, "title"));
            }
        }
        // All failing fields are gathered first, so one answer names every one of them.
        if (!missing.isEmpty()) return J.fail("AUI002", "Please check: " + String.join(", ", titles), missing.toArray(String[]::new));
        if (old == null) {
            a.addProperty("id", String.valueOf(800 + seq++));
            c.addresses.add(a);
        } else c.addresses.set(c.addresses.indexOf(old), a);
        return J.ok(J.arr(a), old == null ? "Your address was saved" : "Your address was updated");
    }

    JsonObject deleteAddress(Customer c, String id) {
        JsonObject a = address(c, id);
        if (a == null) return J.fail("AUI012", "This address was not found");
        c.addresses.remove(a);
        // Deleting an address also clears the order's invoice or delivery choice if that choice
        // pointed to it.
        if (c.invoiceId.equals(id)) c.invoiceId = "";
        if (c.deliveryId.equals(id)) c.deliveryId = "";
        return J.ok(null, "Your address was deleted");
    }

    // ---- alarms --------------------------------------------------------------------------------------

    private static double num(String s) {
        try {
            // Accepts a decimal comma, so "12,5" gives 12.5. Text that cannot be parsed gives 0.
            return Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** mobile/addAlarm: a price alarm below the current price, or a stock alarm for an item out of stock. */
    JsonObject addAlarm(Req r, Customer c) {
        // A missing AlarmType means a price alarm.
        String type = r.get("AlarmType").isEmpty() ? "Price" : r.get("AlarmType");
        String pid = r.get("ProductId"), sub = clean(r.get("SubProductId"));
        JsonObject p = cat.product(pid);
        if (p == null) return J.fail("ALM001", "The product was not found");
        double current = num(r.get("CurrentPrice")), price = num(r.get("AlarmPrice"));
        // Without a CurrentPrice, the current price is the VAT-included price in the request's
        // currency.
        if (current <= 0) current = J.r2(r.money(cat.price(p, sub)) * (1 + J.d(p, "vat") / 100));
        if (type.equals("Price") && (price <= 0 || price >= current))
            return J.fail("ALM002", "The alarm price must be above zero and below the current price", "AlarmPrice");
        if (type.equals("Stock") && cat.stock(p, sub) > 0) return J.fail("ALM003", "This product is in stock");
        // The type is validated after the price and stock checks, so an unknown type always ends
        // here.
        if (!type.equals("Price") && !type.equals("Stock")) return J.fail("ALM005", "Unknown alarm type");
        // There is one alarm per type, product and sub-product. Adding it again updates the alarm
        // and resets its RecordTime, so its days start over.
        JsonObject old = c.alarms.stream().filter(a -> J.s(a, "AlarmType").equals(type) && J.s(a, "ProductId").equals(pid)
                && J.s(a, "SubProductId").equals(sub)).findFirst().orElse(null);
        JsonObject a = old != null ? old : J.obj("AlarmId", newAlarmId(), "AlarmType", type, "ProductId", pid, "SubProductId", sub);
        J.put(a, "CurrentPrice", current, "AlarmPrice", type.equals("Price") ? price : 0, "Currency", r.get("Currency").isEmpty() ? r.cur : r.get("Currency"),
                "VatIncluded", r.get("VatIncluded").isEmpty() ? "1" : r.get("VatIncluded"),
                "AlarmDay", num(r.get("AlarmDay")) > 0 ? (int) num(r.get("AlarmDay")) : 30, "RecordTime", now());
        if (old == null) c.alarms.add(a);
        return J.ok(null, old != null ? "Your alarm was updated" : type.equals("Price") ? "We will tell you when the price drops" : "We will tell you when it is back in stock");
    }

    /** An alarm id that no alarm has, the seeded ones included. */
    private String newAlarmId() {
        while (true) {
            // Skips ids already held by any customer's alarm. If 900 + seq gives 905 and a seeded
            // alarm has 905, the next value is tried.
            String id = String.valueOf(900 + seq++);
            if (customers.values().stream().noneMatch(c -> c.alarms.stream().anyMatch(a -> J.s(a, "AlarmId").equals(id)))) return id;
        }
    }

    JsonObject alarms(Req r, Customer c) {
        String type = r.get("AlarmType");
        JsonArray data = new JsonArray();
        // The type filter ignores case. The newest alarms come first.
        c.alarms.stream().filter(a -> type.isEmpty() || J.s(a, "AlarmType").equalsIgnoreCase(type))
                .sorted((x, y) -> Long.compare((long) J.d(y, "RecordTime"), (long) J.d(x, "RecordTime"))).forEach(a -> {
                    JsonObject p = cat.product(J.s(a, "ProductId"));
                    long days = (now() - (long) J.d(a, "RecordTime")) / 86400;
                    // RemainingDay is AlarmDay minus the whole days since RecordTime, and never
                    // below 0. For example, AlarmDay 30 recorded 45 hours ago gives 29.
                    JsonObject o = J.put(a.deepCopy(), "CustomerId", c.id(), "RemainingDay", Math.max(0, (int) (J.d(a, "AlarmDay") - days)),
                            "IsMailSend", "0", "IsSmsSend", "0", "IsMobilePushSend", "1", "IsWebPushSend", "0");
                    if (!o.has("StockLimit")) o.addProperty("StockLimit", 1);
                    if (p != null) o.add("ProductData", J.obj("id", J.s(p, "id"), "title", J.s(p, "title"), "target_currency", r.cur,
                            "display_vat", "1", "price_sell", r.money(cat.price(p, J.s(a, "SubProductId"))), "vat", (int) J.d(p, "vat"),
                            "is_display_product", "0", "in_stock", cat.stock(p, J.s(a, "SubProductId")) > 0, "image", cat.image(r, J.s(p, "id")),
                            "variant_name", cat.variantName(p, J.s(a, "SubProductId"))));
                    data.add(o);
                });
        return J.ok(data, data.size() + " alarms");
    }

    JsonObject deleteAlarm(Customer c, String id) {
        return c.alarms.removeIf(a -> J.s(a, "AlarmId").equals(id)) ? J.ok(null, "Your alarm was deleted") : J.fail("ALM004", "This alarm was not found");
    }

    // ---- coupons, orders, points -------------------------------------------------------------------------

    private static String day(long epochSecond) {
        // The date is shown in the server's default time zone.
        return DAY.format(Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()));
    }

    JsonObject coupons(Req r, Customer c) {
        JsonArray list = new JsonArray();
        long now = now();
        for (JsonElement e : J.a(c.data, "coupons")) {
            JsonObject k = e.getAsJsonObject();
            // Expired coupons are left out. Coupons that have not started yet are still listed.
            if (J.d(k, "end_days") < 0) continue;
            boolean percent = J.b(k, "IsPercent");
            // A percent Value is sent unchanged, while a fixed Value is converted to the request's
            // currency. IsUsed marks the coupon applied to the cart.
            list.add(J.obj("Code", J.s(k, "Code"), "IsPercent", percent, "Value", percent ? J.d(k, "Value") : r.money(J.d(k, "Value")),
                    "PriceMinLimit", r.money(J.d(k, "PriceMinLimit")), "StartDate", day(now + (long) J.d(k, "start_days") * 86400),
                    "FinishDate", day(now + (long) J.d(k, "end_days") * 86400), "ApplicationArea", J.s(k, "ApplicationArea"),
                    "Currency", r.cur, "IsUsed", J.s(k, "Code").equalsIgnoreCase(c.coupon)));
        }
        return J.ok(J.obj("CouponList", list, "Currency", r.cur), list.size() + " coupons");
    }

    /** mobile/getOrders and getOrders2: OrderStatusId, OrderDateTimeStart/End (epoch seconds) and Archive="1". */
    JsonObject orders(Req r, Customer c) {
        Set<String> statuses = new LinkedHashSet<>();
        // OrderStatusId is a comma-separated list. An empty list means any status.
        for (String s : r.get("OrderStatusId").split(",")) if (!s.isBlank()) statuses.add(s.trim());
        long start = (long) num(r.get("OrderDateTimeStart")), end = (long) num(r.get("OrderDateTimeEnd"));
        // Values above 1e11 are taken as milliseconds, so 1700000000000 becomes 1700000000.
        if (start > 100_000_000_000L) start /= 1000;
        if (end > 100_000_000_000L) end /= 1000;
        boolean archive = r.get("Archive").equals("1");
        JsonObject names = cat.shop.getAsJsonObject("order_statuses");
        JsonArray data = new JsonArray();
        for (JsonElement e : J.a(c.data, "orders")) {
            JsonObject o = e.getAsJsonObject();
            long date = now() - (long) J.d(o, "days_ago") * 86400;
            // The archive flag must match exactly, so without Archive=1 only orders that are not
            // archived are listed.
            if (J.b(o, "archive") != archive || (!statuses.isEmpty() && !statuses.contains(J.s(o, "status")))) continue;
            if ((start > 0 && date < start) || (end > 0 && date > end)) continue;
            JsonArray details = new JsonArray();
            double total = 0;
            for (JsonElement d : J.a(o, "items")) {
                JsonObject it = d.getAsJsonObject();
                JsonObject p = cat.product(J.s(it, "productId"));
                double price = r.money(J.d(it, "price")), qty = J.d(it, "quantity");
                // The product total is rebuilt from the items' converted prices, and cargo is
                // added after that.
                total += price * qty;
                details.add(J.obj("productId", J.s(it, "productId"), "subProductId", J.s(it, "subProductId"), "quantity", qty,
                        "price", price, "productName", J.s(p, "title"), "variantName", p == null ? "" : cat.variantName(p, J.s(it, "subProductId")),
                        "image", cat.image(r, J.s(it, "productId")).get("small").getAsString(), "personalization", it.get("personalization")));
            }
            double cargo = r.money(J.d(o, "cargo"));
            data.add(J.obj("orderId", J.s(o, "orderId"), "orderCode", J.s(o, "orderCode"), "orderStatusId", J.s(o, "status"),
                    "orderStatus", J.s(names, J.s(o, "status")), "orderDate", date, "orderDateText", day(date), "currency", r.cur,
                    "productTotal", J.r2(total), "cargoPrice", cargo, "totalPrice", J.r2(total + cargo), "isArchive", J.b(o, "archive"),
                    "returnStatus", J.s(o, "status").equals("8") ? "returnable" : "", "orderDetails", details));
        }
        return J.ok(data, data.size() + " orders");
    }

    JsonObject points(Customer c) {
        JsonArray data = new JsonArray();
        double total = 0;
        for (JsonElement e : J.a(c.data, "points")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            long time = now() - (long) J.d(o, "days_ago") * 86400;
            o.remove("days_ago");
            // CustomerId is sent as a number, so this needs a numeric customer id.
            J.put(o, "CustomerId", Integer.parseInt(c.id()), "CustomerName", J.s(c.data, "name") + " " + J.s(c.data, "surname"), "Company", "",
                    "RecordTime", time, "UpdateTime", time, "ReceivableOrj", (int) J.d(o, "Receivable"), "DebtOrj", (int) J.d(o, "Debt"));
            // The summary's totalPoint is the sum of Receivable − Debt over all records, cut to an
            // int.
            total += J.d(o, "Receivable") - J.d(o, "Debt");
            data.add(o);
        }
        return J.put(J.ok(data, data.size() + " point records"), "summary", J.obj("totalPoint", (int) total));
    }

    // ---- devices and uploads -----------------------------------------------------------------------

    JsonObject registerDevice(Req r, Customer c) {
        String device = r.val("device_token", "DeviceToken", "fcm_token", "registration_id", "registrationId");
        if (device.isEmpty()) return J.fail("NTF001", "The device token is missing");
        // Registering a token again replaces its older entry, which moves it to the end of the
        // list.
        devices.removeIf(d -> J.s(d, "device_token").equals(device));
        JsonObject d = J.obj("device_token", device, "platform", r.get("Platform", "platform").isEmpty() ? "android" : r.get("Platform", "platform"),
                "customer_id", c == null ? "" : c.id(), "record_time", now());
        devices.add(d);
        return J.put(J.ok(J.arr(d), "The device was registered"), "status", 1, "summary", devices.size() + " devices");
    }

    List<String> deviceTokens() {
        return devices.stream().map(d -> J.s(d, "device_token")).toList();
    }

    /** The personalisation image upload (multipart part file0); answers {status, statusText, images}. */
    JsonObject upload(Req r, String productId) {
        JsonObject p = cat.product(productId);
        Req.Part part = r.parts.get("file0");
        // The part named file0 is preferred. Otherwise the first part is used.
        if (part == null) part = r.parts.values().stream().findFirst().orElse(null);
        // Only a product with an image_upload personalisation option takes an image.
        boolean takesImage = p != null && p.getAsJsonObject("personalization") != null && J.a(p.getAsJsonObject("personalization"), "options")
                .asList().stream().anyMatch(o -> J.s(o.getAsJsonObject(), "type").equals("image_upload"));
        if (!takesImage) return J.obj("status", 0, "statusText", "This product takes no image", "images", new JsonArray());
        if (part == null || part.body().length == 0) return J.obj("status", 0, "statusText", "No image was sent", "images", new JsonArray());
        byte[] b = part.body();
        // The type is checked by the file's leading signature bytes, the PNG signature or the JPEG
        // start marker, and not by the declared content type.
        boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        if (!png && !jpg) return J.obj("status", 0, "statusText", "Only PNG and JPEG images are accepted", "images", new JsonArray());
        // The name is the product id, a seq value and the extension, so two uploads for the same
        // product never share a name.
        String name = productId + "-" + (seq++) + (png ? ".png" : ".jpg");
        uploads.put(name, new Req.Part(name, png ? "image/png" : "image/jpeg", b));
        return J.obj("status", 1, "statusText", "The image was uploaded", "images", J.arr(r.base + "/uploads/" + name));
    }
}
