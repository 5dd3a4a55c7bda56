/*
 * Keeps one lazily made instance that holds the store's product ids, read from the products string
 * array through the game activity. The list stays null until setProducts runs, which must happen
 * after AppActivity has started.
 */
package com.velvatro.helper;

import com.RGActivity.RGActivityHelper;
import com.velvatro.finalwar.gp.R;

import java.util.Arrays;
import java.util.List;

/** The store's side of the game: the products it sells. */
public class PayHelper {
    private static PayHelper _instance;

    private List<String> products;

    public static PayHelper getInstance() {
        if (_instance == null)
            _instance = new PayHelper();

        return _instance;
    }

    /** Reads the product ids that the store sells. */
    public void setProducts() {
        products = Arrays.asList(RGActivityHelper.getContext().getResources().getStringArray(R.array.products));
    }
}
