/*
 * Gson TypeToken subclass that captures List<Coin>, so JSON can be deserialized into a typed list
 * of coins.
 */
package app.util;

import com.google.gson.reflect.TypeToken;
import com.obvetro.model.Coin;

import java.util.List;

public class CoinListType extends TypeToken<List<Coin>> {
    public CoinListType(ApiClient apiClient) {
    }
}
