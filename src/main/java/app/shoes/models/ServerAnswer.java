package app.shoes.models;

import java.util.List;

/**
 * Один ответ сервера: JSON [{"products":[...]}] даёт список таких ответов.
 */
public class ServerAnswer {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
