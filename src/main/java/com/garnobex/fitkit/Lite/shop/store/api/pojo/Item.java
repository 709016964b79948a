/*
 * Holds one store product as read from a JSON payload: Gson matches each JSON key to the public
 * field with the same @SerializedName and fills that field by reflection. Gson skips the getters
 * and setters while parsing, so they serve only code that works with an Item afterwards. Nested
 * values live in companion types from the same package, and lists keep their JSON order. Besides
 * the plain accessors, two helpers work on the attributes list: one looks up a value by attribute
 * name, the other appends a fixed Points entry to that same list.
 */
package com.garnobex.fitkit.Lite.shop.store.api.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Fields are public and mutable, so any holder of an Item can change one without going through its
 * setter. Keys missing from the JSON leave numeric fields at 0, booleans at false, and object or
 * list fields at null.
 */
public class Item {

    /**
     * The annotation string, not the Java field name, decides which JSON key feeds this field. A
     * field can be renamed freely, but editing the string breaks the mapping for that key; the
     * same holds for every annotated field below.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("sku")
    public String sku;
    @SerializedName("thumbnailUrl")
    public String thumbnailUrl;
    /**
     * A missing key and a real zero both read as 0; nothing in this class tells them apart.
     */
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("unlimited")
    public boolean unlimited;
    /**
     * An absent key reads as false, the same as an explicit false, and a JSON null also leaves
     * this primitive at false.
     */
    @SerializedName("inStock")
    public boolean inStock;
    /**
     * Kept apart from nameTranslated; setName does not touch the translated text, so the two can
     * drift apart after edits.
     */
    @SerializedName("name")
    public String name;
    @SerializedName("nameTranslated")
    public NameTranslated nameTranslated;
    /**
     * Prices are held as int, so each must arrive as a whole JSON number. Gson throws a
     * JsonSyntaxException for a value such as 12.5 rather than rounding it, and that exception
     * stops parsing of the whole Item. The same applies to every other int price field below.
     */
    @SerializedName("price")
    public int price;
    @SerializedName("priceInProductList")
    public int priceInProductList;
    @SerializedName("defaultDisplayedPrice")
    public int defaultDisplayedPrice;
    /**
     * The formatted text and the numeric price are separate fields, and setDefaultDisplayedPrice
     * does not update this string, so code that changes one must also change the other to keep
     * them matching.
     */
    @SerializedName("defaultDisplayedPriceFormatted")
    public String defaultDisplayedPriceFormatted;
    @SerializedName("costPrice")
    public int costPrice;
    @SerializedName("tax")
    public Tax tax;
    /**
     * The compare-to price, its discount, its percent and their formatted texts are each filled
     * straight from their own key; no method here derives one from another.
     */
    @SerializedName("compareToPrice")
    public int compareToPrice;
    @SerializedName("compareToPriceFormatted")
    public String compareToPriceFormatted;
    @SerializedName("compareToPriceDiscount")
    public int compareToPriceDiscount;
    @SerializedName("compareToPriceDiscountFormatted")
    public String compareToPriceDiscountFormatted;
    /**
     * A whole-number percent; a fractional percent in the JSON makes parsing fail, for the reason
     * given at price.
     */
    @SerializedName("compareToPriceDiscountPercent")
    public int compareToPriceDiscountPercent;
    @SerializedName("compareToPriceDiscountPercentFormatted")
    public String compareToPriceDiscountPercentFormatted;
    @SerializedName("isShippingRequired")
    public boolean isShippingRequired;
    /**
     * Also an int, so a fractional weight in the JSON makes parsing fail rather than being
     * truncated.
     */
    @SerializedName("weight")
    public int weight;
    @SerializedName("url")
    public String url;
    /**
     * Kept as the raw JSON string; nothing in this class parses it into a date, and nothing keeps
     * it in step with createTimestamp.
     */
    @SerializedName("created")
    public String created;
    @SerializedName("updated")
    public String updated;
    /**
     * Stored in a 32-bit int, so the JSON number must fit that range or Gson throws while parsing.
     */
    @SerializedName("createTimestamp")
    public int createTimestamp;
    @SerializedName("updateTimestamp")
    public int updateTimestamp;
    @SerializedName("productClassId")
    public int productClassId;
    @SerializedName("enabled")
    public boolean enabled;
    /**
     * Null rather than an empty list when the key is absent, so callers must null-check before
     * they iterate.
     */
    @SerializedName("options")
    public ArrayList<Option> options;
    @SerializedName("warningLimit")
    public int warningLimit;
    @SerializedName("fixedShippingRateOnly")
    public boolean fixedShippingRateOnly;
    @SerializedName("fixedShippingRate")
    public int fixedShippingRate;
    @SerializedName("shipping")
    public Shipping shipping;
    @SerializedName("defaultCombinationId")
    public int defaultCombinationId;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("smallThumbnailUrl")
    public String smallThumbnailUrl;
    @SerializedName("hdThumbnailUrl")
    public String hdThumbnailUrl;
    @SerializedName("originalImageUrl")
    public String originalImageUrl;
    @SerializedName("originalImage")
    public OriginalImage originalImage;
    @SerializedName("borderInfo")
    public BorderInfo borderInfo;
    @SerializedName("description")
    public String description;
    @SerializedName("descriptionTranslated")
    public DescriptionTranslated descriptionTranslated;
    @SerializedName("galleryImages")
    public ArrayList<GalleryImage> galleryImages;
    @SerializedName("media")
    public Media media;
    /**
     * Elements are boxed Integers; a JSON null inside the array becomes a null element, which
     * throws NullPointerException if it is unboxed into an int.
     */
    @SerializedName("categoryIds")
    public ArrayList<Integer> categoryIds;
    @SerializedName("categories")
    public ArrayList<Category> categories;
    @SerializedName("defaultCategoryId")
    public int defaultCategoryId;
    @SerializedName("seoTitle")
    public String seoTitle;
    @SerializedName("seoTitleTranslated")
    public SeoTitleTranslated seoTitleTranslated;
    @SerializedName("seoDescription")
    public String seoDescription;
    @SerializedName("seoDescriptionTranslated")
    public SeoDescriptionTranslated seoDescriptionTranslated;
    /**
     * The list that getAttribute reads and that setAttribute appends to; while it is null, lookups
     * return "" and additions are skipped.
     */
    @SerializedName("attributes")
    public ArrayList<Attribute> attributes;
    /**
     * With Object as the element type, Gson builds each element from its JSON shape: objects
     * become maps, arrays become lists, numbers become Double and text becomes String, so readers
     * must cast to match.
     */
    @SerializedName("files")
    public ArrayList<Object> files;
    @SerializedName("relatedProducts")
    public RelatedProducts relatedProducts;
    /**
     * Elements are untyped in the same way as files.
     */
    @SerializedName("combinations")
    public ArrayList<Object> combinations;
    @SerializedName("dimensions")
    public Dimensions dimensions;
    @SerializedName("shippingPreparationTime")
    public ShippingPreparationTime shippingPreparationTime;
    @SerializedName("showDeliveryTimeInStorefront")
    public boolean showDeliveryTimeInStorefront;
    @SerializedName("volume")
    public int volume;
    /**
     * An int rather than a boolean, so the JSON must give a number here; a true or false value
     * makes Gson throw.
     */
    @SerializedName("showOnFrontpage")
    public int showOnFrontpage;
    @SerializedName("isSampleProduct")
    public boolean isSampleProduct;
    @SerializedName("googleItemCondition")
    public String googleItemCondition;
    @SerializedName("isGiftCard")
    public boolean isGiftCard;
    @SerializedName("discountsAllowed")
    public boolean discountsAllowed;
    @SerializedName("nameYourPriceEnabled")
    public boolean nameYourPriceEnabled;
    @SerializedName("subscriptionSettings")
    public SubscriptionSettings subscriptionSettings;
    @SerializedName("productCondition")
    public String productCondition;
    @SerializedName("outOfStockVisibilityBehaviour")
    public String outOfStockVisibilityBehaviour;
    /**
     * A plain int whose setter does no bounds check, so 0 or a negative value is stored as given.
     */
    @SerializedName("maxPurchaseQuantity")
    public int maxPurchaseQuantity;

    /**
     * Gson calls this no-argument constructor when one exists, so every field starts at its Java
     * default before JSON values are written in.
     */
    public Item() {
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Neighbouring
     * parameters often share a type, such as the ints price, priceInProductList and
     * defaultDisplayedPrice, so swapping two arguments at a call site still compiles and silently
     * puts values in the wrong fields.
     */
    public Item(int id, String sku, String thumbnailUrl, int quantity, boolean unlimited, boolean inStock, String name, NameTranslated nameTranslated, int price, int priceInProductList, int defaultDisplayedPrice, String defaultDisplayedPriceFormatted, int costPrice, Tax tax, int compareToPrice, String compareToPriceFormatted, int compareToPriceDiscount, String compareToPriceDiscountFormatted, int compareToPriceDiscountPercent, String compareToPriceDiscountPercentFormatted, boolean isShippingRequired, int weight, String url, String created, String updated, int createTimestamp, int updateTimestamp, int productClassId, boolean enabled, ArrayList<Option> options, int warningLimit, boolean fixedShippingRateOnly, int fixedShippingRate, Shipping shipping, int defaultCombinationId, String imageUrl, String smallThumbnailUrl, String hdThumbnailUrl, String originalImageUrl, OriginalImage originalImage, BorderInfo borderInfo, String description, DescriptionTranslated descriptionTranslated, ArrayList<GalleryImage> galleryImages, Media media, ArrayList<Integer> categoryIds, ArrayList<Category> categories, int defaultCategoryId, String seoTitle, SeoTitleTranslated seoTitleTranslated, String seoDescription, SeoDescriptionTranslated seoDescriptionTranslated, ArrayList<Attribute> attributes, ArrayList<Object> files, RelatedProducts relatedProducts, ArrayList<Object> combinations, Dimensions dimensions, ShippingPreparationTime shippingPreparationTime, boolean showDeliveryTimeInStorefront, int volume, int showOnFrontpage, boolean isSampleProduct, String googleItemCondition, boolean isGiftCard, boolean discountsAllowed, boolean nameYourPriceEnabled, SubscriptionSettings subscriptionSettings, String productCondition, String outOfStockVisibilityBehaviour, int maxPurchaseQuantity) {
        this.id = id;
        this.sku = sku;
        this.thumbnailUrl = thumbnailUrl;
        this.quantity = quantity;
        this.unlimited = unlimited;
        this.inStock = inStock;
        this.name = name;
        this.nameTranslated = nameTranslated;
        this.price = price;
        this.priceInProductList = priceInProductList;
        this.defaultDisplayedPrice = defaultDisplayedPrice;
        this.defaultDisplayedPriceFormatted = defaultDisplayedPriceFormatted;
        this.costPrice = costPrice;
        this.tax = tax;
        this.compareToPrice = compareToPrice;
        this.compareToPriceFormatted = compareToPriceFormatted;
        this.compareToPriceDiscount = compareToPriceDiscount;
        this.compareToPriceDiscountFormatted = compareToPriceDiscountFormatted;
        this.compareToPriceDiscountPercent = compareToPriceDiscountPercent;
        this.compareToPriceDiscountPercentFormatted = compareToPriceDiscountPercentFormatted;
        this.isShippingRequired = isShippingRequired;
        this.weight = weight;
        this.url = url;
        this.created = created;
        this.updated = updated;
        this.createTimestamp = createTimestamp;
        this.updateTimestamp = updateTimestamp;
        this.productClassId = productClassId;
        this.enabled = enabled;
        // Lists and nested objects are stored by reference, not copied, so later changes to a
        // passed list show up in this Item, and the other way round.
        this.options = options;
        this.warningLimit = warningLimit;
        this.fixedShippingRateOnly = fixedShippingRateOnly;
        this.fixedShippingRate = fixedShippingRate;
        this.shipping = shipping;
        this.defaultCombinationId = defaultCombinationId;
        this.imageUrl = imageUrl;
        this.smallThumbnailUrl = smallThumbnailUrl;
        this.hdThumbnailUrl = hdThumbnailUrl;
        this.originalImageUrl = originalImageUrl;
        this.originalImage = originalImage;
        this.borderInfo = borderInfo;
        this.description = description;
        this.descriptionTranslated = descriptionTranslated;
        this.galleryImages = galleryImages;
        this.media = media;
        this.categoryIds = categoryIds;
        this.categories = categories;
        this.defaultCategoryId = defaultCategoryId;
        this.seoTitle = seoTitle;
        this.seoTitleTranslated = seoTitleTranslated;
        this.seoDescription = seoDescription;
        this.seoDescriptionTranslated = seoDescriptionTranslated;
        this.attributes = attributes;
        this.files = files;
        this.relatedProducts = relatedProducts;
        this.combinations = combinations;
        this.dimensions = dimensions;
        this.shippingPreparationTime = shippingPreparationTime;
        this.showDeliveryTimeInStorefront = showDeliveryTimeInStorefront;
        this.volume = volume;
        this.showOnFrontpage = showOnFrontpage;
        this.isSampleProduct = isSampleProduct;
        this.googleItemCondition = googleItemCondition;
        this.isGiftCard = isGiftCard;
        this.discountsAllowed = discountsAllowed;
        this.nameYourPriceEnabled = nameYourPriceEnabled;
        this.subscriptionSettings = subscriptionSettings;
        this.productCondition = productCondition;
        this.outOfStockVisibilityBehaviour = outOfStockVisibilityBehaviour;
        this.maxPurchaseQuantity = maxPurchaseQuantity;
    }

    /**
     * The accessors below read and write the public fields directly, with no validation or
     * copying; Gson never calls them, so logic added to a setter will not run for parsed data.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NameTranslated getNameTranslated() {
        return nameTranslated;
    }

    public void setNameTranslated(NameTranslated nameTranslated) {
        this.nameTranslated = nameTranslated;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceInProductList() {
        return priceInProductList;
    }

    public void setPriceInProductList(int priceInProductList) {
        this.priceInProductList = priceInProductList;
    }

    public int getDefaultDisplayedPrice() {
        return defaultDisplayedPrice;
    }

    public void setDefaultDisplayedPrice(int defaultDisplayedPrice) {
        this.defaultDisplayedPrice = defaultDisplayedPrice;
    }

    public String getDefaultDisplayedPriceFormatted() {
        return defaultDisplayedPriceFormatted;
    }

    public void setDefaultDisplayedPriceFormatted(String defaultDisplayedPriceFormatted) {
        this.defaultDisplayedPriceFormatted = defaultDisplayedPriceFormatted;
    }

    public int getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(int costPrice) {
        this.costPrice = costPrice;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public int getCompareToPrice() {
        return compareToPrice;
    }

    public void setCompareToPrice(int compareToPrice) {
        this.compareToPrice = compareToPrice;
    }

    public String getCompareToPriceFormatted() {
        return compareToPriceFormatted;
    }

    public void setCompareToPriceFormatted(String compareToPriceFormatted) {
        this.compareToPriceFormatted = compareToPriceFormatted;
    }

    public int getCompareToPriceDiscount() {
        return compareToPriceDiscount;
    }

    public void setCompareToPriceDiscount(int compareToPriceDiscount) {
        this.compareToPriceDiscount = compareToPriceDiscount;
    }

    public String getCompareToPriceDiscountFormatted() {
        return compareToPriceDiscountFormatted;
    }

    public void setCompareToPriceDiscountFormatted(String compareToPriceDiscountFormatted) {
        this.compareToPriceDiscountFormatted = compareToPriceDiscountFormatted;
    }

    public int getCompareToPriceDiscountPercent() {
        return compareToPriceDiscountPercent;
    }

    public void setCompareToPriceDiscountPercent(int compareToPriceDiscountPercent) {
        this.compareToPriceDiscountPercent = compareToPriceDiscountPercent;
    }

    public String getCompareToPriceDiscountPercentFormatted() {
        return compareToPriceDiscountPercentFormatted;
    }

    public void setCompareToPriceDiscountPercentFormatted(String compareToPriceDiscountPercentFormatted) {
        this.compareToPriceDiscountPercentFormatted = compareToPriceDiscountPercentFormatted;
    }

    /**
     * The method shares its name with the field, which Java allows because methods and fields are
     * looked up separately.
     */
    public boolean isShippingRequired() {
        return isShippingRequired;
    }

    /**
     * The parameter name differs from the field, so the unqualified assignment writes the field.
     * Renaming the parameter to isShippingRequired would turn this into a self-assignment that
     * leaves the field unchanged.
     */
    public void setShippingRequired(boolean shippingRequired) {
        isShippingRequired = shippingRequired;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(int createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public int getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(int updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public int getProductClassId() {
        return productClassId;
    }

    public void setProductClassId(int productClassId) {
        this.productClassId = productClassId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing options through it alters
     * this Item.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public int getWarningLimit() {
        return warningLimit;
    }

    public void setWarningLimit(int warningLimit) {
        this.warningLimit = warningLimit;
    }

    public boolean isFixedShippingRateOnly() {
        return fixedShippingRateOnly;
    }

    public void setFixedShippingRateOnly(boolean fixedShippingRateOnly) {
        this.fixedShippingRateOnly = fixedShippingRateOnly;
    }

    public int getFixedShippingRate() {
        return fixedShippingRate;
    }

    public void setFixedShippingRate(int fixedShippingRate) {
        this.fixedShippingRate = fixedShippingRate;
    }

    public Shipping getShipping() {
        return shipping;
    }

    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }

    public int getDefaultCombinationId() {
        return defaultCombinationId;
    }

    public void setDefaultCombinationId(int defaultCombinationId) {
        this.defaultCombinationId = defaultCombinationId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSmallThumbnailUrl() {
        return smallThumbnailUrl;
    }

    public void setSmallThumbnailUrl(String smallThumbnailUrl) {
        this.smallThumbnailUrl = smallThumbnailUrl;
    }

    public String getHdThumbnailUrl() {
        return hdThumbnailUrl;
    }

    public void setHdThumbnailUrl(String hdThumbnailUrl) {
        this.hdThumbnailUrl = hdThumbnailUrl;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public OriginalImage getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(OriginalImage originalImage) {
        this.originalImage = originalImage;
    }

    public BorderInfo getBorderInfo() {
        return borderInfo;
    }

    public void setBorderInfo(BorderInfo borderInfo) {
        this.borderInfo = borderInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DescriptionTranslated getDescriptionTranslated() {
        return descriptionTranslated;
    }

    public void setDescriptionTranslated(DescriptionTranslated descriptionTranslated) {
        this.descriptionTranslated = descriptionTranslated;
    }

    public ArrayList<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(ArrayList<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public int getDefaultCategoryId() {
        return defaultCategoryId;
    }

    public void setDefaultCategoryId(int defaultCategoryId) {
        this.defaultCategoryId = defaultCategoryId;
    }

    public String getSeoTitle() {
        return seoTitle;
    }

    public void setSeoTitle(String seoTitle) {
        this.seoTitle = seoTitle;
    }

    public SeoTitleTranslated getSeoTitleTranslated() {
        return seoTitleTranslated;
    }

    public void setSeoTitleTranslated(SeoTitleTranslated seoTitleTranslated) {
        this.seoTitleTranslated = seoTitleTranslated;
    }

    public String getSeoDescription() {
        return seoDescription;
    }

    public void setSeoDescription(String seoDescription) {
        this.seoDescription = seoDescription;
    }

    public SeoDescriptionTranslated getSeoDescriptionTranslated() {
        return seoDescriptionTranslated;
    }

    public void setSeoDescriptionTranslated(SeoDescriptionTranslated seoDescriptionTranslated) {
        this.seoDescriptionTranslated = seoDescriptionTranslated;
    }

    /**
     * Returns the same list that setAttribute appends to, so entries it adds appear here.
     */
    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<Object> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<Object> files) {
        this.files = files;
    }

    public RelatedProducts getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(RelatedProducts relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public ArrayList<Object> getCombinations() {
        return combinations;
    }

    public void setCombinations(ArrayList<Object> combinations) {
        this.combinations = combinations;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public ShippingPreparationTime getShippingPreparationTime() {
        return shippingPreparationTime;
    }

    public void setShippingPreparationTime(ShippingPreparationTime shippingPreparationTime) {
        this.shippingPreparationTime = shippingPreparationTime;
    }

    public boolean isShowDeliveryTimeInStorefront() {
        return showDeliveryTimeInStorefront;
    }

    public void setShowDeliveryTimeInStorefront(boolean showDeliveryTimeInStorefront) {
        this.showDeliveryTimeInStorefront = showDeliveryTimeInStorefront;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getShowOnFrontpage() {
        return showOnFrontpage;
    }

    public void setShowOnFrontpage(int showOnFrontpage) {
        this.showOnFrontpage = showOnFrontpage;
    }

    public boolean isSampleProduct() {
        return isSampleProduct;
    }

    /**
     * Uses the same unqualified assignment as setShippingRequired, so the parameter name must stay
     * different from the field.
     */
    public void setSampleProduct(boolean sampleProduct) {
        isSampleProduct = sampleProduct;
    }

    public String getGoogleItemCondition() {
        return googleItemCondition;
    }

    public void setGoogleItemCondition(String googleItemCondition) {
        this.googleItemCondition = googleItemCondition;
    }

    public boolean isGiftCard() {
        return isGiftCard;
    }

    public void setGiftCard(boolean giftCard) {
        isGiftCard = giftCard;
    }

    public boolean isDiscountsAllowed() {
        return discountsAllowed;
    }

    public void setDiscountsAllowed(boolean discountsAllowed) {
        this.discountsAllowed = discountsAllowed;
    }

    public boolean isNameYourPriceEnabled() {
        return nameYourPriceEnabled;
    }

    public void setNameYourPriceEnabled(boolean nameYourPriceEnabled) {
        this.nameYourPriceEnabled = nameYourPriceEnabled;
    }

    public SubscriptionSettings getSubscriptionSettings() {
        return subscriptionSettings;
    }

    public void setSubscriptionSettings(SubscriptionSettings subscriptionSettings) {
        this.subscriptionSettings = subscriptionSettings;
    }

    public String getProductCondition() {
        return productCondition;
    }

    public void setProductCondition(String productCondition) {
        this.productCondition = productCondition;
    }

    public String getOutOfStockVisibilityBehaviour() {
        return outOfStockVisibilityBehaviour;
    }

    public void setOutOfStockVisibilityBehaviour(String outOfStockVisibilityBehaviour) {
        this.outOfStockVisibilityBehaviour = outOfStockVisibilityBehaviour;
    }

    public int getMaxPurchaseQuantity() {
        return maxPurchaseQuantity;
    }

    public void setMaxPurchaseQuantity(int maxPurchaseQuantity) {
        this.maxPurchaseQuantity = maxPurchaseQuantity;
    }

    // Returns the value of the last attribute with the given name, or "" if none matches
    public String getAttribute(String field)
    {
        // Starting at "" means a null list and a list with no match both return "", so callers
        // cannot tell a missing attribute from one whose value is empty.
        String s = "";
        // This guard is needed because attributes is null whenever the JSON lacked the key or the
        // no-argument constructor was used.
        if(attributes == null)
        {
            return s;
        }
        // Every element must be non-null, since a null entry throws NullPointerException when its
        // name is read. The loop never breaks, so each match overwrites s; with entries Points=3
        // then Points=5, the result is "5".
        for(Attribute attribute : attributes)
        {
            // isEmpty filters out attributes with a null or empty name before equals runs, so a
            // null name cannot throw here. It also means an empty field never matches, and a null
            // field matches nothing because equals(null) is false. The comparison is
            // case-sensitive.
            if(!TextUtils.isEmpty(attribute.name) && attribute.name.equals(field))
            {
                // A matched attribute whose value is null sets s to null, so the method can return
                // null despite the "" start value.
                s= attribute.value;
            }
        }

        return s;
    }

    // Adds a hidden "Points" attribute with a fixed value; the value argument is not used
    public void setAttribute(String field, int value)
    {
        // attributes is tested first, so field is never dereferenced while the list is null; with
        // a non-null list, a null field throws NullPointerException from equals. Only the exact,
        // case-sensitive name "Points" adds anything, and every other name does nothing.
        if((attributes != null) && field.equals("Points"))
        {
            // Appends without looking for an existing Points entry, so each call adds another
            // entry built from the same literals, and the list grows by one per call.
            attributes.add(new Attribute(-1, "Points",new NameTranslated("Points"), "5",new ValueTranslated("5"),
                    "NOTSHOW", "CUSTOM"));
        }
    }
}
