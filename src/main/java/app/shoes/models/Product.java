/*
 * Plain data holder for one product, with a getter and setter for each of eleven string fields.
 * Every value, the price included, is kept as text. The tests build these by hand and compare them
 * field by field after a round trip through the favourites database.
 */
package app.shoes.models;

/**
 * Товар, как его отдаёт сервер; Gson заполняет поля по их именам.
 */
public class Product {

    private String title;
    private String brand;
    /**
     * Kept as display text, for example "$1", not as a number.
     */
    private String price;
    private String img;
    private String imgmini;
    private String imgsmedium;
    /**
     * Comma-separated URLs of the large images, for example "a.jpg,b.jpg". The tests show that an
     * empty value opens no gallery.
     */
    private String imgslarge;
    /**
     * The merchants button opens this link; the reviews button opens review and the buy button
     * opens url.
     */
    private String offers;
    private String review;
    private String url;
    /**
     * The favourites store finds a product by this id. The tests check membership with a Product
     * that has only this field set.
     */
    private String productId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgmini() {
        return imgmini;
    }

    public void setImgmini(String imgmini) {
        this.imgmini = imgmini;
    }

    public String getImgsmedium() {
        return imgsmedium;
    }

    public void setImgsmedium(String imgsmedium) {
        this.imgsmedium = imgsmedium;
    }

    public String getImgslarge() {
        return imgslarge;
    }

    public void setImgslarge(String imgslarge) {
        this.imgslarge = imgslarge;
    }

    public String getOffers() {
        return offers;
    }

    public void setOffers(String offers) {
        this.offers = offers;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
